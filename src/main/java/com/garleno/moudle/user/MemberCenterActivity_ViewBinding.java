/*
 * Binds the member center screen by finding seventeen views by id in a root view and assigning
 * them to the activity's fields. Six of these views (title_left_image_one, ly_show_hide, ly_desc,
 * ly_zfb, ly_weixin, ly_wallt) also get a debouncing listener that forwards taps to the activity's
 * single onClick. This binding has no parent binding, so it binds the title bar views itself.
 * unbind nulls all seventeen fields and removes the six listeners; a second call throws.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.R;
import com.garleno.wight.RemoteCircleImageView;

/**
 * Implements Unbinder directly, so neither constructor nor unbind has a super call; whoever holds
 * this object calls unbind once when the views go away.
 */
public class MemberCenterActivity_ViewBinding implements Unbinder {
  private MemberCenterActivity target;

  /**
   * This field and the five below hold the clickable views only so unbind can remove their
   * listeners.
   */
  private View titleLeftImageOneClick;

  private View lyShowHideClick;

  private View lyDescClick;

  private View lyZfbClick;

  private View lyWeixinClick;

  private View lyWalltClick;

  @UiThread
  public MemberCenterActivity_ViewBinding(MemberCenterActivity target) {
    // Searches the whole window, so the activity's layout must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberCenterActivity_ViewBinding(final MemberCenterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another class, so the
    // layout must contain all seventeen views with matching types.
    target.ry_title = Utils.findRequiredViewAsType(source, R.id.ry_title, "field 'ry_title'", RelativeLayout.class);
    View view;
    // Clickable views are found first and cast second, so the same uncast view can be kept for the
    // listener and for unbind.
    view = Utils.findRequiredView(source, R.id.title_left_image_one, "field 'title_left_image_one' and method 'onClick'");
    target.title_left_image_one = Utils.castView(view, R.id.title_left_image_one, "field 'title_left_image_one'", ImageView.class);
    titleLeftImageOneClick = view;
    // All six listeners call the same onClick, so the activity has to tell them apart by the
    // clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The cast throws unless the layout declares this view as the app's RemoteCircleImageView.
    target.iv_user_img = Utils.findRequiredViewAsType(source, R.id.iv_user_img, "field 'iv_user_img'", RemoteCircleImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_open = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tv_open'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_show_hide, "field 'ly_show_hide' and method 'onClick'");
    target.ly_show_hide = Utils.castView(view, R.id.ly_show_hide, "field 'ly_show_hide'", LinearLayout.class);
    lyShowHideClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Bound as a plain field with no listener; only the six views captured into the click fields
    // get tap handling.
    target.iv_show_hide = Utils.findRequiredViewAsType(source, R.id.iv_show_hide, "field 'iv_show_hide'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_desc, "field 'ly_desc' and method 'onClick'");
    target.ly_desc = Utils.castView(view, R.id.ly_desc, "field 'ly_desc'", LinearLayout.class);
    lyDescClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_lable = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tv_lable'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_zfb, "field 'ly_zfb' and method 'onClick'");
    target.ly_zfb = Utils.castView(view, R.id.ly_zfb, "field 'ly_zfb'", LinearLayout.class);
    lyZfbClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.iv_zfb = Utils.findRequiredViewAsType(source, R.id.iv_zfb, "field 'iv_zfb'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_weixin, "field 'ly_weixin' and method 'onClick'");
    target.ly_weixin = Utils.castView(view, R.id.ly_weixin, "field 'ly_weixin'", LinearLayout.class);
    lyWeixinClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.iv_weixin = Utils.findRequiredViewAsType(source, R.id.iv_weixin, "field 'iv_weixin'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_wallt, "field 'ly_wallt' and method 'onClick'");
    target.ly_wallt = Utils.castView(view, R.id.ly_wallt, "field 'ly_wallt'", LinearLayout.class);
    lyWalltClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_wallt = Utils.findRequiredViewAsType(source, R.id.tv_wallt, "field 'tv_wallt'", TextView.class);
    target.iv_wallt = Utils.findRequiredViewAsType(source, R.id.iv_wallt, "field 'iv_wallt'", ImageView.class);
    target.rv_price = Utils.findRequiredViewAsType(source, R.id.rv_price, "field 'rv_price'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MemberCenterActivity target = this.target;
    // target is nulled right after this check, so a repeated unbind trips it even if a later step
    // had thrown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry_title = null;
    target.title_left_image_one = null;
    target.iv_user_img = null;
    target.tv_name = null;
    target.tv_open = null;
    target.ly_show_hide = null;
    target.iv_show_hide = null;
    target.ly_desc = null;
    target.tv_lable = null;
    target.ly_zfb = null;
    target.iv_zfb = null;
    target.ly_weixin = null;
    target.iv_weixin = null;
    target.ly_wallt = null;
    target.tv_wallt = null;
    target.iv_wallt = null;
    target.rv_price = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views stop
    // referencing the activity.
    titleLeftImageOneClick.setOnClickListener(null);
    titleLeftImageOneClick = null;
    lyShowHideClick.setOnClickListener(null);
    lyShowHideClick = null;
    lyDescClick.setOnClickListener(null);
    lyDescClick = null;
    lyZfbClick.setOnClickListener(null);
    lyZfbClick = null;
    lyWeixinClick.setOnClickListener(null);
    lyWeixinClick = null;
    lyWalltClick.setOnClickListener(null);
    // No super.unbind follows, because this class has no parent binding.
    lyWalltClick = null;
  }
}
