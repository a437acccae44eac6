/*
 * Connects ApplyInviteCodeActivity's view fields to the views with matching IDs and routes clicks
 * on the city selector to the activity's onClick. unbind undoes all of this, after which the
 * activity's view fields are null.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class ApplyInviteCodeActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private ApplyInviteCodeActivity target;

  private View selectorCityView;

  public ApplyInviteCodeActivity_ViewBinding(ApplyInviteCodeActivity target) {
    // Looks the views up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ApplyInviteCodeActivity_ViewBinding(final ApplyInviteCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this ID, naming the field and method
    // in the message.
    view = Utils.findRequiredView(source, R.id.tv_selector_city, "field 'tv_selector_city' and method 'onClick'");
    target.tv_selector_city = Utils.castView(view, R.id.tv_selector_city, "field 'tv_selector_city'", TextView.class);
    // Kept so unbind can remove the click listener.
    selectorCityView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_info_channl = Utils.findRequiredViewAsType(source, R.id.et_info_channl, "field 'et_info_channl'", EditText.class);
    target.et_chat_account = Utils.findRequiredViewAsType(source, R.id.et_chat_account, "field 'et_chat_account'", EditText.class);
    target.tv_referral_id = Utils.findRequiredViewAsType(source, R.id.tv_referral_id, "field 'tv_referral_id'", EditText.class);
    target.tv_submit_apply = Utils.findRequiredViewAsType(source, R.id.tv_submit_apply, "field 'tv_submit_apply'", TextView.class);
  }

  @Override
  public void unbind() {
    ApplyInviteCodeActivity target = this.target;
    // A second unbind throws, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_selector_city = null;
    target.et_info_channl = null;
    target.et_chat_account = null;
    target.tv_referral_id = null;
    target.tv_submit_apply = null;

    selectorCityView.setOnClickListener(null);
    selectorCityView = null;

    // The base class clears its own bindings after this class's own bindings are released.
    super.unbind();
  }
}
