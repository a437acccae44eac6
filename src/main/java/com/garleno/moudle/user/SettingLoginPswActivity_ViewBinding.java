/*
 * Binds the four views of the password screen from a root view into the activity's fields and
 * sends clicks on the eye icon to the activity's onClick. It undoes all of this on unbind. The
 * icon view is also kept in its own field, so its listener can be removed later.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class SettingLoginPswActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SettingLoginPswActivity target;

  /**
   * Holds the eye icon view so that unbind can detach its click listener.
   */
  private View view7f09019f;

  public SettingLoginPswActivity_ViewBinding(SettingLoginPswActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingLoginPswActivity_ViewBinding(final SettingLoginPswActivity target, View source) {
    super(target, source);

    this.target = target;

    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_confirm_password = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'et_confirm_password'", EditText.class);
    // The view is first looked up as a plain View, so the same reference can take the listener and
    // also be cast for the activity's field.
    view7f09019f = Utils.findRequiredView(source, R.id.iv_psw_view, "field 'iv_psw_view' and method 'onClick'");
    target.iv_psw_view = Utils.castView(view7f09019f, R.id.iv_psw_view, "field 'iv_psw_view'", ImageView.class);
    // DebouncingOnClickListener ignores a click that arrives before the previous click's handling
    // has been reset, so a burst of taps toggles visibility once.
    view7f09019f.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingLoginPswActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_password = null;
    target.et_confirm_password = null;
    target.iv_psw_view = null;
    target.tv_confirm = null;

    // Removing the listener drops its reference to the activity, which it holds through the final
    // target parameter.
    view7f09019f.setOnClickListener(null);
    view7f09019f = null;

    super.unbind();
  }
}
