/*
 * Binds AccountPswLoginActivity's views to its fields with ButterKnife. Each required view is
 * found by id under the root and cast to the field's type. The iv_view and tv_agree_agw views also
 * get debounced click listeners that call target.onClick, and they are kept in fields so unbind
 * can detach those listeners. unbind clears all six activity fields, removes both listeners and
 * then lets the base binding release its views.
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

public class AccountPswLoginActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Null after unbind, which makes a second unbind fail rather than clear the fields twice.
   */
  private AccountPswLoginActivity target;

  private View view7f0901b3;

  private View view7f090481;

  public AccountPswLoginActivity_ViewBinding(AccountPswLoginActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public AccountPswLoginActivity_ViewBinding(final AccountPswLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes ButterKnife throw here, so the layout must
    // provide every id bound below.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_view, "field 'iv_view' and method 'onClick'");
    target.iv_view = Utils.castView(view, R.id.iv_view, "field 'iv_view'", ImageView.class);
    view7f0901b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
    target.tv_find_psw = Utils.findRequiredViewAsType(source, R.id.tv_find_psw, "field 'tv_find_psw'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_agree_agw, "field 'tv_agree_agw' and method 'onClick'");
    target.tv_agree_agw = Utils.castView(view, R.id.tv_agree_agw, "field 'tv_agree_agw'", TextView.class);
    view7f090481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountPswLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_phone = null;
    target.et_password = null;
    target.iv_view = null;
    target.tv_login = null;
    target.tv_find_psw = null;
    target.tv_agree_agw = null;

    // Removing the listeners stops the two views from keeping the activity reachable after unbind.
    view7f0901b3.setOnClickListener(null);
    view7f0901b3 = null;
    view7f090481.setOnClickListener(null);
    view7f090481 = null;

    super.unbind();
  }
}
