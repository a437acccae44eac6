package ygg.supper.picker_view.view;

import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import ygg.supper.picker_view.configure.PickerOptions;

/**
 * A picker of one column of options, or of two where the second column lists the options that
 * belong to the row picked in the first (a province's cities). Each row shows its item's
 * toString(). "确定" hands the picked rows to the OnOptionsSelectListener.
 */
public class OptionsPickerView<T> {

    private final PickerOptions options;
    private List<T> options1Items = new ArrayList<>();
    private List<List<T>> options2Items;
    private int option1;
    private int option2;
    private View shownFor;

    private PickerDialog window;
    private NumberPicker picker1;
    private NumberPicker picker2;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items != null ? options1Items : new ArrayList<T>();
        this.options2Items = options2Items;
        option1 = 0;
        option2 = 0;
        if (window != null) {
            buildColumns();
        }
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
                    if (options.optionsSelectListener != null) {
                        options.optionsSelectListener.onOptionsSelect(option1, option2, 0, shownFor);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    window.dismiss();
                }
            });
            buildColumns();
        }
        window.show();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    private void buildColumns() {
        window.removeColumns();
        picker1 = window.addColumn();
        fill(picker1, options1Items, option1);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                option1 = newVal;
                option2 = 0;
                if (picker2 != null) {
                    fill(picker2, secondColumn(), option2);
                }
            }
        });
        picker2 = null;
        if (options2Items != null) {
            picker2 = window.addColumn();
            fill(picker2, secondColumn(), option2);
            picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    option2 = newVal;
                }
            });
        }
    }

    private List<T> secondColumn() {
        if (options2Items == null || option1 >= options2Items.size() || options2Items.get(option1) == null) {
            return new ArrayList<>();
        }
        return options2Items.get(option1);
    }

    private static void fill(NumberPicker picker, List<?> items, int value) {
        String[] texts = new String[Math.max(1, items.size())];
        if (items.isEmpty()) {
            texts[0] = "";
        }
        for (int i = 0; i < items.size(); i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        // the old labels must go first, or a shorter list trips over the old maximum
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.min(value, texts.length - 1));
        picker.setWrapSelectorWheel(false);
    }
}
