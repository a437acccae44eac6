/*
 * Binds thirty-five views of PersonalHomePageActivity by id into its fields, with no click
 * listeners set here. Each lookup throws if the id is missing from the root or the view has the
 * wrong type. unbind clears the target and nulls the same thirty-five fields, and a second call
 * throws.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.garleno.R;
import com.garleno.wight.RemoteImageView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import ygg.supper.picture.widget.PreviewViewPager;

public class PersonalHomePageActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the guard in unbind relies on this to reject a second call.
   */
  private PersonalHomePageActivity target;

  public PersonalHomePageActivity_ViewBinding(PersonalHomePageActivity target) {
    // The decor view is the lookup root, so the content view must already be set on the window
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * There is no base binding, so title bar views such as ry_title, toolbar and
   * title_left_image_one are bound directly here along with the page content.
   */
  public PersonalHomePageActivity_ViewBinding(PersonalHomePageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing,
    // and also when the found view cannot be cast to the given class.
    target.ry_title = Utils.findRequiredViewAsType(source, R.id.ry_title, "field 'ry_title'", RelativeLayout.class);
    target.ry_title1 = Utils.findRequiredViewAsType(source, R.id.ry_title1, "field 'ry_title1'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title_left_image_one1 = Utils.findRequiredViewAsType(source, R.id.title_left_image_one1, "field 'title_left_image_one1'", ImageView.class);
    target.title_left_image_one = Utils.findRequiredViewAsType(source, R.id.title_left_image_one, "field 'title_left_image_one'", ImageView.class);
    target.tv_nick_name = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tv_nick_name'", TextView.class);
    target.tv_lable = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tv_lable'", ImageView.class);
    target.tv_online_time = Utils.findRequiredViewAsType(source, R.id.tv_online_time, "field 'tv_online_time'", TextView.class);
    target.iv_like = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'iv_like'", ImageView.class);
    target.tv_current_city = Utils.findRequiredViewAsType(source, R.id.tv_current_city, "field 'tv_current_city'", TextView.class);
    target.tv_age_constellation = Utils.findRequiredViewAsType(source, R.id.tv_age_constellation, "field 'tv_age_constellation'", TextView.class);
    target.tv_professional = Utils.findRequiredViewAsType(source, R.id.tv_professional, "field 'tv_professional'", TextView.class);
    target.tv_distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tv_distance'", TextView.class);
    // view_distance is the only lookup without a cast, so its field holds a plain View and the
    // layout may use any View subclass for it.
    target.view_distance = Utils.findRequiredView(source, R.id.view_distance, "field 'view_distance'");
    // ly_activiy is cast to TextView, so that layout id must be a TextView or subclass, even
    // though other ly_ ids here are LinearLayouts.
    target.ly_activiy = Utils.findRequiredViewAsType(source, R.id.ly_activiy, "field 'ly_activiy'", TextView.class);
    target.mi_home = Utils.findRequiredViewAsType(source, R.id.mi_home, "field 'mi_home'", MagicIndicator.class);
    target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", ViewPager.class);
    target.ly_content = Utils.findRequiredViewAsType(source, R.id.ly_content, "field 'ly_content'", LinearLayout.class);
    target.appbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
    target.tv_isAppraise = Utils.findRequiredViewAsType(source, R.id.tv_isAppraise, "field 'tv_isAppraise'", TextView.class);
    target.tv_chat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tv_chat'", TextView.class);
    // The field viewPager is filled from R.id.preview_pager. Renaming either side means updating
    // this line and the description string together.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.preview_pager, "field 'viewPager'", PreviewViewPager.class);
    target.tv_self = Utils.findRequiredViewAsType(source, R.id.tv_self, "field 'tv_self'", TextView.class);
    target.ly_ablum_permiss = Utils.findRequiredViewAsType(source, R.id.ly_ablum_permiss, "field 'ly_ablum_permiss'", LinearLayout.class);
    target.iv_ablum_permiss = Utils.findRequiredViewAsType(source, R.id.iv_ablum_permiss, "field 'iv_ablum_permiss'", ImageView.class);
    target.tv_ablum_numner = Utils.findRequiredViewAsType(source, R.id.tv_ablum_numner, "field 'tv_ablum_numner'", TextView.class);
    target.ly_album_permiss = Utils.findRequiredViewAsType(source, R.id.ly_album_permiss, "field 'ly_album_permiss'", LinearLayout.class);
    target.tv_permiss_tip = Utils.findRequiredViewAsType(source, R.id.tv_permiss_tip, "field 'tv_permiss_tip'", TextView.class);
    target.tv_open = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tv_open'", TextView.class);
    target.tv_pay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tv_pay'", TextView.class);
    // RemoteImageView is a project widget, so the layout must declare that class or a subclass for
    // the cast to succeed.
    target.iv_defalut = Utils.findRequiredViewAsType(source, R.id.iv_defalut, "field 'iv_defalut'", RemoteImageView.class);
    target.tv_title_name = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tv_title_name'", TextView.class);
    target.tv_chat_ = Utils.findRequiredViewAsType(source, R.id.tv_chat_, "field 'tv_chat_'", TextView.class);
    target.iv_report_one = Utils.findRequiredViewAsType(source, R.id.iv_report_one, "field 'iv_report_one'", ImageView.class);
    target.iv_report = Utils.findRequiredViewAsType(source, R.id.iv_report, "field 'iv_report'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The same single-use guard applies: the local copy keeps the target for the nulling below
    // after the field is cleared.
    PersonalHomePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the order they were bound. None had listeners, so there is nothing else
    // to detach.
    target.ry_title = null;
    target.ry_title1 = null;
    target.toolbar = null;
    target.title_left_image_one1 = null;
    target.title_left_image_one = null;
    target.tv_nick_name = null;
    target.tv_lable = null;
    target.tv_online_time = null;
    target.iv_like = null;
    target.tv_current_city = null;
    target.tv_age_constellation = null;
    target.tv_professional = null;
    target.tv_distance = null;
    target.view_distance = null;
    target.ly_activiy = null;
    target.mi_home = null;
    target.vp_content = null;
    target.ly_content = null;
    target.appbarlayout = null;
    target.tv_isAppraise = null;
    target.tv_chat = null;
    target.viewPager = null;
    target.tv_self = null;
    target.ly_ablum_permiss = null;
    target.iv_ablum_permiss = null;
    target.tv_ablum_numner = null;
    target.ly_album_permiss = null;
    target.tv_permiss_tip = null;
    target.tv_open = null;
    target.tv_pay = null;
    target.iv_defalut = null;
    target.tv_title_name = null;
    target.tv_chat_ = null;
    target.iv_report_one = null;
    target.iv_report = null;
  }
}
