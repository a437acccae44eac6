/*
 * Binds MainActivity's radio group, its three radio buttons and a text view by id, searching the
 * window's decor view when no source is given, and nulls the same five fields on unbind. Every id
 * is required: a missing id or a view of another type fails binding with the field named in the
 * message.
 */
package com.garleno;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rd_group = Utils.findRequiredViewAsType(source, R.id.rd_group, "field 'rd_group'", RadioGroup.class);
    target.rb_square = Utils.findRequiredViewAsType(source, R.id.rb_square, "field 'rb_square'", RadioButton.class);
    target.rb_home = Utils.findRequiredViewAsType(source, R.id.rb_home, "field 'rb_home'", RadioButton.class);
    target.rd_message = Utils.findRequiredViewAsType(source, R.id.rd_message, "field 'rd_message'", RadioButton.class);
    target.tv_total_unred_number = Utils.findRequiredViewAsType(source, R.id.tv_total_unred_number, "field 'tv_total_unred_number'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The cleared target marks a finished unbind, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rd_group = null;
    target.rb_square = null;
    target.rb_home = null;
    target.rd_message = null;
    target.tv_total_unred_number = null;
  }
}
