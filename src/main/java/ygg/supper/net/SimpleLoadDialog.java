/*
 * Wraps a Dialog whose only content is a ProgressBar; the cancelable flag covers both the back key
 * and touches outside the dialog.
 */
package ygg.supper.net;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The loading indicator shown while a request runs.
 */
public class SimpleLoadDialog {

    private final Dialog dialog;

    public SimpleLoadDialog(Context context, boolean cancelable) {
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        // Checks the showing state, so repeated show or dismiss calls do nothing extra.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
