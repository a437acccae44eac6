/*
 * Binds the square fragment's views to its fields and wires thirteen of them to the fragment's
 * single onClick handler. The constructor needs the fragment's root view, because a fragment has
 * no window of its own to search. Each clickable view is found first as a plain View. It is then
 * cast to its field type, kept in a private field here, and given a debouncing click listener.
 * unbind may run once: it nulls the twenty-five fragment fields, then detaches each listener
 * through the stored views and drops them.
 */
package com.garleno.moudle.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garleno.R;
import com.garleno.wight.MZBannerView;
import com.garleno.wight.RemoteCircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

/**
 * Implements Unbinder directly with no parent binding, so unbind calls no super method and the
 * constructor binds everything itself.
 */
public class SquareFragment_ViewBinding implements Unbinder {
  private SquareFragment target;

  /**
   * Each *ClickView field keeps the clickable view that got a listener, so unbind can remove that
   * listener without reading the fragment's fields.
   */
  private View ivUserImgClickView;

  private View tvHealthClickView;

  private View tvPartyClickView;

  private View tvFineFoodClickView;

  private View tvMovieClickView;

  private View tvGameClickView;

  private View tvTravelClickView;

  private View tvShoppingClickView;

  private View tvChatClickView;

  private View lyPlushTimeClickView;

  private View lySexClickView;

  private View lyCityClickView;

  private View floatingActionButtonClickView;

  /**
   * target is final because every anonymous listener below captures it to forward clicks.
   */
  public SquareFragment_ViewBinding(final SquareFragment target, View source) {
    this.target = target;

    View view;
    // Clickable views are looked up untyped first; the description names both the field and the
    // onClick method so a missing id reports both uses.
    view = Utils.findRequiredView(source, R.id.iv_user_img, "field 'iv_user_img' and method 'onClick'");
    // The same view is then cast to the field's class, which throws IllegalStateException on a
    // type mismatch.
    target.iv_user_img = Utils.castView(view, R.id.iv_user_img, "field 'iv_user_img'", RemoteCircleImageView.class);
    ivUserImgClickView = view;
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // handled, so quick repeated taps do not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All thirteen listeners call the same method with the clicked view, which is what lets
        // one handler tell the views apart.
        target.onClick(clicked);
      }
    });
    // The banner is bound as a field only; it gets no click listener and no stored click view.
    target.iv_banner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'iv_banner'", MZBannerView.class);
    view = Utils.findRequiredView(source, R.id.tv_health, "field 'tv_health' and method 'onClick'");
    target.tv_health = Utils.castView(view, R.id.tv_health, "field 'tv_health'", TextView.class);
    tvHealthClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_party, "field 'tv_party' and method 'onClick'");
    target.tv_party = Utils.castView(view, R.id.tv_party, "field 'tv_party'", TextView.class);
    tvPartyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fine_food, "field 'tv_fine_food' and method 'onClick'");
    target.tv_fine_food = Utils.castView(view, R.id.tv_fine_food, "field 'tv_fine_food'", TextView.class);
    tvFineFoodClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_movie, "field 'tv_movie' and method 'onClick'");
    target.tv_movie = Utils.castView(view, R.id.tv_movie, "field 'tv_movie'", TextView.class);
    tvMovieClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_game, "field 'tv_game' and method 'onClick'");
    target.tv_game = Utils.castView(view, R.id.tv_game, "field 'tv_game'", TextView.class);
    tvGameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_travel, "field 'tv_travel' and method 'onClick'");
    target.tv_travel = Utils.castView(view, R.id.tv_travel, "field 'tv_travel'", TextView.class);
    tvTravelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shopping, "field 'tv_shopping' and method 'onClick'");
    target.tv_shopping = Utils.castView(view, R.id.tv_shopping, "field 'tv_shopping'", TextView.class);
    tvShoppingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat, "field 'tv_chat' and method 'onClick'");
    target.tv_chat = Utils.castView(view, R.id.tv_chat, "field 'tv_chat'", TextView.class);
    tvChatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_plush_time, "field 'ly_plush_time' and method 'onClick'");
    target.ly_plush_time = Utils.castView(view, R.id.ly_plush_time, "field 'ly_plush_time'", LinearLayout.class);
    lyPlushTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The label and icon inside ly_plush_time are plain fields; only the enclosing layout has a
    // listener. The same holds for the sex and city rows below.
    target.tv_plush_time = Utils.findRequiredViewAsType(source, R.id.tv_plush_time, "field 'tv_plush_time'", TextView.class);
    target.iv_plush_time = Utils.findRequiredViewAsType(source, R.id.iv_plush_time, "field 'iv_plush_time'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_sex, "field 'ly_sex' and method 'onClick'");
    target.ly_sex = Utils.castView(view, R.id.ly_sex, "field 'ly_sex'", LinearLayout.class);
    lySexClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_city, "field 'ly_city' and method 'onClick'");
    target.ly_city = Utils.castView(view, R.id.ly_city, "field 'ly_city'", LinearLayout.class);
    lyCityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.iv_city = Utils.findRequiredViewAsType(source, R.id.iv_city, "field 'iv_city'", ImageView.class);
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    // The floating action button follows the same find, cast, store and listen steps as the text
    // entries above.
    view = Utils.findRequiredView(source, R.id.floatingActionButton, "field 'floatingActionButton' and method 'onClick'");
    target.floatingActionButton = Utils.castView(view, R.id.floatingActionButton, "field 'floatingActionButton'", FloatingActionButton.class);
    floatingActionButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The refresh container and its header and footer are bound as typed fields only; their
    // behavior is not configured here.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.refresh_header = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refresh_header'", BezierRadarHeader.class);
    target.refresh_footer = Utils.findRequiredViewAsType(source, R.id.refresh_footer, "field 'refresh_footer'", BallPulseFooter.class);
    target.appbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied and nulled first, so a second unbind throws here instead of clearing
    // twice.
    SquareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-five fragment fields are nulled, including those whose views still carry
    // listeners at this point.
    target.iv_user_img = null;
    target.iv_banner = null;
    target.tv_health = null;
    target.tv_party = null;
    target.tv_fine_food = null;
    target.tv_movie = null;
    target.tv_game = null;
    target.tv_travel = null;
    target.tv_shopping = null;
    target.tv_chat = null;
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
    target.floatingActionButton = null;
    target.refreshLayout = null;
    target.refresh_header = null;
    target.refresh_footer = null;
    target.appbarlayout = null;

    // Listeners are removed through the stored views, which still hold the clickable instances
    // after the fragment fields above are nulled. Each stored view is then nulled so this binding
    // no longer references it.
    ivUserImgClickView.setOnClickListener(null);
    ivUserImgClickView = null;
    tvHealthClickView.setOnClickListener(null);
    tvHealthClickView = null;
    tvPartyClickView.setOnClickListener(null);
    tvPartyClickView = null;
    tvFineFoodClickView.setOnClickListener(null);
    tvFineFoodClickView = null;
    tvMovieClickView.setOnClickListener(null);
    tvMovieClickView = null;
    tvGameClickView.setOnClickListener(null);
    tvGameClickView = null;
    tvTravelClickView.setOnClickListener(null);
    tvTravelClickView = null;
    tvShoppingClickView.setOnClickListener(null);
    tvShoppingClickView = null;
    tvChatClickView.setOnClickListener(null);
    tvChatClickView = null;
    lyPlushTimeClickView.setOnClickListener(null);
    lyPlushTimeClickView = null;
    lySexClickView.setOnClickListener(null);
    lySexClickView = null;
    lyCityClickView.setOnClickListener(null);
    lyCityClickView = null;
    floatingActionButtonClickView.setOnClickListener(null);
    floatingActionButtonClickView = null;
  }
}
