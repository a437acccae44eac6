/*
 * Extends the title-bar binder to also bind the pager, the settings and progress rows and the
 * circular progress bar of FirePhotoPreviewActivity. The parent binds first, and unbind nulls
 * these four fields before delegating to the parent, so a single unbind clears both sets.
 */
package com.garleno;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.garleno.wight.CircleProgressbar;

import ygg.supper.picture.widget.PreviewViewPager;

public class FirePhotoPreviewActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private FirePhotoPreviewActivity target;

  public FirePhotoPreviewActivity_ViewBinding(FirePhotoPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FirePhotoPreviewActivity_ViewBinding(FirePhotoPreviewActivity target, View source) {
    // Binds the inherited title-bar fields first, from the same source view.
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.preview_pager, "field 'viewPager'", PreviewViewPager.class);
    target.ly_setting = Utils.findRequiredViewAsType(source, R.id.ly_setting, "field 'ly_setting'", LinearLayout.class);
    target.tv_red_skip = Utils.findRequiredViewAsType(source, R.id.tv_red_skip, "field 'tv_red_skip'", CircleProgressbar.class);
    target.ly_progress = Utils.findRequiredViewAsType(source, R.id.ly_progress, "field 'ly_progress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FirePhotoPreviewActivity target = this.target;
    // A second unbind throws here, before it reaches the parent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.ly_setting = null;
    target.tv_red_skip = null;
    target.ly_progress = null;

    super.unbind();
  }
}
