/*
 * Binds the lock screen activity's pattern view, two tip texts, login row and two text links from
 * its layout into the activity's fields, and clears them again on unbind. The base binding runs
 * first and binds whatever the base activity needs.
 */
package com.garleno.moudle.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.garleno.wight.LockPatternView;

public class LockSetupActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private LockSetupActivity target;

  /**
   * With no root given, views are looked up from the window's decor view, so the activity's
   * content must already be set when this runs.
   */
  public LockSetupActivity_ViewBinding(LockSetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LockSetupActivity_ViewBinding(LockSetupActivity target, View source) {
    super(target, source);

    this.target = target;

    target.lock_pattern = Utils.findRequiredViewAsType(source, R.id.lock_pattern, "field 'lock_pattern'", LockPatternView.class);
    target.tv_tip_one = Utils.findRequiredViewAsType(source, R.id.tv_tip_one, "field 'tv_tip_one'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.ly_login = Utils.findRequiredViewAsType(source, R.id.ly_login, "field 'ly_login'", LinearLayout.class);
    target.tv_no_login = Utils.findRequiredViewAsType(source, R.id.tv_no_login, "field 'tv_no_login'", TextView.class);
    target.tv_forget_password = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'tv_forget_password'", TextView.class);
  }

  @Override
  public void unbind() {
    LockSetupActivity target = this.target;
    // A second unbind fails fast here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lock_pattern = null;
    target.tv_tip_one = null;
    target.tv_tip = null;
    target.ly_login = null;
    target.tv_no_login = null;
    target.tv_forget_password = null;

    super.unbind();
  }
}
