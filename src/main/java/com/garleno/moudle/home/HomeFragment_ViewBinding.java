/*
 * Binds HomeFragment's view fields and sends clicks on four of them (user image, city text, online
 * text and sex selector) to the single target.onClick, which receives the clicked view. Each
 * listener is butterknife's DebouncingOnClickListener, which ignores rapid repeated taps. unbind
 * nulls every field, removes the four listeners and drops its own references.
 */
package com.garleno.moudle.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.R;
import com.garleno.wight.RemoteCircleImageView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Each clickable view is also kept here, so unbind can remove its listener after the target's
   * fields are nulled.
   */
  private View ivUserImgView;

  private View tvCityView;

  private View tvIsOnliyView;

  private View ivSelectorSexView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.mi_home = Utils.findRequiredViewAsType(source, R.id.mi_home, "field 'mi_home'", MagicIndicator.class);
    target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", ViewPager.class);
    View view;
    // findRequiredView followed by castView is used because the untyped view is also needed to
    // attach the listener.
    view = Utils.findRequiredView(source, R.id.iv_user_img, "field 'iv_user_img' and method 'onClick'");
    target.iv_user_img = Utils.castView(view, R.id.iv_user_img, "field 'iv_user_img'", RemoteCircleImageView.class);
    ivUserImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same onClick, so the target must tell the views apart by
        // their id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'tv_city' and method 'onClick'");
    target.tv_city = Utils.castView(view, R.id.tv_city, "field 'tv_city'", TextView.class);
    tvCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_is_onliy, "field 'tv_is_onliy' and method 'onClick'");
    target.tv_is_onliy = Utils.castView(view, R.id.tv_is_onliy, "field 'tv_is_onliy'", TextView.class);
    tvIsOnliyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_selector_sex, "field 'iv_selector_sex' and method 'onClick'");
    target.iv_selector_sex = Utils.castView(view, R.id.iv_selector_sex, "field 'iv_selector_sex'", ImageView.class);
    ivSelectorSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_tip is bound only as a field, with no click listener.
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mi_home = null;
    target.vp_content = null;
    target.iv_user_img = null;
    target.tv_city = null;
    target.tv_is_onliy = null;
    target.iv_selector_sex = null;
    target.tv_tip = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    ivUserImgView.setOnClickListener(null);
    ivUserImgView = null;
    tvCityView.setOnClickListener(null);
    tvCityView = null;
    tvIsOnliyView.setOnClickListener(null);
    tvIsOnliyView = null;
    ivSelectorSexView.setOnClickListener(null);
    ivSelectorSexView = null;
  }
}
