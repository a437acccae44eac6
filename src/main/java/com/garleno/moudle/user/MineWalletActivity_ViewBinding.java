/*
 * Looks up the two views that MineWalletActivity marks with @BindView inside the given root view
 * and writes them into its fields, after the base binding does its own lookups. unbind clears
 * these fields first and then lets the base class clear its own.
 */
package com.garleno.moudle.user;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MineWalletActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private MineWalletActivity target;

    public MineWalletActivity_ViewBinding(MineWalletActivity target) {
        // Without an explicit root, the window's decor view is the search root, so both ids must
        // exist in the activity's inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    public MineWalletActivity_ViewBinding(MineWalletActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mi_home = Utils.findRequiredViewAsType(source, R.id.mi_home, "field 'mi_home'", MagicIndicator.class);
        target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MineWalletActivity target = this.target;
        // target is nulled on the first call, so a second unbind lands here and throws; each
        // binding can be released once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mi_home = null;
        target.vp_content = null;

        super.unbind();
    }
}
