/*
 * Fills OfficialNoticeActivity's refresh layout, header, footer and list fields by id from a root
 * view. Each view must be present and of the stated type. The parent binding runs first in the
 * constructor, and unbind nulls the fields before handing over to the parent's unbind.
 */
package com.garleno.moudle.message;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

public class OfficialNoticeActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    /**
     * Set in the constructor and nulled by unbind. A null value marks the binding as already
     * cleared.
     */
    private OfficialNoticeActivity target;

    @UiThread
    public OfficialNoticeActivity_ViewBinding(OfficialNoticeActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OfficialNoticeActivity_ViewBinding(OfficialNoticeActivity target, View source) {
        super(target, source);
        this.target = target;
        // The quoted field name is the label findRequiredViewAsType uses if the view is missing or
        // of the wrong type.
        target.refreshLayout = Utils.findRequiredViewAsType(source,R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.refresh_header = Utils.findRequiredViewAsType(source,R.id.refresh_header, "field 'refresh_header'", BezierRadarHeader.class);
        target.refresh_footer = Utils.findRequiredViewAsType(source,R.id.refresh_footer, "field 'refresh_footer'", BallPulseFooter.class);
        target.rv_content = Utils.findRequiredViewAsType(source,R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        OfficialNoticeActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.refreshLayout = null;
        target.refresh_header = null;
        target.refresh_footer = null;
        target.rv_content = null;
        // The parent's views are cleared only after this class's four fields.
        super.unbind();
    }
}
