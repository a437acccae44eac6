/*
 * Binds PersonalHomeActivity's views from a root view with ButterKnife. Each id is looked up as a
 * required view, cast to its field type and stored on the activity, and sixteen views also get a
 * debounced click listener that forwards to the activity's single onClick. Four of those clickable
 * views (title_right_text, ly_photo_album_provacy, tv_share, tv_kefu) get only a listener and no
 * field. The constructor must run once the layout is in place, since a missing id throws. unbind
 * then runs once: it nulls the activity's fields and detaches every listener before the base
 * binding's unbind.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.garleno.wight.RemoteCircleImageView;

public class PersonalHomeActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * The activity being bound. It is set in the constructor and nulled by unbind, so null means the
   * bindings are already cleared.
   */
  private PersonalHomeActivity target;

  /**
   * These View fields exist so unbind can find each clicked view again and remove its listener.
   * titleRightTextView, photoAlbumProvacyView, shareView and kefuView are the only references this
   * binding keeps to their views.
   */
  private View userImgView;
  private View mineWalletView;
  private View userInfoView;
  private View mineLikeView;
  private View memberCenterView;
  private View authenticationCenterView;
  private View mineDynamicView;
  private View settingView;
  private View applyInviteCodeView;
  private View photoAlbumView;
  private View albumTipView;
  private View fireRetoreView;
  private View titleRightTextView;
  private View photoAlbumProvacyView;
  private View shareView;
  private View kefuView;

  public PersonalHomeActivity_ViewBinding(PersonalHomeActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set;
    // otherwise the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public PersonalHomeActivity_ViewBinding(final PersonalHomeActivity target, View source) {
    // The base binding runs first, so its views are bound before this class's; unbind reverses the
    // order by calling super.unbind last.
    super(target, source);

    this.target = target;

    View view;
    // The description string goes into the exception thrown when R.id.iv_user_img is absent from
    // source, naming both the field and the method that need the view.
    view = Utils.findRequiredView(source, R.id.iv_user_img, "field 'iv_user_img' and method 'onClick'");
    // castView checks the found view against RemoteCircleImageView and throws if the layout
    // declares another type, so the layout and the field type have to change together.
    target.iv_user_img = Utils.castView(view, R.id.iv_user_img, "field 'iv_user_img'", RemoteCircleImageView.class);
    userImgView = view;
    // A debounced listener drops a click that arrives before the main thread has finished handling
    // an earlier debounced click, and this holds across all such listeners, so a quick double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same target.onClick, so the activity can only tell them
        // apart by p0's id; a new clickable id here needs a matching branch there.
        target.onClick(p0);
      }
    });
    // Views that are only displayed use findRequiredViewAsType, which does the lookup and the cast
    // in one step and attaches no listener.
    target.tv_nick_name = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tv_nick_name'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_age_starsign = Utils.findRequiredViewAsType(source, R.id.tv_age_starsign, "field 'tv_age_starsign'", TextView.class);
    target.tv_profession = Utils.findRequiredViewAsType(source, R.id.tv_profession, "field 'tv_profession'", TextView.class);
    target.ly_heard = Utils.findRequiredViewAsType(source, R.id.ly_heard, "field 'ly_heard'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_mine_wallet, "field 'tv_mine_wallet' and method 'onClick'");
    target.tv_mine_wallet = Utils.castView(view, R.id.tv_mine_wallet, "field 'tv_mine_wallet'", TextView.class);
    mineWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_info, "field 'tv_user_info' and method 'onClick'");
    target.tv_user_info = Utils.castView(view, R.id.tv_user_info, "field 'tv_user_info'", TextView.class);
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_like, "field 'tv_mine_like' and method 'onClick'");
    target.tv_mine_like = Utils.castView(view, R.id.tv_mine_like, "field 'tv_mine_like'", TextView.class);
    mineLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_member_center, "field 'ly_member_center' and method 'onClick'");
    target.ly_member_center = Utils.castView(view, R.id.ly_member_center, "field 'ly_member_center'", LinearLayout.class);
    memberCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_authentication_center, "field 'ly_authentication_center' and method 'onClick'");
    target.ly_authentication_center = Utils.castView(view, R.id.ly_authentication_center, "field 'ly_authentication_center'", LinearLayout.class);
    authenticationCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_dynamic, "field 'tv_mine_dynamic' and method 'onClick'");
    target.tv_mine_dynamic = Utils.castView(view, R.id.tv_mine_dynamic, "field 'tv_mine_dynamic'", TextView.class);
    mineDynamicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tv_setting' and method 'onClick'");
    target.tv_setting = Utils.castView(view, R.id.tv_setting, "field 'tv_setting'", TextView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_apply_invite_code, "field 'tv_apply_invite_code' and method 'onClick'");
    target.tv_apply_invite_code = Utils.castView(view, R.id.tv_apply_invite_code, "field 'tv_apply_invite_code'", TextView.class);
    applyInviteCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_photo_album_provacy = Utils.findRequiredViewAsType(source, R.id.tv_photo_album_provacy, "field 'tv_photo_album_provacy'", TextView.class);
    target.tv_auth = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'tv_auth'", TextView.class);
    // tv_lable is cast to ImageView, not TextView, so the activity field has to accept an
    // ImageView.
    target.tv_lable = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tv_lable'", ImageView.class);
    target.tv_vip_state = Utils.findRequiredViewAsType(source, R.id.tv_vip_state, "field 'tv_vip_state'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_photo_album, "field 'ly_photo_album' and method 'onClick'");
    target.ly_photo_album = Utils.castView(view, R.id.ly_photo_album, "field 'ly_photo_album'", LinearLayout.class);
    photoAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The RecyclerView is only bound here with no listener, so taps on its items do not reach
    // onClick through this binding.
    target.ry_photo_album = Utils.findRequiredViewAsType(source, R.id.ry_photo_album, "field 'ry_photo_album'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_album_tip, "field 'tv_album_tip' and method 'onClick'");
    target.tv_album_tip = Utils.castView(view, R.id.tv_album_tip, "field 'tv_album_tip'", TextView.class);
    albumTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_fire_number = Utils.findRequiredViewAsType(source, R.id.tv_fire_number, "field 'tv_fire_number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_fire_retore, "field 'ly_fire_retore' and method 'onClick'");
    target.ly_fire_retore = Utils.castView(view, R.id.ly_fire_retore, "field 'ly_fire_retore'", LinearLayout.class);
    fireRetoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Ids bound only for clicks pass just "method 'onClick'" as their description, and the view is
    // kept only in this class's field for unbind. title_right_text is searched in the same source
    // as every other id.
    view = Utils.findRequiredView(source, R.id.title_right_text, "method 'onClick'");
    titleRightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ly_photo_album_provacy is a different id from tv_photo_album_provacy, which is bound above
    // as a field; only the ly_ view is clickable.
    view = Utils.findRequiredView(source, R.id.ly_photo_album_provacy, "method 'onClick'");
    photoAlbumProvacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_kefu, "method 'onClick'");
    kefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local and nulling the field first makes a second unbind throw, rather
    // than running again on views that are already nulled.
    PersonalHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind; any later code that
    // reads these fields gets null.
    target.iv_user_img = null;
    target.tv_nick_name = null;
    target.tv_city = null;
    target.tv_age_starsign = null;
    target.tv_profession = null;
    target.ly_heard = null;
    target.tv_mine_wallet = null;
    target.tv_user_info = null;
    target.tv_mine_like = null;
    target.ly_member_center = null;
    target.ly_authentication_center = null;
    target.tv_mine_dynamic = null;
    target.tv_setting = null;
    target.tv_apply_invite_code = null;
    target.tv_photo_album_provacy = null;
    target.tv_auth = null;
    target.tv_lable = null;
    target.tv_vip_state = null;
    target.ly_photo_album = null;
    target.ry_photo_album = null;
    target.tv_album_tip = null;
    target.tv_fire_number = null;
    target.ly_fire_retore = null;

    // Each listener is an anonymous class that captures target, so it is removed from its view
    // before the reference is dropped; otherwise a view that outlives the activity would keep the
    // activity reachable.
    userImgView.setOnClickListener(null);
    userImgView = null;
    mineWalletView.setOnClickListener(null);
    mineWalletView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    mineLikeView.setOnClickListener(null);
    mineLikeView = null;
    memberCenterView.setOnClickListener(null);
    memberCenterView = null;
    authenticationCenterView.setOnClickListener(null);
    authenticationCenterView = null;
    mineDynamicView.setOnClickListener(null);
    mineDynamicView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    applyInviteCodeView.setOnClickListener(null);
    applyInviteCodeView = null;
    photoAlbumView.setOnClickListener(null);
    photoAlbumView = null;
    albumTipView.setOnClickListener(null);
    albumTipView = null;
    fireRetoreView.setOnClickListener(null);
    fireRetoreView = null;
    titleRightTextView.setOnClickListener(null);
    titleRightTextView = null;
    photoAlbumProvacyView.setOnClickListener(null);
    photoAlbumProvacyView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    kefuView.setOnClickListener(null);
    kefuView = null;

    // The base bindings are cleared last, the reverse of the constructor's order.
    super.unbind();
  }
}
