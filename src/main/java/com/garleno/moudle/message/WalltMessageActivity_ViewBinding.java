/*
 * Binds the views that WalltMessageActivity needs from its layout: a refresh container with its
 * header and footer, and the content list. The base title bindings are set up first. The
 * constructor looks up each view by id under the given root and casts it to its field's type.
 * unbind nulls those fields before handing off to the parent unbind.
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

public class WalltMessageActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private WalltMessageActivity target;

  public WalltMessageActivity_ViewBinding(WalltMessageActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public WalltMessageActivity_ViewBinding(WalltMessageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refresh_header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refresh_header'", BezierRadarHeader.class);
    target.refresh_footer = Utils.findRequiredViewAsType(source, R.id.refresh_footer, "field 'refresh_footer'", BallPulseFooter.class);
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WalltMessageActivity target = this.target;
    // The target reference is cleared on the first call, so a second unbind throws instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.refresh_header = null;
    target.refresh_footer = null;
    target.rv_content = null;

    super.unbind();
  }
}
