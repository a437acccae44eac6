/*
 * Connects ApplyViewActivity's four @BindView fields to views in its layout, in addition to the
 * bindings made for BaseTitleActivity. The constructor looks up each view by id and type and fails
 * if a required view is missing; unbind clears the fields and may only be called once.
 */
package com.garleno.moudle.message;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

public class ApplyViewActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private ApplyViewActivity target;

  public ApplyViewActivity_ViewBinding(ApplyViewActivity target) {
    // With no explicit root, the activity's decor view is searched, so the layout must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ApplyViewActivity_ViewBinding(ApplyViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refresh_header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refresh_header'", BezierRadarHeader.class);
    target.refresh_footer = Utils.findRequiredViewAsType(source, R.id.refresh_footer, "field 'refresh_footer'", BallPulseFooter.class);
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ApplyViewActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.refresh_header = null;
    target.refresh_footer = null;
    target.rv_content = null;

    // The base class bindings are released after this class's own fields.
    super.unbind();
  }
}
