/*
 * Lets the user enter one height or weight value and returns it to the caller as an activity
 * result. The type string taken from the intent sets the title, the input hint, the unit label and
 * the toast shown for empty input. On save, a non-blank trimmed value is returned under "value"
 * with result code 101, and the screen closes.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.garleno.BaseTitleActivity;
import com.garleno.R;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import ygg.supper.utils.UiUtils;

@Route(path = "/app/module/user/settingHeightOrWeightActivity")
public class SettingHeightOrWeightActivity extends BaseTitleActivity {
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_save)
    TextView tv_save;

    /**
     * Filled from the "settingHeightOrWeightYype" intent extra and also shown as the title; the
     * weight and height strings are the only values compared below.
     */
    String settingHeightOrWeightYype;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_height_weight;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText(settingHeightOrWeightYype);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Only these two exact strings are recognised; any other value keeps the layout's default
        // hint and unit text.
        if (settingHeightOrWeightYype.equals("体重")) {
            et_content.setHint("请输入你的体重");
            tv_type.setText("kg");
        } else if (settingHeightOrWeightYype.equals("身高")) {
            et_content.setHint("请输入你的身高");
            tv_type.setText("cm");
        }

        saveClick();

    }

    private void saveClick() {
        // throttleFirst passes the first click in each one-second window and drops the rest, so a
        // quick double tap does not run the handler twice.
        RxView.clicks(tv_save)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (!et_content.getText().toString().trim().isEmpty()) {
                            UiUtils.hideSoftInput(SettingHeightOrWeightActivity.this, tv_save);
                            // The caller reads result code 101 and the "value" key; the text is
                            // trimmed first, so " 65 " is sent as "65".
                            SettingHeightOrWeightActivity.this.setResult(101, new Intent().putExtra("value", et_content.getText().toString().trim()));
                            finish();
                        } else {
                            // Input that is blank or only spaces keeps the screen open; a prompt
                            // appears only for the two known types, and any other type shows
                            // nothing.
                            if (settingHeightOrWeightYype.equals("体重")) {
                                UiUtils.showToast(SettingHeightOrWeightActivity.this, "请输入体重");
                            } else if (settingHeightOrWeightYype.equals("身高")) {
                                UiUtils.showToast(SettingHeightOrWeightActivity.this, "请输入身高");
                            }
                        }
                    }
                });
    }
}
