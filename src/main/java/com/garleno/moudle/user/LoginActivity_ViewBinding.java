/*
 * Binds the login screen's views into the activity and sends taps on the three image icons to the
 * activity's onClick. The two-argument constructor does the work after the parent binding has
 * bound the shared title views. The one-argument form uses the window's decor view as the search
 * root. unbind clears the activity's fields and detaches the three listeners, then calls the
 * parent's unbind; a second call throws.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class LoginActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private LoginActivity target;

  /**
   * Kept only so unbind can detach this view's click listener, since the activity's own field is
   * cleared separately.
   */
  private View iv_wechatView;

  private View iv_qqView;

  private View iv_weiboView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view covers the whole window, so the content view must already be set when this
    // runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // The parent binds its views first, so a missing title view fails before any login field is
    // assigned.
    super(target, source);

    this.target = target;

    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.tv_account_psw_login = Utils.findRequiredViewAsType(source, R.id.tv_account_psw_login, "field 'tv_account_psw_login'", TextView.class);
    View view;
    // findRequiredView throws if the id is absent, and the message names both the field and the
    // onClick binding so the error points at the right one.
    view = Utils.findRequiredView(source, R.id.iv_wechat, "field 'iv_wechat' and method 'onClick'");
    target.iv_wechat = Utils.castView(view, R.id.iv_wechat, "field 'iv_wechat'", ImageView.class);
    iv_wechatView = view;
    // DebouncingOnClickListener ignores further taps until the main thread has handled the current
    // one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "field 'iv_qq' and method 'onClick'");
    target.iv_qq = Utils.castView(view, R.id.iv_qq, "field 'iv_qq'", ImageView.class);
    iv_qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weibo, "field 'iv_weibo' and method 'onClick'");
    target.iv_weibo = Utils.castView(view, R.id.iv_weibo, "field 'iv_weibo'", ImageView.class);
    iv_weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_agree_agw = Utils.findRequiredViewAsType(source, R.id.tv_agree_agw, "field 'tv_agree_agw'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is set to null just below, so a second unbind stops here instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_login = null;
    target.et_phone = null;
    target.tv_account_psw_login = null;
    target.iv_wechat = null;
    target.iv_qq = null;
    target.iv_weibo = null;
    target.tv_agree_agw = null;

    // The anonymous listeners capture target, so removing them stops these views from keeping the
    // activity reachable.
    iv_wechatView.setOnClickListener(null);
    iv_wechatView = null;
    iv_qqView.setOnClickListener(null);
    iv_qqView = null;
    iv_weiboView.setOnClickListener(null);
    iv_weiboView = null;

    // The parent's fields are cleared last, after this class's own.
    super.unbind();
  }
}
