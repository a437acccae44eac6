package ygg.supper.picker_view.builder;

import android.content.Context;
import android.view.View;

import java.util.Calendar;

import ygg.supper.picker_view.configure.PickerOptions;
import ygg.supper.picker_view.listener.OnTimeSelectChangeListener;
import ygg.supper.picker_view.listener.OnTimeSelectListener;
import ygg.supper.picker_view.view.TimePickerView;

/**
 * Sets up a date (and time) picker.
 */
public class TimePickerBuilder {

    private final PickerOptions options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new PickerOptions(context);
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        options.timeSelectChangeListener = listener;
        return this;
    }

    /**
     * Which of year, month, day, hour, minute, second are shown (six flags).
     */
    public TimePickerBuilder setType(boolean[] type) {
        if (type != null && type.length == 6) {
            options.type = type.clone();
        }
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener listener) {
        options.cancelListener = listener;
        return this;
    }

    public TimePickerBuilder setItemVisibleCount(int count) {
        options.itemVisibleCount = count;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    public TimePickerBuilder isAlphaGradient(boolean alphaGradient) {
        options.alphaGradient = alphaGradient;
        return this;
    }

    /**
     * Shows this date first and lets nothing earlier be picked (a date to come, such as an
     * activity's day).
     */
    public TimePickerBuilder setDate1(Calendar date) {
        if (date != null) {
            options.date = (Calendar) date.clone();
            options.startDate = (Calendar) date.clone();
        }
        return this;
    }

    /**
     * Shows this date first and lets nothing later be picked (a date gone by, such as a
     * birthday).
     */
    public TimePickerBuilder setDate2(Calendar date) {
        if (date != null) {
            options.date = (Calendar) date.clone();
            options.endDate = (Calendar) date.clone();
        }
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
