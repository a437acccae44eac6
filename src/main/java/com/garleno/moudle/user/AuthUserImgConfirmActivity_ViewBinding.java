/*
 * Binds the avatar image and both buttons of AuthUserImgConfirmActivity to its layout views and
 * routes taps on either button to its onClick. unbind must be called at most once; it clears the
 * fields and listeners it set.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.garleno.wight.RemoteCircleImageView;

public class AuthUserImgConfirmActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private AuthUserImgConfirmActivity target;

  private View view7f0900b7;

  private View view7f0900b0;

  public AuthUserImgConfirmActivity_ViewBinding(AuthUserImgConfirmActivity target) {
    // Uses the window's decor view as the root in which all views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  public AuthUserImgConfirmActivity_ViewBinding(final AuthUserImgConfirmActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.iv_user_img = Utils.findRequiredViewAsType(source, R.id.iv_user_img, "field 'iv_user_img'", RemoteCircleImageView.class);
    // The view must exist in the layout, otherwise the lookup throws with the given description.
    view = Utils.findRequiredView(source, R.id.bt_update_img, "field 'bt_update_img' and method 'onClick'");
    target.bt_update_img = Utils.castView(view, R.id.bt_update_img, "field 'bt_update_img'", Button.class);
    view7f0900b7 = view;
    // The debouncing listener drops repeated taps that arrive in quick succession before calling
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_auth, "field 'bt_auth' and method 'onClick'");
    target.bt_auth = Utils.castView(view, R.id.bt_auth, "field 'bt_auth'", Button.class);
    view7f0900b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AuthUserImgConfirmActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_user_img = null;
    target.bt_update_img = null;
    target.bt_auth = null;

    // The listeners are removed so the views no longer call back into the activity.
    view7f0900b7.setOnClickListener(null);
    view7f0900b7 = null;
    view7f0900b0.setOnClickListener(null);
    view7f0900b0 = null;

    super.unbind();
  }
}
