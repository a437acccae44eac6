/*
 * Looks up the two RecyclerViews in the given view (or the window's decor view) and assigns them
 * to the activity's fields; unbind clears them and then delegates to the base binding.
 */
package com.garleno.moudle.user;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class ResidentCityActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private ResidentCityActivity target;

  public ResidentCityActivity_ViewBinding(ResidentCityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResidentCityActivity_ViewBinding(ResidentCityActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ry_prience = Utils.findRequiredViewAsType(source, R.id.ry_prience, "field 'ry_prience'", RecyclerView.class);
    target.ry_city = Utils.findRequiredViewAsType(source, R.id.ry_city, "field 'ry_city'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ResidentCityActivity target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry_prience = null;
    target.ry_city = null;

    super.unbind();
  }
}
