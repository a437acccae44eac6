/*
 * Connects SettingCenterActivity to its layout. It looks up each view by id, stores it in the
 * matching activity field, and gives the clickable ones a listener that forwards to the activity's
 * single onClick. The clickable views are also kept here so that unbind can remove their
 * listeners. The constructor binds everything at once. unbind can succeed only once, and it clears
 * the fields, then the listeners, then the parent's bindings.
 */
package com.garleno.moudle.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class SettingCenterActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind. A null value means the bindings are already
   * cleared.
   */
  private SettingCenterActivity target;

  /**
   * This field and the nine view fields that follow each hold one clickable row, so that unbind
   * can detach its listener.
   */
  private View view7f0904fd;

  private View view7f0904da;

  private View view7f090518;

  private View view7f0904d7;

  private View view7f0901e7;

  private View view7f090541;

  private View view7f090542;

  private View view7f090500;

  private View view7f090540;

  private View view7f090519;

  public SettingCenterActivity_ViewBinding(SettingCenterActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SettingCenterActivity_ViewBinding(final SettingCenterActivity target, View source) {
    // The parent binding runs first and covers the base class's views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and castView throws if the
    // view is not a TextView. The description string is used in those error messages.
    view = Utils.findRequiredView(source, R.id.tv_pricavy_setting, "field 'tv_pricavy_setting' and method 'onClick'");
    target.tv_pricavy_setting = Utils.castView(view, R.id.tv_pricavy_setting, "field 'tv_pricavy_setting'", TextView.class);
    view7f0904fd = view;
    // A DebouncingOnClickListener ignores further clicks on any debounced view until the main
    // thread has handled the current one. The same pattern repeats for each row below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_message_setting, "field 'tv_message_setting' and method 'onClick'");
    target.tv_message_setting = Utils.castView(view, R.id.tv_message_setting, "field 'tv_message_setting'", TextView.class);
    view7f0904da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_password, "field 'tv_setting_password' and method 'onClick'");
    target.tv_setting_password = Utils.castView(view, R.id.tv_setting_password, "field 'tv_setting_password'", TextView.class);
    view7f090518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_out, "field 'tv_login_out' and method 'onClick'");
    target.tv_login_out = Utils.castView(view, R.id.tv_login_out, "field 'tv_login_out'", TextView.class);
    view7f0904d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The cache-size label gets no listener because it is not in the activity's OnClick list, so
    // no view field is kept for it.
    target.tv_CacheSize = Utils.findRequiredViewAsType(source, R.id.tv_CacheSize, "field 'tv_CacheSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_clear_cache, "field 'ly_clear_cache' and method 'onClick'");
    target.ly_clear_cache = Utils.castView(view, R.id.ly_clear_cache, "field 'ly_clear_cache'", LinearLayout.class);
    view7f0901e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_use_standard, "field 'tv_use_standard' and method 'onClick'");
    target.tv_use_standard = Utils.castView(view, R.id.tv_use_standard, "field 'tv_use_standard'", TextView.class);
    view7f090541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "field 'tv_user_agreement' and method 'onClick'");
    target.tv_user_agreement = Utils.castView(view, R.id.tv_user_agreement, "field 'tv_user_agreement'", TextView.class);
    view7f090542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tv_privacy' and method 'onClick'");
    target.tv_privacy = Utils.castView(view, R.id.tv_privacy, "field 'tv_privacy'", TextView.class);
    view7f090500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update_phote, "field 'tv_update_phote' and method 'onClick'");
    target.tv_update_phote = Utils.castView(view, R.id.tv_update_phote, "field 'tv_update_phote'", TextView.class);
    view7f090540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_unlock_pattern, "field 'tv_setting_unlock_pattern' and method 'onClick'");
    target.tv_setting_unlock_pattern = Utils.castView(view, R.id.tv_setting_unlock_pattern, "field 'tv_setting_unlock_pattern'", TextView.class);
    view7f090519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SettingCenterActivity target = this.target;
    // A second unbind fails at once instead of running again on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the check above trips on any later call.
    this.target = null;

    // Nulling the activity's fields stops them holding views after unbind. Code that touches them
    // afterwards gets a NullPointerException.
    target.tv_pricavy_setting = null;
    target.tv_message_setting = null;
    target.tv_setting_password = null;
    target.tv_login_out = null;
    target.tv_CacheSize = null;
    target.ly_clear_cache = null;
    target.tv_use_standard = null;
    target.tv_user_agreement = null;
    target.tv_privacy = null;
    target.tv_update_phote = null;
    target.tv_setting_unlock_pattern = null;

    // Each stored clickable view loses its forwarding listener, which held a reference to the
    // activity, and then the stored reference is dropped.
    view7f0904fd.setOnClickListener(null);
    view7f0904fd = null;
    view7f0904da.setOnClickListener(null);
    view7f0904da = null;
    view7f090518.setOnClickListener(null);
    view7f090518 = null;
    view7f0904d7.setOnClickListener(null);
    view7f0904d7 = null;
    view7f0901e7.setOnClickListener(null);
    view7f0901e7 = null;
    view7f090541.setOnClickListener(null);
    view7f090541 = null;
    view7f090542.setOnClickListener(null);
    view7f090542 = null;
    view7f090500.setOnClickListener(null);
    view7f090500 = null;
    view7f090540.setOnClickListener(null);
    view7f090540 = null;
    view7f090519.setOnClickListener(null);
    view7f090519 = null;

    // The parent is unbound last, after this screen's own views.
    super.unbind();
  }
}
