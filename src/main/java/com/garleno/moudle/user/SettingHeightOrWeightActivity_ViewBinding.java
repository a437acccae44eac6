/*
 * Finds the three views this screen needs in a root view and assigns them to the activity's
 * fields, then clears those fields on unbind. The lookups are required, so a layout that lacks any
 * of the ids fails at bind time.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class SettingHeightOrWeightActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SettingHeightOrWeightActivity target;

  public SettingHeightOrWeightActivity_ViewBinding(SettingHeightOrWeightActivity target) {
    // The window's decor view is the root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingHeightOrWeightActivity_ViewBinding(SettingHeightOrWeightActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingHeightOrWeightActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_content = null;
    target.tv_type = null;
    target.tv_save = null;

    // The parent's bindings are released after this class's own fields.
    super.unbind();
  }
}
