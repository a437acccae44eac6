/*
 * Binds the seven notification switches of the push settings screen into the activity's fields by
 * id and type, after the base binding has run. It nulls them on unbind so the activity holds no
 * views afterwards.
 */
package com.garleno.moudle.setting;

import android.view.View;
import android.widget.Switch;

import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class MessageSetting_ViewBinding extends BaseTitleActivity_ViewBinding {
  private MessageSetting target;

  /**
   * Uses the window's decor view as the root, so the activity's content view must be set before
   * this runs.
   */
  public MessageSetting_ViewBinding(MessageSetting target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageSetting_ViewBinding(MessageSetting target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent from the layout or is not a Switch, and the quoted
    // field name appears in that error.
    target.chatNotice = Utils.findRequiredViewAsType(source, R.id.chatNotice, "field 'chatNotice'", Switch.class);
    target.joinNotice = Utils.findRequiredViewAsType(source, R.id.joinNotice, "field 'joinNotice'", Switch.class);
    target.interactNotice = Utils.findRequiredViewAsType(source, R.id.interactNotice, "field 'interactNotice'", Switch.class);
    target.codeNotice = Utils.findRequiredViewAsType(source, R.id.codeNotice, "field 'codeNotice'", Switch.class);
    target.requestNotice = Utils.findRequiredViewAsType(source, R.id.requestNotice, "field 'requestNotice'", Switch.class);
    target.voiceNotice = Utils.findRequiredViewAsType(source, R.id.voiceNotice, "field 'voiceNotice'", Switch.class);
    target.vibrateNotice = Utils.findRequiredViewAsType(source, R.id.vibrateNotice, "field 'vibrateNotice'", Switch.class);
  }

  @Override
  public void unbind() {
    MessageSetting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatNotice = null;
    target.joinNotice = null;
    target.interactNotice = null;
    target.codeNotice = null;
    target.requestNotice = null;
    target.voiceNotice = null;
    target.vibrateNotice = null;

    // The base bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
