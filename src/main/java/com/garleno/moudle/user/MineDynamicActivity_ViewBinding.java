/*
 * Binds MineDynamicActivity's tab indicator and pager into its @BindView fields after the parent
 * binding has bound the title views. unbind nulls both fields before calling the parent's unbind,
 * and a second call throws.
 */
package com.garleno.moudle.user;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MineDynamicActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private MineDynamicActivity target;

  @UiThread
  public MineDynamicActivity_ViewBinding(MineDynamicActivity target) {
    // Searches the whole window, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineDynamicActivity_ViewBinding(MineDynamicActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mi_home = Utils.findRequiredViewAsType(source, R.id.mi_home, "field 'mi_home'", MagicIndicator.class);
    // The cast throws unless the layout declares vp_content as an androidx ViewPager.
    target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MineDynamicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes any later unbind fail at the check above.
    this.target = null;

    target.mi_home = null;
    target.vp_content = null;

    super.unbind();
  }
}
