/*
 * Binds ThemeProgramActivity's views to its fields with ButterKnife. The constructor finds each
 * required view by id under the given root, casts it to the field's type and stores it on the
 * target. The ly_plush_time, ly_sex and ly_city rows also get debounced click listeners that
 * forward to target.onClick. Those three views are kept in fields of their own so unbind can
 * detach their listeners after it has cleared every activity field, and the base binding then
 * releases its own views.
 */
package com.garleno.moudle.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

public class ThemeProgramActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Null after unbind, so it also marks whether the bindings have already been cleared.
   */
  private ThemeProgramActivity target;

  /**
   * Holds the ly_plush_time view so unbind can remove its listener even after the activity's own
   * field has been set to null.
   */
  private View view7f090202;

  private View view7f09020b;

  private View view7f0901e6;

  public ThemeProgramActivity_ViewBinding(ThemeProgramActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public ThemeProgramActivity_ViewBinding(final ThemeProgramActivity target, View source) {
    // The base binding runs first and binds the shared title views before this screen's views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException carrying this description if the id is
    // missing, so the layout must contain every id bound here.
    view = Utils.findRequiredView(source, R.id.ly_plush_time, "field 'ly_plush_time' and method 'onClick'");
    target.ly_plush_time = Utils.castView(view, R.id.ly_plush_time, "field 'ly_plush_time'", LinearLayout.class);
    view7f090202 = view;
    // The debouncing listener drops a repeat tap that arrives before the previous click has been
    // handled, so a double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_plush_time = Utils.findRequiredViewAsType(source, R.id.tv_plush_time, "field 'tv_plush_time'", TextView.class);
    target.iv_plush_time = Utils.findRequiredViewAsType(source, R.id.iv_plush_time, "field 'iv_plush_time'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_sex, "field 'ly_sex' and method 'onClick'");
    target.ly_sex = Utils.castView(view, R.id.ly_sex, "field 'ly_sex'", LinearLayout.class);
    view7f09020b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_city, "field 'ly_city' and method 'onClick'");
    target.ly_city = Utils.castView(view, R.id.ly_city, "field 'ly_city'", LinearLayout.class);
    view7f0901e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.iv_city = Utils.findRequiredViewAsType(source, R.id.iv_city, "field 'iv_city'", ImageView.class);
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refresh_header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refresh_header'", BezierRadarHeader.class);
    target.refresh_footer = Utils.findRequiredViewAsType(source, R.id.refresh_footer, "field 'refresh_footer'", BallPulseFooter.class);
  }

  @Override
  public void unbind() {
    ThemeProgramActivity target = this.target;
    // A second call to unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ly_plush_time = null;
    target.tv_plush_time = null;
    target.iv_plush_time = null;
    target.ly_sex = null;
    target.tv_sex = null;
    target.iv_sex = null;
    target.ly_city = null;
    target.tv_city = null;
    target.iv_city = null;
    target.rv_content = null;
    target.refreshLayout = null;
    target.refresh_header = null;
    target.refresh_footer = null;

    // Detaching the listeners stops the views from holding on to the activity after it has been
    // unbound.
    view7f090202.setOnClickListener(null);
    view7f090202 = null;
    view7f09020b.setOnClickListener(null);
    view7f09020b = null;
    view7f0901e6.setOnClickListener(null);
    view7f0901e6 = null;

    // The base class clears its views last, after this subclass has released its own.
    super.unbind();
  }
}
