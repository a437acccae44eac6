/*
 * Generated view binding for MineLikeActivity: it looks up the four views by id into the
 * activity's fields, and unbind clears them. It extends the base title binding, so the base views
 * are bound first and released last.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

public class MineLikeActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private MineLikeActivity target;

  public MineLikeActivity_ViewBinding(MineLikeActivity target) {
    // Uses the window's decor view as the root in which to search for the views.
    this(target, target.getWindow().getDecorView());
  }

  public MineLikeActivity_ViewBinding(MineLikeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the type differs; the quoted field name is used
    // in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refresh_header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refresh_header'", BezierRadarHeader.class);
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    target.ly_tip = Utils.findRequiredViewAsType(source, R.id.ly_tip, "field 'ly_tip'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MineLikeActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.refresh_header = null;
    target.rv_content = null;
    target.ly_tip = null;

    // Base fields are released after this class's own fields.
    super.unbind();
  }
}
