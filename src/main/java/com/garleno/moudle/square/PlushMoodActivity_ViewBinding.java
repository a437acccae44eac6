/*
 * Binds the views of PlushMoodActivity's layout into its fields and clears them again, on top of
 * the base title binding. The one-argument constructor uses the window's decor view as the root to
 * search. The two-argument constructor resolves each id with a required, typed lookup, which
 * throws if the view is missing or has another class. unbind may run only once: it clears this
 * class's fields, drops the target, then lets the superclass clear the inherited ones.
 */
package com.garleno.moudle.square;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class PlushMoodActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private PlushMoodActivity target;

  public PlushMoodActivity_ViewBinding(PlushMoodActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlushMoodActivity_ViewBinding(PlushMoodActivity target, View source) {
    // The base binding fills the inherited title views before this constructor fills the screen's
    // own fields.
    super(target, source);

    this.target = target;

    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.ry_img_content = Utils.findRequiredViewAsType(source, R.id.ry_img_content, "field 'ry_img_content'", RecyclerView.class);
    target.tv_img_number = Utils.findRequiredViewAsType(source, R.id.tv_img_number, "field 'tv_img_number'", TextView.class);
    target.switch_prohibit_comments = Utils.findRequiredViewAsType(source, R.id.switch_prohibit_comments, "field 'switch_prohibit_comments'", Switch.class);
    target.switch_gay_hidden = Utils.findRequiredViewAsType(source, R.id.switch_gay_hidden, "field 'switch_gay_hidden'", Switch.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    PlushMoodActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of clearing anything
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_content = null;
    target.ry_img_content = null;
    target.tv_img_number = null;
    target.switch_prohibit_comments = null;
    target.switch_gay_hidden = null;
    target.tv_submit = null;
    target.tv_number = null;
    target.tv_tip = null;

    super.unbind();
  }
}
