/*
 * Wires the activity's views and click handling: it looks up each annotated widget by id in a root
 * view and stores it in the activity's field. It attaches a debouncing click listener to four
 * buttons that forwards clicks to the activity's onClick, and keeps those button references so
 * unbind can later detach the listeners. unbind clears every field and listener before delegating
 * to the base binding, and can run only once.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class AuthenticationCenterActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; a null value means the binding was already
   * released.
   */
  private AuthenticationCenterActivity target;

  /**
   * This field and the three after it hold the four clickable buttons, so unbind can remove their
   * listeners after the activity's fields are nulled.
   */
  private View view2131296432;

  private View view2131296438;

  private View view2131296436;

  private View view2131296437;

  public AuthenticationCenterActivity_ViewBinding(AuthenticationCenterActivity target) {
    // Uses the window's decor view as the lookup root, so every id must be found somewhere in the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  public AuthenticationCenterActivity_ViewBinding(final AuthenticationCenterActivity target,
      View source) {
    // The base binding runs first so the base class's views are bound before this class's fields.
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view has the wrong type, so a layout
    // change fails at bind time rather than on first use.
    target.ly_un_auth = Utils.findRequiredViewAsType(source, R.id.ly_un_auth, "field 'ly_un_auth'", LinearLayout.class);
    target.tv_auth_state = Utils.findRequiredViewAsType(source, R.id.tv_auth_state, "field 'tv_auth_state'", TextView.class);
    target.iv_auth_img = Utils.findRequiredViewAsType(source, R.id.iv_auth_img, "field 'iv_auth_img'", ImageView.class);
    // Finding and casting are split so the same view object can both fill the field and receive
    // the listener.
    view = Utils.findRequiredView(source, R.id.bt_auth, "field 'bt_auth' and method 'onClick'");
    target.bt_auth = Utils.castView(view, R.id.bt_auth, "field 'bt_auth'", Button.class);
    view2131296432 = view;
    // Repeated clicks are debounced before they reach the activity's single onClick, which then
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_auth_desc = Utils.findRequiredViewAsType(source, R.id.tv_auth_desc, "field 'tv_auth_desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_update_face, "field 'bt_update_face' and method 'onClick'");
    target.bt_update_face = Utils.castView(view, R.id.bt_update_face, "field 'bt_update_face'", Button.class);
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_update_desc = Utils.findRequiredViewAsType(source, R.id.tv_update_desc, "field 'tv_update_desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_godss, "field 'bt_godss' and method 'onClick'");
    target.bt_godss = Utils.castView(view, R.id.bt_godss, "field 'bt_godss'", Button.class);
    view2131296436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_godss = Utils.findRequiredViewAsType(source, R.id.tv_godss, "field 'tv_godss'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_godss_one, "field 'bt_godss_one' and method 'onClick'");
    target.bt_godss_one = Utils.castView(view, R.id.bt_godss_one, "field 'bt_godss_one'", Button.class);
    view2131296437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_godss_one = Utils.findRequiredViewAsType(source, R.id.tv_godss_one, "field 'tv_godss_one'", TextView.class);
    target.ly_godss = Utils.findRequiredViewAsType(source, R.id.ly_godss, "field 'ly_godss'", LinearLayout.class);
    target.ly_auth_god = Utils.findRequiredViewAsType(source, R.id.ly_auth_god, "field 'ly_auth_god'", LinearLayout.class);
    target.tv_lable = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tv_lable'", ImageView.class);
  }

  @Override
  public void unbind() {
    AuthenticationCenterActivity target = this.target;
    // A second unbind call fails here instead of hitting already-nulled view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ly_un_auth = null;
    target.tv_auth_state = null;
    target.iv_auth_img = null;
    target.bt_auth = null;
    target.tv_auth_desc = null;
    target.bt_update_face = null;
    target.tv_update_desc = null;
    target.bt_godss = null;
    target.tv_godss = null;
    target.bt_godss_one = null;
    target.tv_godss_one = null;
    target.ly_godss = null;
    target.ly_auth_god = null;
    target.tv_lable = null;

    // Listeners are removed so the buttons no longer hold the anonymous listeners, which refer to
    // the activity.
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
    view2131296437.setOnClickListener(null);
    view2131296437 = null;

    // Base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
