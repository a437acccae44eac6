/*
 * Binds the two RecyclerViews of CurrentJobActivity and clears them again on unbind; neither view
 * gets a listener here.
 */
package com.garleno.moudle.user;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class CurrentJobActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private CurrentJobActivity target;

  /**
   * Searches the activity's whole window for the views.
   */
  public CurrentJobActivity_ViewBinding(CurrentJobActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CurrentJobActivity_ViewBinding(CurrentJobActivity target, View source) {
    super(target, source);

    this.target = target;

    // Both lists are required: a missing id or a non-RecyclerView view makes binding throw.
    target.ry_prience = Utils.findRequiredViewAsType(source, R.id.ry_prience, "field 'ry_prience'", RecyclerView.class);
    target.ry_city = Utils.findRequiredViewAsType(source, R.id.ry_city, "field 'ry_city'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CurrentJobActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry_prience = null;
    target.ry_city = null;

    super.unbind();
  }
}
