/*
 * Binds the SMS-code screen's input, resend text and `SpinKitView` spinner on top of the base
 * title bindings, and clears them on `unbind`, which may run only once.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class InputSmsCodeActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private InputSmsCodeActivity target;

    /**
     * Searches the whole window through the decor view.
     */
    public InputSmsCodeActivity_ViewBinding(InputSmsCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InputSmsCodeActivity_ViewBinding(InputSmsCodeActivity target, View source) {
        // The base title bindings are made first.
        super(target, source);

        this.target = target;

        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
        target.tv_agin_send = Utils.findRequiredViewAsType(source, R.id.tv_agin_send, "field 'tv_agin_send'", TextView.class);
        target.spin_kit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spin_kit'", SpinKitView.class);
    }

    @Override
    public void unbind() {
        InputSmsCodeActivity target = this.target;
        // Calling `unbind` twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_code = null;
        target.tv_agin_send = null;
        target.spin_kit = null;

        // The base bindings are cleared after this class's three fields.
        super.unbind();
    }
}
