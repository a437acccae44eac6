/*
 * Binds GodAuthActivity's five views from a root view after the base binding has bound its own,
 * and clears them on unbind. Utils.findRequiredViewAsType throws if an id is missing or its view
 * has the wrong type, so the layout must contain all five.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class GodAuthActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private GodAuthActivity target;

  @UiThread
  public GodAuthActivity_ViewBinding(GodAuthActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GodAuthActivity_ViewBinding(GodAuthActivity target, View source) {
    super(target, source);

    this.target = target;

    target.iv_type = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'iv_type'", ImageView.class);
    target.ry_img_content = Utils.findRequiredViewAsType(source, R.id.ry_img_content, "field 'ry_img_content'", RecyclerView.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    target.bt_godss_one = Utils.findRequiredViewAsType(source, R.id.bt_godss_one, "field 'bt_godss_one'", Button.class);
    target.tv_img_number = Utils.findRequiredViewAsType(source, R.id.tv_img_number, "field 'tv_img_number'", TextView.class);
  }

  @Override
  public void unbind() {
    GodAuthActivity target = this.target;
    // A second unbind throws, because the first call clears the target reference below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_type = null;
    target.ry_img_content = null;
    target.tv_submit = null;
    target.bt_godss_one = null;
    target.tv_img_number = null;

    // The base binding's views are cleared after this class's own.
    super.unbind();
  }
}
