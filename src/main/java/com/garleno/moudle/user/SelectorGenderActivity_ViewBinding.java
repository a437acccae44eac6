/*
 * Binds tv_next, ly_woman and ly_sir from the given view (or the window's decor view) and routes
 * taps on both panels to the activity's onClick. The panel views are kept in their own fields so
 * that unbind can detach their listeners after the activity's fields are cleared. A second unbind
 * throws, since the first nulls the target.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class SelectorGenderActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SelectorGenderActivity target;

  private View lyWomanView;

  private View lySirView;

  public SelectorGenderActivity_ViewBinding(SelectorGenderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectorGenderActivity_ViewBinding(final SelectorGenderActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    // The description string names both the field and the method, so a missing view produces an
    // error naming each.
    view = Utils.findRequiredView(source, R.id.ly_woman, "field 'ly_woman' and method 'onClick'");
    target.ly_woman = Utils.castView(view, R.id.ly_woman, "field 'ly_woman'", LinearLayout.class);
    lyWomanView = view;
    // Butter Knife's debouncing listener drops a second click that arrives in the same burst, so
    // one tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_sir, "field 'ly_sir' and method 'onClick'");
    target.ly_sir = Utils.castView(view, R.id.ly_sir, "field 'ly_sir'", LinearLayout.class);
    lySirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectorGenderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_next = null;
    target.ly_woman = null;
    target.ly_sir = null;

    // Listeners are removed through the kept views, because the activity's fields were nulled
    // above.
    lyWomanView.setOnClickListener(null);
    lyWomanView = null;
    lySirView.setOnClickListener(null);
    lySirView = null;

    super.unbind();
  }
}
