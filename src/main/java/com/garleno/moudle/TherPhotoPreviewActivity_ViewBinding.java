/*
 * Binds TherPhotoPreviewActivity's pager and two text views by id after the base binding has bound
 * its own fields through super. unbind clears these three fields first, then calls super.unbind so
 * the base class clears its part; calling unbind twice throws.
 */
package com.garleno.moudle;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

import ygg.supper.picture.widget.PreviewViewPager;

public class TherPhotoPreviewActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Kept apart from the base class's reference so this class can check and clear its own binding
   * state.
   */
  private TherPhotoPreviewActivity target;

  public TherPhotoPreviewActivity_ViewBinding(TherPhotoPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TherPhotoPreviewActivity_ViewBinding(TherPhotoPreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.preview_pager, "field 'viewPager'", PreviewViewPager.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_self = Utils.findRequiredViewAsType(source, R.id.tv_self, "field 'tv_self'", TextView.class);

  }

  @Override
  public void unbind() {
    TherPhotoPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tv_number = null;
    target.tv_self = null;

    // Called last, so the base class releases its fields after this class's fields are already
    // cleared.
    super.unbind();
  }
}
