/*
 * Binds FindPswFirstActivity's phone input and SMS-code button after the base title bindings, and
 * releases them on unbind; clicks are handled in the activity through RxView, not here.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class FindPswFirstActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private FindPswFirstActivity target;

  /**
   * Searches the activity's whole window for the views.
   */
  public FindPswFirstActivity_ViewBinding(FindPswFirstActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindPswFirstActivity_ViewBinding(FindPswFirstActivity target, View source) {
    super(target, source);

    this.target = target;

    // Both views are required and type-checked, so a layout without these ids or with other widget
    // types fails at bind time.
    target.tv_get_sms_code = Utils.findRequiredViewAsType(source, R.id.tv_get_sms_code, "field 'tv_get_sms_code'", TextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
  }

  @Override
  public void unbind() {
    FindPswFirstActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_get_sms_code = null;
    target.et_phone = null;

    super.unbind();
  }
}
