/*
 * Binds the album photo list screen's four views (list, tip text, refresh layout and its header)
 * into the activity after the parent binding has bound the title views. There are no click
 * listeners, so unbind only nulls the four fields before calling the parent's unbind, and a second
 * call throws.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

public class MineAlbumPhotoListActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private MineAlbumPhotoListActivity target;

  @UiThread
  public MineAlbumPhotoListActivity_ViewBinding(MineAlbumPhotoListActivity target) {
    // Uses the decor view as the root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineAlbumPhotoListActivity_ViewBinding(MineAlbumPhotoListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The header is looked up by its own id, and the cast throws unless the layout declares it as
    // a BezierRadarHeader.
    target.refresh_header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refresh_header'", BezierRadarHeader.class);
  }

  @Override
  public void unbind() {
    MineAlbumPhotoListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail at the check above.
    this.target = null;

    target.rv_content = null;
    target.tv_tip = null;
    target.refreshLayout = null;
    target.refresh_header = null;

    super.unbind();
  }
}
