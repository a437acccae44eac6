/*
 * Connects PayDialog's confirm and close views to its onClick through debounced listeners, and
 * unbind detaches them again.
 */
package com.garleno.moudle.general;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.R;

public class PayDialog_ViewBinding implements Unbinder {
  private PayDialog target;

  private View view7f090262;

  private View view7f090183;

  public PayDialog_ViewBinding(PayDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the description text names the
    // target in that error.
    view = Utils.findRequiredView(source, R.id.positive_button, "method 'onClick'");
    view7f090262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view7f090183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Can run only once: a second call throws. It removes both listeners and drops the view and
   * target references.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f090262.setOnClickListener(null);
    view7f090262 = null;
    view7f090183.setOnClickListener(null);
    view7f090183 = null;
  }
}
