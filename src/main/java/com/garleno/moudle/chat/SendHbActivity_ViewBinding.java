/*
 * Binds the views of SendHbActivity's layout onto the activity's fields and routes clicks on the
 * type selector row to the activity's onClick. It releases all of them again on unbind. The
 * constructor must run before the activity uses those fields. unbind may be called once only, and
 * it finishes by letting the base class clear its own bindings.
 */
package com.garleno.moudle.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class SendHbActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SendHbActivity target;

  private View lySelectorTypeView;

  public SendHbActivity_ViewBinding(SendHbActivity target) {
    // The window's decor view is used as the root, so every lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SendHbActivity_ViewBinding(final SendHbActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field in
    // that error.
    view = Utils.findRequiredView(source, R.id.ly_selector_type, "field 'ly_selector_type' and method 'onClick'");
    target.ly_selector_type = Utils.castView(view, R.id.ly_selector_type, "field 'ly_selector_type'", LinearLayout.class);
    // The raw view is kept separately so unbind can detach the click listener after the typed
    // field on the activity has been nulled.
    lySelectorTypeView = view;
    // DebouncingOnClickListener drops rapid repeat taps before forwarding the click to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.iv_type = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'iv_type'", ImageView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", EditText.class);
    target.tv_type_ = Utils.findRequiredViewAsType(source, R.id.tv_type_, "field 'tv_type_'", TextView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.tv_send_hb = Utils.findRequiredViewAsType(source, R.id.tv_send_hb, "field 'tv_send_hb'", TextView.class);
  }

  @Override
  public void unbind() {
    SendHbActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of nulling fields and
    // listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ly_selector_type = null;
    target.tv_type = null;
    target.iv_type = null;
    target.tv_money = null;
    target.tv_type_ = null;
    target.et_content = null;
    target.tv_send_hb = null;

    lySelectorTypeView.setOnClickListener(null);
    lySelectorTypeView = null;

    super.unbind();
  }
}
