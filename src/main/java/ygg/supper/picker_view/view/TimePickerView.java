package ygg.supper.picker_view.view;

import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

import ygg.supper.picker_view.configure.PickerOptions;

/**
 * A date (and time) picker: one column for each of year, month, day, hour, minute, second that
 * the type shows, kept within the earliest and latest dates (a day column knows its month's
 * length). Each turn goes to the OnTimeSelectChangeListener; "确定" hands the date to the
 * OnTimeSelectListener, "取消" calls the cancel listener.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final PickerOptions options;
    private final Calendar start;
    private final Calendar end;
    private final Calendar current;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private PickerDialog window;
    private View shownFor;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        start = options.startDate != null ? (Calendar) options.startDate.clone() : dayOf(1900, Calendar.JANUARY, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : dayOf(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        current = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        current.set(Calendar.MILLISECOND, 0);
    }

    private static Calendar dayOf(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    public void show() {
        show(null);
    }

    /**
     * @param v handed back to the listener as the view the picker was shown for
     */
    public void show(View v) {
        shownFor = v;
        if (window == null) {
            window = new PickerDialog(options, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    window.dismiss();
                    if (options.timeSelectListener != null) {
                        options.timeSelectListener.onTimeSelect(current.getTime(), shownFor);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    window.dismiss();
                    if (options.cancelListener != null) {
                        options.cancelListener.onClick(view);
                    }
                }
            });
            for (int i = 0; i < FIELDS.length; i++) {
                if (options.type[i]) {
                    pickers[i] = window.addColumn();
                    final int index = i;
                    pickers[i].setFormatter(new NumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            return (index == 0 ? String.valueOf(value) : String.format(Locale.US, "%02d", value)) + UNITS[index];
                        }
                    });
                    pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            setField(index, newVal);
                            refresh();
                            if (options.timeSelectChangeListener != null) {
                                options.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
                            }
                        }
                    });
                }
            }
        }
        refresh();
        window.show();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    /** The shown value of a column: months count from 1. */
    private int shown(Calendar calendar, int index) {
        return calendar.get(FIELDS[index]) + (index == 1 ? 1 : 0);
    }

    private void setField(int index, int shownValue) {
        if (index <= 1) {
            // a new year or month keeps the day where the month has it, else its last day
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[index], shownValue - (index == 1 ? 1 : 0));
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(FIELDS[index], shownValue);
        }
    }

    /**
     * Brings the date within the range, then gives each column the values it may take with the
     * columns before it as they stand.
     */
    private void refresh() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        } else if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int min = atStart ? shown(start, i) : naturalMin(i);
            int max = atEnd ? shown(end, i) : naturalMax(i);
            int value = shown(current, i);
            NumberPicker picker = pickers[i];
            if (picker != null) {
                picker.setMinValue(min);
                picker.setMaxValue(max);
                picker.setValue(value);
                picker.setWrapSelectorWheel(false);
            }
            atStart = atStart && value == shown(start, i);
            atEnd = atEnd && value == shown(end, i);
        }
    }

    private int naturalMin(int index) {
        return index == 0 ? shown(start, 0) : index <= 2 ? 1 : 0;
    }

    private int naturalMax(int index) {
        switch (index) {
            case 0:
                return shown(end, 0);
            case 1:
                return 12;
            case 2:
                return current.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }
}
