/*
 * Fills a SquareContentDetailActivity's thirty view fields from its layout and releases them on
 * unbind. Binding and clearing happen in the same order. The parent title binding runs first on
 * construction. It also runs last on unbind, after this class has dropped its target and nulled
 * each field. No listeners are attached here, so unbinding only clears references.
 */
package com.garleno.moudle.square;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;
import com.garleno.wight.RemoteCircleImageView;
import com.garleno.wight.SDAvatarListLayout;

public class SquareContentDetailActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Held only between construction and unbind; null afterwards so repeated unbinding is detected.
   */
  private SquareContentDetailActivity target;

  public SquareContentDetailActivity_ViewBinding(SquareContentDetailActivity target) {
    // Convenience form for when the views live in the activity's own window: the decor view is
    // used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public SquareContentDetailActivity_ViewBinding(SquareContentDetailActivity target, View source) {
    // The parent binding is given the same target and root before any field below is assigned.
    super(target, source);

    this.target = target;

    // Every lookup is required: a missing id or a view of another class throws
    // IllegalStateException naming the quoted field. Fields assigned before the failing lookup
    // keep their values.
    target.iv_user_img = Utils.findRequiredViewAsType(source, R.id.iv_user_img, "field 'iv_user_img'", RemoteCircleImageView.class);
    target.tv_nick_name = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tv_nick_name'", TextView.class);
    // The cast follows the class passed here, not the field's name prefix, so this view must be an
    // ImageView in the layout.
    target.tv_lable = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tv_lable'", ImageView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.ly_activities = Utils.findRequiredViewAsType(source, R.id.ly_activities, "field 'ly_activities'", LinearLayout.class);
    target.tv_even_type = Utils.findRequiredViewAsType(source, R.id.tv_even_type, "field 'tv_even_type'", TextView.class);
    target.tv_activities_time = Utils.findRequiredViewAsType(source, R.id.tv_activities_time, "field 'tv_activities_time'", TextView.class);
    target.expectation = Utils.findRequiredViewAsType(source, R.id.expectation, "field 'expectation'", TextView.class);
    target.tv_adress = Utils.findRequiredViewAsType(source, R.id.tv_adress, "field 'tv_adress'", TextView.class);
    target.tv_site = Utils.findRequiredViewAsType(source, R.id.tv_site, "field 'tv_site'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.ry_img = Utils.findRequiredViewAsType(source, R.id.ry_img, "field 'ry_img'", RecyclerView.class);
    target.ly_prise = Utils.findRequiredViewAsType(source, R.id.ly_prise, "field 'ly_prise'", LinearLayout.class);
    // Custom avatar rows from the project's widget package are looked up and cast like any stock
    // view.
    target.saly_prise = Utils.findRequiredViewAsType(source, R.id.saly_prise, "field 'saly_prise'", SDAvatarListLayout.class);
    target.tv_prise_descs = Utils.findRequiredViewAsType(source, R.id.tv_prise_descs, "field 'tv_prise_descs'", TextView.class);
    target.ly_join = Utils.findRequiredViewAsType(source, R.id.ly_join, "field 'ly_join'", LinearLayout.class);
    target.saly_join = Utils.findRequiredViewAsType(source, R.id.saly_join, "field 'saly_join'", SDAvatarListLayout.class);
    target.tv_join_descs = Utils.findRequiredViewAsType(source, R.id.tv_join_descs, "field 'tv_join_descs'", TextView.class);
    target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", EditText.class);
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.ly_prise_one = Utils.findRequiredViewAsType(source, R.id.ly_prise_one, "field 'ly_prise_one'", LinearLayout.class);
    target.iv_like_number = Utils.findRequiredViewAsType(source, R.id.iv_like_number, "field 'iv_like_number'", ImageView.class);
    target.tv_like_number = Utils.findRequiredViewAsType(source, R.id.tv_like_number, "field 'tv_like_number'", TextView.class);
    target.ly_join_one = Utils.findRequiredViewAsType(source, R.id.ly_join_one, "field 'ly_join_one'", LinearLayout.class);
    target.iv_join_number = Utils.findRequiredViewAsType(source, R.id.iv_join_number, "field 'iv_join_number'", ImageView.class);
    target.tv_join_number = Utils.findRequiredViewAsType(source, R.id.tv_join_number, "field 'tv_join_number'", TextView.class);
    target.ly_over = Utils.findRequiredViewAsType(source, R.id.ly_over, "field 'ly_over'", LinearLayout.class);
    target.tv_comment_tip = Utils.findRequiredViewAsType(source, R.id.tv_comment_tip, "field 'tv_comment_tip'", TextView.class);
    target.rv_comment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rv_comment'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before clearing. Any later unbind then hits the
    // guard below, even if clearing throws.
    SquareContentDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field removes the activity's references to the view tree.
    target.iv_user_img = null;
    target.tv_nick_name = null;
    target.tv_lable = null;
    target.tv_type = null;
    target.tv_time = null;
    target.ly_activities = null;
    target.tv_even_type = null;
    target.tv_activities_time = null;
    target.expectation = null;
    target.tv_adress = null;
    target.tv_site = null;
    target.tv_content = null;
    target.ry_img = null;
    target.ly_prise = null;
    target.saly_prise = null;
    target.tv_prise_descs = null;
    target.ly_join = null;
    target.saly_join = null;
    target.tv_join_descs = null;
    target.et_comment = null;
    target.tv_comment = null;
    target.ly_prise_one = null;
    target.iv_like_number = null;
    target.tv_like_number = null;
    target.ly_join_one = null;
    target.iv_join_number = null;
    target.tv_join_number = null;
    target.ly_over = null;
    target.tv_comment_tip = null;
    target.rv_comment = null;

    // Parent cleanup runs only after this class's own fields are cleared.
    super.unbind();
  }
}
