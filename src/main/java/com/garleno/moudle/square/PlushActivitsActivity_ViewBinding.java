/*
 * Looks up the views of the PlushActivitsActivity layout, stores them in its fields, and routes
 * their clicks to one handler. Twelve views, the four ly_ rows and tv_1 to tv_8, get a debouncing
 * listener that calls target.onClick with the clicked view, so onClick has to tell them apart by
 * id. The tv_, iv_ and fy_ views numbered 1 to 8 are also collected, in that order, into three
 * lists. unbind clears every field, removes every click listener and then lets the base class
 * clear its part; it may run only once.
 */
package com.garleno.moudle.square;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class PlushActivitsActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * This is non-null between construction and unbind, and it is also the guard against a second
   * unbind.
   */
  private PlushActivitsActivity target;

  /**
   * The clickable views are kept here only so that unbind can remove their listeners.
   */
  private View lyCityView;
  private View lyDateView;
  private View lyTimeQuantumView;
  private View lyExpectFrendView;
  /**
   * tv_1 to tv_8 have no single-view field in the target, so these references are the only ones
   * kept for them.
   */
  private View tv1View;
  private View tv2View;
  private View tv3View;
  private View tv4View;
  private View tv5View;
  private View tv6View;
  private View tv7View;
  private View tv8View;

  public PlushActivitsActivity_ViewBinding(PlushActivitsActivity target) {
    // Uses the window's decor view as the root, so the ids are searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public PlushActivitsActivity_ViewBinding(final PlushActivitsActivity target, View source) {
    // The base class binds its title views before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // The error text names both the field and the method, because this view feeds both.
    view = Utils.findRequiredView(source, R.id.ly_city, "field 'ly_city' and method 'onClick'");
    // castView throws when the view found is not a LinearLayout.
    target.ly_city = Utils.castView(view, R.id.ly_city, "field 'ly_city'", LinearLayout.class);
    lyCityView = view;
    // The debouncing listener drops a click that arrives before the previous one has been posted
    // through, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final so the anonymous listener can capture it; the listener keeps the
        // activity reachable until unbind removes it.
        target.onClick(p0);
      }
    });
    // The text inside the row is bound only as a field; clicks on it reach onClick through the
    // row's listener.
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_date, "field 'ly_date' and method 'onClick'");
    target.ly_date = Utils.castView(view, R.id.ly_date, "field 'ly_date'", LinearLayout.class);
    lyDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    // The time row is bound the same way as the city and date rows: it goes into a field and also
    // gets a click listener.
    view = Utils.findRequiredView(source, R.id.ly_time_quantum, "field 'ly_time_quantum' and method 'onClick'");
    target.ly_time_quantum = Utils.castView(view, R.id.ly_time_quantum, "field 'ly_time_quantum'", LinearLayout.class);
    lyTimeQuantumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_time_quantum = Utils.findRequiredViewAsType(source, R.id.tv_time_quantum, "field 'tv_time_quantum'", TextView.class);
    // The last of the four clickable rows; its text view is bound right after it.
    view = Utils.findRequiredView(source, R.id.ly_expect_frend, "field 'ly_expect_frend' and method 'onClick'");
    target.ly_expect_frend = Utils.castView(view, R.id.ly_expect_frend, "field 'ly_expect_frend'", LinearLayout.class);
    lyExpectFrendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_expect_frend = Utils.findRequiredViewAsType(source, R.id.tv_expect_frend, "field 'tv_expect_frend'", TextView.class);
    // These plain fields have no listener, so unbind only nulls them.
    target.ry_img_content = Utils.findRequiredViewAsType(source, R.id.ry_img_content, "field 'ry_img_content'", RecyclerView.class);
    target.tv_img_number = Utils.findRequiredViewAsType(source, R.id.tv_img_number, "field 'tv_img_number'", TextView.class);
    target.switch_prohibit_comments = Utils.findRequiredViewAsType(source, R.id.switch_prohibit_comments, "field 'switch_prohibit_comments'", Switch.class);
    target.switch_gay_hidden = Utils.findRequiredViewAsType(source, R.id.switch_gay_hidden, "field 'switch_gay_hidden'", Switch.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    // At this point tv_1 is only a click source; its TextView is added to textViews further down.
    view = Utils.findRequiredView(source, R.id.tv_1, "method 'onClick'");
    tv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_2 to tv_8 repeat the tv_1 pattern, each with its own reference so it can be detached
    // later.
    view = Utils.findRequiredView(source, R.id.tv_2, "method 'onClick'");
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_3, "method 'onClick'");
    tv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_4, "method 'onClick'");
    tv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Every one of the eight listeners calls the same onClick, so adding a ninth view needs a case
    // there.
    view = Utils.findRequiredView(source, R.id.tv_5, "method 'onClick'");
    tv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_6, "method 'onClick'");
    tv6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_7, "method 'onClick'");
    tv7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last click binding; the list fields are filled after all the listeners are
    // attached.
    view = Utils.findRequiredView(source, R.id.tv_8, "method 'onClick'");
    tv8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // listFilteringNull builds the list without null entries. Because findRequiredViewAsType
    // throws on a missing view, all eight are present, and index 0 is tv_1 through index 7 for
    // tv_8.
    target.textViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_5, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_6, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_7, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_8, "field 'textViews'", TextView.class));
    // The image views follow the same order, so imageViews.get(i) belongs with textViews.get(i).
    target.imageViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_5, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_6, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_7, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_8, "field 'imageViews'", ImageView.class));
    // The frames use the same 1 to 8 order as the two lists above.
    target.frameLayouts = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.fy_1, "field 'frameLayouts'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fy_2, "field 'frameLayouts'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fy_3, "field 'frameLayouts'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fy_4, "field 'frameLayouts'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fy_5, "field 'frameLayouts'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fy_6, "field 'frameLayouts'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fy_7, "field 'frameLayouts'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.fy_8, "field 'frameLayouts'", FrameLayout.class));
  }

  @Override
  public void unbind() {
    PlushActivitsActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so an unbind that fails partway still counts as done.
    this.target = null;

    // These fields are nulled so the activity no longer holds the views once binding ends.
    target.ly_city = null;
    target.tv_city = null;
    target.ly_date = null;
    target.tv_date = null;
    target.ly_time_quantum = null;
    target.tv_time_quantum = null;
    target.ly_expect_frend = null;
    target.tv_expect_frend = null;
    target.ry_img_content = null;
    target.tv_img_number = null;
    target.switch_prohibit_comments = null;
    target.switch_gay_hidden = null;
    target.tv_submit = null;
    target.tv_tip = null;
    // The three lists are dropped whole, not emptied, so any other holder of the same list keeps
    // its items.
    target.textViews = null;
    target.imageViews = null;
    target.frameLayouts = null;

    // Each listener is removed before its reference is dropped, so the view no longer points at
    // the activity through the listener.
    lyCityView.setOnClickListener(null);
    lyCityView = null;
    lyDateView.setOnClickListener(null);
    lyDateView = null;
    lyTimeQuantumView.setOnClickListener(null);
    lyTimeQuantumView = null;
    lyExpectFrendView.setOnClickListener(null);
    lyExpectFrendView = null;
    // tv_1 to tv_8 are detached in the same order in which they were bound.
    tv1View.setOnClickListener(null);
    tv1View = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
    tv3View.setOnClickListener(null);
    tv3View = null;
    tv4View.setOnClickListener(null);
    tv4View = null;
    tv5View.setOnClickListener(null);
    tv5View = null;
    tv6View.setOnClickListener(null);
    tv6View = null;
    tv7View.setOnClickListener(null);
    tv7View = null;
    tv8View.setOnClickListener(null);
    tv8View = null;

    // The base class clears its title views last, after this class's own fields and listeners.
    super.unbind();
  }
}
