/*
 * Binds the four privacy switches into the activity's fields after the base binding, and clears
 * them on unbind so the activity no longer refers to its views.
 */
package com.garleno.moudle.setting;

import android.view.View;
import android.widget.Switch;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class PrivacySettingActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private PrivacySettingActivity target;

  /**
   * The decor view serves as root, so setContentView must come first.
   */
  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or not a Switch, and the quoted field name appears
    // in that error.
    target.st_hide = Utils.findRequiredViewAsType(source, R.id.st_hide, "field 'st_hide'", Switch.class);
    target.st_hideDistance = Utils.findRequiredViewAsType(source, R.id.st_hideDistance, "field 'st_hideDistance'", Switch.class);
    target.st_hideOnline = Utils.findRequiredViewAsType(source, R.id.st_hideOnline, "field 'st_hideOnline'", Switch.class);
    target.st_weChatStatus = Utils.findRequiredViewAsType(source, R.id.st_weChatStatus, "field 'st_weChatStatus'", Switch.class);
  }

  @Override
  public void unbind() {
    PrivacySettingActivity target = this.target;
    // Calling unbind twice throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.st_hide = null;
    target.st_hideDistance = null;
    target.st_hideOnline = null;
    target.st_weChatStatus = null;

    super.unbind();
  }
}
