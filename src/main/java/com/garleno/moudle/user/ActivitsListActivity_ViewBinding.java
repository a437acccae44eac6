/*
 * Looks up the four views of ActivitsListActivity by id, stores them in its fields, and clears
 * those fields again on unbind.
 */
package com.garleno.moudle.user;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

public class ActivitsListActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private ActivitsListActivity target;

  public ActivitsListActivity_ViewBinding(ActivitsListActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public ActivitsListActivity_ViewBinding(ActivitsListActivity target, View source) {
    // The base binding runs first, so the title views it binds are set before this class's own
    // fields.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has the wrong type. The
    // quoted field name is used in that error message.
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refresh_header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refresh_header'", BezierRadarHeader.class);
    target.refresh_footer = Utils.findRequiredViewAsType(source, R.id.refresh_footer, "field 'refresh_footer'", BallPulseFooter.class);
  }

  @Override
  public void unbind() {
    ActivitsListActivity target = this.target;
    // A second unbind throws, because the target reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_content = null;
    target.refreshLayout = null;
    target.refresh_header = null;
    target.refresh_footer = null;

    // Clears this class's fields before the base class clears its own.
    super.unbind();
  }
}
