/*
 * Binds ZfbDialog's confirm button and close icon to its onClick through debouncing listeners,
 * which suppress rapid repeat clicks, and detaches them again in unbind.
 */
package com.garleno.moudle.general;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.R;

public class ZfbDialog_ViewBinding implements Unbinder {
  private ZfbDialog target;

  private View view7f090262;

  private View view7f090183;

  /**
   * findRequiredView throws if either id is missing from source. Both views are kept in fields so
   * that unbind can later remove their listeners.
   */
  public ZfbDialog_ViewBinding(ZfbDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.positive_button, "method 'onClick'");
    view7f090262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view7f090183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws because target is already null. Clearing target first marks the
    // binding as released before its listeners and views are dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view7f090262.setOnClickListener(null);
    view7f090262 = null;
    view7f090183.setOnClickListener(null);
    view7f090183 = null;
  }
}
