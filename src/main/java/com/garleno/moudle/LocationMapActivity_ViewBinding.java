/*
 * Connects LocationMapActivity's seven view fields to views looked up by id, and clears them again
 * on unbind. The one-argument constructor searches the activity window's decor view, while the
 * two-argument one searches any root it is given. Each Utils.findRequiredViewAsType lookup fails
 * when the id is absent or the view has another type, and its message names the quoted field.
 */
package com.garleno.moudle;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.garleno.R;

public class LocationMapActivity_ViewBinding implements Unbinder {
  private LocationMapActivity target;

  public LocationMapActivity_ViewBinding(LocationMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationMapActivity_ViewBinding(LocationMapActivity target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.ry_title = Utils.findRequiredViewAsType(source, R.id.ry_title, "field 'ry_title'", RelativeLayout.class);
    target.tv_left_back = Utils.findRequiredViewAsType(source, R.id.tv_left_back, "field 'tv_left_back'", ImageView.class);
    target.iv_move_location = Utils.findRequiredViewAsType(source, R.id.iv_move_location, "field 'iv_move_location'", ImageView.class);
    target.tv_adress = Utils.findRequiredViewAsType(source, R.id.tv_adress, "field 'tv_adress'", TextView.class);
    target.tv_detail_adress = Utils.findRequiredViewAsType(source, R.id.tv_detail_adress, "field 'tv_detail_adress'", TextView.class);
    target.iv_navigation = Utils.findRequiredViewAsType(source, R.id.iv_navigation, "field 'iv_navigation'", ImageView.class);
  }

  @Override
  public void unbind() {
    LocationMapActivity target = this.target;
    // A second unbind throws, because target is cleared here before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.ry_title = null;
    target.tv_left_back = null;
    target.iv_move_location = null;
    target.tv_adress = null;
    target.tv_detail_adress = null;
    target.iv_navigation = null;
  }
}
