/*
 * Abstract base for screens with a shared title bar: the bar's views and a content container are
 * annotation-bound fields, and onCreate uses them only after super.onCreate returns. Subclasses
 * fill the bar in setTitleLayout; tapping the left icon hides the soft keyboard and calls
 * setResult, which by default only finishes.
 */
package com.garleno;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import ygg.supper.commone.BaseComoneAcvity;
import ygg.supper.utils.UiUtils;

public abstract class BaseTitleActivity extends BaseComoneAcvity {

    @BindView(R.id.title_left_image_one)
    public ImageView title_left_image_one;
    @BindView(R.id.title_name)
    public TextView title_name;
    @BindView(R.id.title_right_layout)
    public LinearLayout title_right_layout;
    @BindView(R.id.title_right_text)
    public TextView title_right_text;
    @BindView(R.id.title_right_image)
    public ImageView title_right_image;

    @BindView(R.id.content_layout)
    public RelativeLayout content_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleLayout();
        title_left_image_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.hideSoftInput(BaseTitleActivity.this,view);
                // Goes through the overridable hook so a subclass can set a result before the
                // screen closes.
                BaseTitleActivity.this.setResult();
            }
        });

    }


    protected abstract void setTitleLayout();

    // 点击了左边的箭头
    protected void setResult() {
        finish();
    }
}
