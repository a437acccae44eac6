/*
 * Binds the activity's view fields to views found by ID under a source view, and clears them
 * again. The one-argument constructor uses the window's decor view as that source. The
 * two-argument constructor lets the parent binding do its lookups first, then fills each field
 * here. unbind works once: it nulls these fields, then the parent's.
 */
package com.garleno.moudle.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.garleno.wight.RemoteCircleImageView;

public class JoinListActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    /**
     * Set until unbind, and null afterwards, which is how a second unbind is detected.
     */
    private JoinListActivity target;

    @UiThread
    public JoinListActivity_ViewBinding(JoinListActivity target) {
        // The decor view is the window's root, so the activity's layout must already be set for
        // the lookups to succeed.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JoinListActivity_ViewBinding(JoinListActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the ID is missing under source or the view is not of the given
        // class; the quoted string names the field in that error.
        target.iv_user_img = Utils.findRequiredViewAsType(source, R.id.iv_user_img, "field 'iv_user_img'", RemoteCircleImageView.class);
        target.tv_nick_name = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tv_nick_name'", TextView.class);
        // Bound as an ImageView, so the layout's view with this ID must be an ImageView.
        target.tv_lable = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tv_lable'", ImageView.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.ly_activities = Utils.findRequiredViewAsType(source, R.id.ly_activities, "field 'ly_activities'", LinearLayout.class);
        target.tv_even_type = Utils.findRequiredViewAsType(source, R.id.tv_even_type, "field 'tv_even_type'", TextView.class);
        target.tv_activities_time = Utils.findRequiredViewAsType(source, R.id.tv_activities_time, "field 'tv_activities_time'", TextView.class);
        target.expectation = Utils.findRequiredViewAsType(source, R.id.expectation, "field 'expectation'", TextView.class);
        target.tv_adress = Utils.findRequiredViewAsType(source, R.id.tv_adress, "field 'tv_adress'", TextView.class);
        target.tv_site = Utils.findRequiredViewAsType(source, R.id.tv_site, "field 'tv_site'", TextView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
        target.ry_img = Utils.findRequiredViewAsType(source, R.id.ry_img, "field 'ry_img'", RecyclerView.class);
        target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        JoinListActivity target = this.target;
        // Calling unbind a second time fails here rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulling the fields drops the activity's references to the old views.
        target.iv_user_img = null;
        target.tv_nick_name = null;
        target.tv_lable = null;
        target.tv_type = null;
        target.tv_time = null;
        target.ly_activities = null;
        target.tv_even_type = null;
        target.tv_activities_time = null;
        target.expectation = null;
        target.tv_adress = null;
        target.tv_site = null;
        target.tv_content = null;
        target.ry_img = null;
        target.rv_content = null;

        // The parent clears its own fields last, the reverse of the constructor's order.
        super.unbind();
    }
}
