/*
 * Collects settings into one PickerOptions. The constructor stores the context and the selection
 * listener, each setter writes one field and returns the builder so that calls chain, and build
 * hands the options object to an OptionsPickerView. Setters can be called in any order before
 * build, and any setter not called leaves the PickerOptions default in place.
 */
package ygg.supper.picker_view.builder;

import android.content.Context;

import ygg.supper.picker_view.configure.PickerOptions;
import ygg.supper.picker_view.listener.OnOptionsSelectListener;
import ygg.supper.picker_view.view.OptionsPickerView;

/**
 * Sets up a picker of one or two linked columns of options.
 */
public class OptionsPickerBuilder {

    /**
     * Created in the constructor; every setter writes into this one object.
     */
    private final PickerOptions options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context);
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder isDialog(boolean isDialog) {
        // Only stores the flag; how the picker is then shown is up to OptionsPickerView.
        options.isDialog = isDialog;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        options.outSideCancelable = cancelable;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String titleText) {
        options.titleText = titleText;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int titleColor) {
        options.titleColor = titleColor;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int submitColor) {
        options.submitColor = submitColor;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int cancelColor) {
        options.cancelColor = cancelColor;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        options.dividerColor = dividerColor;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        options.textColorCenter = textColorCenter;
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int textColorOut) {
        options.textColorOut = textColorOut;
        return this;
    }

    public OptionsPickerBuilder setSubCalSize(int size) {
        options.subCalSize = size;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        options.contentTextSize = size;
        return this;
    }

    /**
     * The caller chooses the element type T at this point, since PickerOptions carries no type.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(options);
    }
}
