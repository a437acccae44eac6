/*
 * Binds the album activity's list, tip and refresh views by id, after the base binding has handled
 * its own views. The one-argument constructor looks them up in the activity's window decor view.
 * Each lookup requires a view with that id and type, and fails at bind time if either is wrong.
 * unbind nulls every bound field before delegating to the base class. Calling it a second time
 * throws IllegalStateException, because the target reference has already been cleared.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

public class TherAlbumPhotoListActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private TherAlbumPhotoListActivity target;

  public TherAlbumPhotoListActivity_ViewBinding(TherAlbumPhotoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TherAlbumPhotoListActivity_ViewBinding(TherAlbumPhotoListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.tv_tip_one = Utils.findRequiredViewAsType(source, R.id.tv_tip_one, "field 'tv_tip_one'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refresh_header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refresh_header'", BezierRadarHeader.class);
  }

  @Override
  public void unbind() {
    TherAlbumPhotoListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, which is what makes a repeated unbind fail at the null check
    // above.
    this.target = null;

    target.rv_content = null;
    target.tv_tip = null;
    target.tv_tip_one = null;
    target.refreshLayout = null;
    target.refresh_header = null;

    super.unbind();
  }
}
