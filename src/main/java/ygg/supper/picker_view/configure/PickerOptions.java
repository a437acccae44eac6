package ygg.supper.picker_view.configure;

import android.content.Context;
import android.view.View;

import java.util.Calendar;

import ygg.supper.picker_view.listener.OnOptionsSelectListener;
import ygg.supper.picker_view.listener.OnTimeSelectChangeListener;
import ygg.supper.picker_view.listener.OnTimeSelectListener;

/**
 * What a builder collected for its picker. Colours of 0 and sizes of 0 mean "as the system
 * draws it". The wheel looks (visible rows, line spacing, fading, divider and outer text colour)
 * are kept as given; the pickers use Android's NumberPicker, which draws its own.
 */
public class PickerOptions {

    public Context context;

    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public View.OnClickListener cancelListener;

    public String titleText = "";
    public int titleColor;
    public int submitColor;
    public int cancelColor;
    public int dividerColor;
    public int textColorCenter;
    public int textColorOut;
    /** Text size (sp) of the title bar's buttons. */
    public int subCalSize;
    /** Text size (sp) of the rows. */
    public int contentTextSize;

    /** true: a centred dialog; false: a panel along the bottom of the screen. */
    public boolean isDialog;
    public boolean outSideCancelable = true;

    /** Which of year, month, day, hour, minute, second the date picker shows. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    /** The date first shown; now when null. */
    public Calendar date;
    /** The earliest and latest dates that can be picked; 1900 to 2100 when null. */
    public Calendar startDate;
    public Calendar endDate;

    public int itemVisibleCount = 7;
    public float lineSpacingMultiplier = 1.6f;
    public boolean alphaGradient;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
