/*
 * Binds RechargeDialog's four view fields and routes its confirm button to onClick through a
 * debounced listener. unbind reverses this.
 */
package com.garleno.moudle.general;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.R;

public class RechargeDialog_ViewBinding implements Unbinder {
  private RechargeDialog target;

  private View view7f090262;

  public RechargeDialog_ViewBinding(final RechargeDialog target, View source) {
    this.target = target;

    View view;
    // The confirm view is both stored in a field and given the click listener, so it is looked up
    // once and kept for unbind.
    view = Utils.findRequiredView(source, R.id.positive_button, "field 'positive_button' and method 'onClick'");
    target.positive_button = Utils.castView(view, R.id.positive_button, "field 'positive_button'", TextView.class);
    view7f090262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These lookups throw if a view is missing or has a different type, so a layout change
    // surfaces when the dialog is bound.
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.tv_total_balance = Utils.findRequiredViewAsType(source, R.id.tv_total_balance, "field 'tv_total_balance'", TextView.class);
    target.ry_recharge_price = Utils.findRequiredViewAsType(source, R.id.ry_recharge_price, "field 'ry_recharge_price'", RecyclerView.class);
  }

  /**
   * Called from RechargeDialog.onDestroyView. A second call throws because target is already
   * cleared. It nulls the four fields and detaches the confirm listener.
   */
  @Override
  public void unbind() {
    RechargeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.positive_button = null;
    target.iv_close = null;
    target.tv_total_balance = null;
    target.ry_recharge_price = null;

    view7f090262.setOnClickListener(null);
    view7f090262 = null;
  }
}
