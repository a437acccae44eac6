/*
 * Connects ten views of the profile layout to the fragment's fields and clears those fields again
 * on `unbind`. The constructor looks up each id in the given source view and casts it to its field
 * type, and `unbind` may run once per binding.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garleno.R;

public class HomePageInfoFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until `unbind`; null afterwards marks the binding as cleared.
     */
    private HomePageInfoFragment target;

    /**
     * Each lookup fails if the id is absent from `source` or the view has another type. The quoted
     * text names the field in that failure.
     */
    public HomePageInfoFragment_ViewBinding(HomePageInfoFragment target, View source) {
        this.target = target;

        target.tv_wechat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tv_wechat'", TextView.class);
        target.tv_height = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tv_height'", TextView.class);
        target.tv_weight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tv_weight'", TextView.class);
        target.tv_resident_city = Utils.findRequiredViewAsType(source, R.id.tv_resident_city, "field 'tv_resident_city'", TextView.class);
        target.tv_even_type = Utils.findRequiredViewAsType(source, R.id.tv_even_type, "field 'tv_even_type'", TextView.class);
        target.expectation = Utils.findRequiredViewAsType(source, R.id.expectation, "field 'expectation'", TextView.class);
        target.introduce = Utils.findRequiredViewAsType(source, R.id.introduce, "field 'introduce'", TextView.class);
        target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
        // The two row containers are `LinearLayout`s, not `TextView`s, because the fragment
        // toggles their visibility.
        target.ly_height = Utils.findRequiredViewAsType(source, R.id.ly_height, "field 'ly_height'", LinearLayout.class);
        target.ly_weight = Utils.findRequiredViewAsType(source, R.id.ly_weight, "field 'ly_weight'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        HomePageInfoFragment target = this.target;
        // A second `unbind` call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the destroyed view tree.
        target.tv_wechat = null;
        target.tv_height = null;
        target.tv_weight = null;
        target.tv_resident_city = null;
        target.tv_even_type = null;
        target.expectation = null;
        target.introduce = null;
        target.tv_id = null;
        target.ly_height = null;
        target.ly_weight = null;
    }
}
