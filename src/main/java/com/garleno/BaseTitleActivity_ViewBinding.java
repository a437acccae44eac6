/*
 * Binds the title-bar views and content container of BaseTitleActivity by id under a source view,
 * and clears them again on unbind. Each lookup fails with an error naming the field if the id is
 * missing or the view has another type, so every one of these ids must exist in the layout.
 */
package com.garleno;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseTitleActivity_ViewBinding implements Unbinder {
  private BaseTitleActivity target;

  public BaseTitleActivity_ViewBinding(BaseTitleActivity target) {
    // With no source given, the search covers the window's whole decor view, so views anywhere on
    // the screen are found.
    this(target, target.getWindow().getDecorView());
  }

  public BaseTitleActivity_ViewBinding(BaseTitleActivity target, View source) {
    this.target = target;

    target.title_left_image_one = Utils.findRequiredViewAsType(source, R.id.title_left_image_one, "field 'title_left_image_one'", ImageView.class);
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.title_right_layout = Utils.findRequiredViewAsType(source, R.id.title_right_layout, "field 'title_right_layout'", LinearLayout.class);
    target.title_right_text = Utils.findRequiredViewAsType(source, R.id.title_right_text, "field 'title_right_text'", TextView.class);
    target.title_right_image = Utils.findRequiredViewAsType(source, R.id.title_right_image, "field 'title_right_image'", ImageView.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BaseTitleActivity target = this.target;
    // The target field doubles as the bound flag, so a second unbind throws instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_left_image_one = null;
    target.title_name = null;
    target.title_right_layout = null;
    target.title_right_text = null;
    target.title_right_image = null;
    target.content_layout = null;
  }
}
