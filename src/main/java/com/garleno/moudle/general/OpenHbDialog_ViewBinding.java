/*
 * Connects iv_close under a given root view to OpenHbDialog.onClick through a debouncing listener,
 * and keeps that view so unbind can detach the listener. A second call to unbind throws
 * IllegalStateException, because the first call cleared the target.
 */
package com.garleno.moudle.general;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.R;

public class OpenHbDialog_ViewBinding implements Unbinder {
  private OpenHbDialog target;

  private View closeView;

  public OpenHbDialog_ViewBinding(OpenHbDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
