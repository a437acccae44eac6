/*
 * Connects ExpectFrendDialogFragment to its inflated layout. The constructor looks up every
 * required view by id, fills the fragment's two single-view fields and its three six-element
 * lists, and attaches click listeners that all forward to the fragment's single onClick. Each view
 * given a listener is also kept in a field here so unbind can detach it. The fragment creates this
 * object through ButterKnife.bind in onCreateView and releases it in onDestroyView; unbind may run
 * only once, and a second call throws.
 */
package com.garleno.moudle.general;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.R;

public class ExpectFrendDialogFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the bindings as already released.
   */
  private ExpectFrendDialogFragment target;

  /**
   * Views that received click listeners, held only so unbind can remove those listeners again.
   */
  private View view7f090262;

  private View view7f090183;

  private View view7f090470;

  private View view7f090471;

  private View view7f090472;

  private View view7f090473;

  private View view7f090474;

  private View view7f090475;

  @UiThread
  public ExpectFrendDialogFragment_ViewBinding(final ExpectFrendDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with the description text in its message, when the id is missing
    // from the layout. A layout lacking any of these ids therefore fails at bind time rather than
    // at the first click.
    view = Utils.findRequiredView(source, R.id.positive_button, "field 'positive_button' and method 'onClick'");
    target.positive_button = Utils.castView(view, R.id.positive_button, "field 'positive_button'", TextView.class);
    view7f090262 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a reset posted
    // to the main thread runs, so a quick double tap on confirm or close reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view7f090183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The six labels need only click handling here; their typed references come from the separate
    // list lookups below, so each of these ids is looked up twice.
    view = Utils.findRequiredView(source, R.id.tv_1, "method 'onClick'");
    view7f090470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_2, "method 'onClick'");
    view7f090471 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_3, "method 'onClick'");
    view7f090472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_4, "method 'onClick'");
    view7f090473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_5, "method 'onClick'");
    view7f090474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_6, "method 'onClick'");
    view7f090475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // listFilteringNull drops null entries, but every entry comes from a required lookup that
    // throws instead of returning null. Each list therefore holds six views in id order, matching
    // the indexes used by setData and onClick.
    target.textViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_5, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_6, "field 'textViews'", TextView.class));
    target.imageViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_5, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_6, "field 'imageViews'", ImageView.class));
    target.frameLayouts = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.fy_1, "field 'frameLayouts'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fy_2, "field 'frameLayouts'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fy_3, "field 'frameLayouts'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fy_4, "field 'frameLayouts'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fy_5, "field 'frameLayouts'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fy_6, "field 'frameLayouts'", FrameLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpectFrendDialogFragment target = this.target;
    // The target is nulled before anything else, so a repeated unbind throws instead of touching
    // the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed view hierarchy.
    target.positive_button = null;
    target.iv_close = null;
    target.textViews = null;
    target.imageViews = null;
    target.frameLayouts = null;

    // Each anonymous listener captures the fragment, so detaching them stops the old views from
    // holding on to it after release.
    view7f090262.setOnClickListener(null);
    view7f090262 = null;
    view7f090183.setOnClickListener(null);
    view7f090183 = null;
    view7f090470.setOnClickListener(null);
    view7f090470 = null;
    view7f090471.setOnClickListener(null);
    view7f090471 = null;
    view7f090472.setOnClickListener(null);
    view7f090472 = null;
    view7f090473.setOnClickListener(null);
    view7f090473 = null;
    view7f090474.setOnClickListener(null);
    view7f090474 = null;
    view7f090475.setOnClickListener(null);
    view7f090475 = null;
  }
}
