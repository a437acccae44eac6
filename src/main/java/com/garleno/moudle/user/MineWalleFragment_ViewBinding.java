/*
 * Binds the five TextView fields of MineWalleFragment to views in the given layout, then clears
 * them again. The constructor looks up each view by id and casts it, failing with a message that
 * names the field if the view is missing or of another type. unbind nulls every field.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garleno.R;

public class MineWalleFragment_ViewBinding implements Unbinder {
  private MineWalleFragment target;

  public MineWalleFragment_ViewBinding(MineWalleFragment target, View source) {
    this.target = target;

    target.tv_total_balance = Utils.findRequiredViewAsType(source, R.id.tv_total_balance, "field 'tv_total_balance'", TextView.class);
    target.tv_can_carry = Utils.findRequiredViewAsType(source, R.id.tv_can_carry, "field 'tv_can_carry'", TextView.class);
    target.tv_recharge = Utils.findRequiredViewAsType(source, R.id.tv_recharge, "field 'tv_recharge'", TextView.class);
    target.tv_withdrawal = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal, "field 'tv_withdrawal'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    MineWalleFragment target = this.target;
    // The target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_total_balance = null;
    target.tv_can_carry = null;
    target.tv_recharge = null;
    target.tv_withdrawal = null;
    target.tv_tip = null;
  }
}
