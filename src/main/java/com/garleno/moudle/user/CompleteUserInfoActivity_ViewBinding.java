/*
 * Wires the views of CompleteUserInfoActivity's layout into that activity's fields and sends taps
 * on nine of them to a single target.onClick handler. The constructor looks up each view under the
 * given root, checks its type, stores it on the activity and, for the clickable ones, keeps a
 * second reference here so unbind can remove the listener later. unbind clears those fields and
 * listeners and then lets the base binding release what it bound. Construction and unbind are
 * meant to be paired once per instance: a second unbind throws.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.garleno.wight.RemoteCircleImageView;

public class CompleteUserInfoActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Activity the bindings were written into; it is set to null by the first unbind, which is how a
   * repeated unbind is detected.
   */
  private CompleteUserInfoActivity target;

  /**
   * The nine View fields hold only the clickable views, so unbind can detach their listeners;
   * views bound without a click handler get no such field.
   */
  private View ivUserImgView;

  private View tvDatingShowView;

  private View tvExpectFrendView;

  private View tvHeightView;

  private View tvWeightView;

  private View tvCompleteView;

  private View tvResidentCityView;

  private View tvDateBirthView;

  private View tvCurrentJobView;

  /**
   * Convenience form that searches the activity's whole window, starting from its decor view.
   */
  public CompleteUserInfoActivity_ViewBinding(CompleteUserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The base class binds first, so its fields are in place before this subclass binds its own
   * views.
   */
  public CompleteUserInfoActivity_ViewBinding(final CompleteUserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is not found under source; the
    // description string is used only in that error message.
    view = Utils.findRequiredView(source, R.id.iv_user_img, "field 'iv_user_img' and method 'onClick'");
    // castView checks the found view against RemoteCircleImageView and throws if the layout used a
    // different widget for this id.
    target.iv_user_img = Utils.castView(view, R.id.iv_user_img, "field 'iv_user_img'", RemoteCircleImageView.class);
    ivUserImgView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks that arrive before the first
    // one has been handled, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable views share this handler, so target.onClick must tell them apart by the
        // view passed in, for example by its id.
        target.onClick(p0);
      }
    });
    // Input and display-only views are bound with findRequiredViewAsType, which does the lookup
    // and the type check in one call and sets no listener.
    target.et_user_nick = Utils.findRequiredViewAsType(source, R.id.et_user_nick, "field 'et_user_nick'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_dating_show, "field 'tv_dating_show' and method 'onClick'");
    target.tv_dating_show = Utils.castView(view, R.id.tv_dating_show, "field 'tv_dating_show'", TextView.class);
    tvDatingShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_expect_frend, "field 'tv_expect_frend' and method 'onClick'");
    target.tv_expect_frend = Utils.castView(view, R.id.tv_expect_frend, "field 'tv_expect_frend'", TextView.class);
    tvExpectFrendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_wechat = Utils.findRequiredViewAsType(source, R.id.et_wechat, "field 'et_wechat'", EditText.class);
    // st_wechat must be a Switch in the layout, otherwise binding fails with the cast error.
    target.st_wechat = Utils.findRequiredViewAsType(source, R.id.st_wechat, "field 'st_wechat'", Switch.class);
    view = Utils.findRequiredView(source, R.id.tv_height, "field 'tv_height' and method 'onClick'");
    target.tv_height = Utils.castView(view, R.id.tv_height, "field 'tv_height'", TextView.class);
    tvHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_weight, "field 'tv_weight' and method 'onClick'");
    target.tv_weight = Utils.castView(view, R.id.tv_weight, "field 'tv_weight'", TextView.class);
    tvWeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_briefly = Utils.findRequiredViewAsType(source, R.id.et_briefly, "field 'et_briefly'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tv_complete' and method 'onClick'");
    target.tv_complete = Utils.castView(view, R.id.tv_complete, "field 'tv_complete'", TextView.class);
    tvCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_resident_city, "field 'tv_resident_city' and method 'onClick'");
    target.tv_resident_city = Utils.castView(view, R.id.tv_resident_city, "field 'tv_resident_city'", TextView.class);
    tvResidentCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_date_birth, "field 'tv_date_birth' and method 'onClick'");
    target.tv_date_birth = Utils.castView(view, R.id.tv_date_birth, "field 'tv_date_birth'", TextView.class);
    tvDateBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_current_job, "field 'tv_current_job' and method 'onClick'");
    target.tv_current_job = Utils.castView(view, R.id.tv_current_job, "field 'tv_current_job'", TextView.class);
    tvCurrentJobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_id and the two update-number views are display-only, so they are bound but get no
    // listener.
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.tv_update_number = Utils.findRequiredViewAsType(source, R.id.tv_update_number, "field 'tv_update_number'", TextView.class);
    target.tv_update_number_one = Utils.findRequiredViewAsType(source, R.id.tv_update_number_one, "field 'tv_update_number_one'", TextView.class);
  }

  @Override
  public void unbind() {
    CompleteUserInfoActivity target = this.target;
    // Guards against a double unbind, because the listener fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call takes the exception path.
    this.target = null;

    target.iv_user_img = null;
    target.et_user_nick = null;
    target.tv_dating_show = null;
    target.tv_expect_frend = null;
    target.et_wechat = null;
    target.st_wechat = null;
    target.tv_height = null;
    target.tv_weight = null;
    target.et_briefly = null;
    target.tv_complete = null;
    target.tv_resident_city = null;
    target.tv_date_birth = null;
    target.tv_current_job = null;
    target.tv_id = null;
    target.tv_update_number = null;
    target.tv_update_number_one = null;

    // Each listener is detached before the reference is dropped, so the views no longer hold
    // callbacks that reach the activity.
    ivUserImgView.setOnClickListener(null);
    ivUserImgView = null;
    tvDatingShowView.setOnClickListener(null);
    tvDatingShowView = null;
    tvExpectFrendView.setOnClickListener(null);
    tvExpectFrendView = null;
    tvHeightView.setOnClickListener(null);
    tvHeightView = null;
    tvWeightView.setOnClickListener(null);
    tvWeightView = null;
    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;
    tvResidentCityView.setOnClickListener(null);
    tvResidentCityView = null;
    tvDateBirthView.setOnClickListener(null);
    tvDateBirthView = null;
    tvCurrentJobView.setOnClickListener(null);
    tvCurrentJobView = null;

    // The base class unbinds last, after all of this subclass's bindings are gone.
    super.unbind();
  }
}
