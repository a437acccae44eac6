/*
 * Binds the report screen's views from the inflated layout into fields of a ReportActivity and
 * clears them again on unbind. A constructor looks up eleven required views by resource id and
 * assigns each to the matching target field. The parent title binding gets the same target and
 * source first. unbind may run only once. It empties the target reference, then every bound field,
 * then hands over to the parent's unbind.
 */
package com.garleno.moudle.square;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class ReportActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Activity whose fields were filled here; set to null by unbind, which marks the binding as
   * cleared.
   */
  private ReportActivity target;

  public ReportActivity_ViewBinding(ReportActivity target) {
    // With no explicit root, lookups search the activity window's top-level decor view, which
    // covers the whole content the activity has set.
    this(target, target.getWindow().getDecorView());
  }

  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    // The parent binding runs before the target is stored or any field here is assigned.
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view is not of the
    // given class; the quoted text names the field in that error.
    target.rg_report_type = Utils.findRequiredViewAsType(source, R.id.rg_report_type, "field 'rg_report_type'", RadioGroup.class);
    target.rb_report_one = Utils.findRequiredViewAsType(source, R.id.rb_report_one, "field 'rb_report_one'", RadioButton.class);
    target.rb_report_two = Utils.findRequiredViewAsType(source, R.id.rb_report_two, "field 'rb_report_two'", RadioButton.class);
    target.rb_report_three = Utils.findRequiredViewAsType(source, R.id.rb_report_three, "field 'rb_report_three'", RadioButton.class);
    target.rb_report_four = Utils.findRequiredViewAsType(source, R.id.rb_report_four, "field 'rb_report_four'", RadioButton.class);
    target.rb_report_five = Utils.findRequiredViewAsType(source, R.id.rb_report_five, "field 'rb_report_five'", RadioButton.class);
    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", EditText.class);
    target.ry_img_content = Utils.findRequiredViewAsType(source, R.id.ry_img_content, "field 'ry_img_content'", RecyclerView.class);
    target.tv_img_number = Utils.findRequiredViewAsType(source, R.id.tv_img_number, "field 'tv_img_number'", TextView.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    // A second unbind fails here because the reference was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rg_report_type = null;
    target.rb_report_one = null;
    target.rb_report_two = null;
    target.rb_report_three = null;
    target.rb_report_four = null;
    target.rb_report_five = null;
    target.et_remark = null;
    target.ry_img_content = null;
    target.tv_img_number = null;
    target.tv_submit = null;
    target.tv_number = null;

    super.unbind();
  }
}
