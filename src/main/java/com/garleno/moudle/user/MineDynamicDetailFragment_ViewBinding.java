/*
 * Connects MineDynamicDetailFragment's four view fields to views found by id under a given root,
 * and clears them again. The constructor requires each view to exist with the expected type.
 * unbind nulls the fields and drops the target, so a second unbind throws IllegalStateException
 * instead of clearing twice.
 */
package com.garleno.moudle.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garleno.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

public class MineDynamicDetailFragment_ViewBinding implements Unbinder {
  private MineDynamicDetailFragment target;

  public MineDynamicDetailFragment_ViewBinding(MineDynamicDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type. The quoted
    // field name is used in that error message.
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refresh_footer = Utils.findRequiredViewAsType(source, R.id.refresh_footer, "field 'refresh_footer'", BallPulseFooter.class);
    target.refresh_header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refresh_header'", BezierRadarHeader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineDynamicDetailFragment target = this.target;
    // A null target means unbind already ran, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields are nulled so the fragment stops holding views from the layout it was bound
    // to.
    target.rv_content = null;
    target.refreshLayout = null;
    target.refresh_footer = null;
    target.refresh_header = null;
  }
}
