/*
 * Finds the four views that OtherDynamicFragment marks with @BindView inside the root view passed
 * as source and writes them into its fields. findRequiredViewAsType throws if an id is absent or
 * its view has another type, so the layout must contain all four. unbind clears those fields
 * together with the stored target.
 */
package com.garleno.moudle.user;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garleno.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

public class OtherDynamicFragment_ViewBinding implements Unbinder {
    private OtherDynamicFragment target;

    /**
     * source must be the fragment's inflated root view, because every id is searched for beneath
     * it.
     */
    public OtherDynamicFragment_ViewBinding(OtherDynamicFragment target, View source) {
        this.target = target;

        target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.refresh_header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refresh_header'", BezierRadarHeader.class);
        target.refresh_footer = Utils.findRequiredViewAsType(source, R.id.refresh_footer, "field 'refresh_footer'", BallPulseFooter.class);
    }

    @Override
    public void unbind() {
        OtherDynamicFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first means a repeated unbind hits the check above and throws instead of
        // clearing the fields twice.
        this.target = null;

        target.rv_content = null;
        target.refreshLayout = null;
        target.refresh_header = null;
        target.refresh_footer = null;
    }
}
