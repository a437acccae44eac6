package com.garleno.moudle.general;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert dialogs.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message, String positiveText,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {
        return showAlertDialog(context, title, message, positiveText, "取消", positiveListener, negativeListener);
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message, String positiveText, String negativeText,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.show();
    }

    /**
     * As showAlertDialog, but only a button closes it.
     */
    public static AlertDialog showUncancelableAlertDialog(Context context, String title, String message, String positiveText, String negativeText,
                                               DialogInterface.OnClickListener positiveListener,
                                               DialogInterface.OnClickListener negativeListener) {
        AlertDialog dialog = showAlertDialog(context, title, message, positiveText, negativeText, positiveListener, negativeListener);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Asks whether to take a photo or pick one from the album.
     */
    public static SelectorImgDialog showSelecorImgTypeDialog(Context context, DialogInterface.OnClickListener cameraListener,
                                                             DialogInterface.OnClickListener albumListener) {
        return new SelectorImgDialog.Builder(context).setCamera(cameraListener).setPhone(albumListener).show();
    }
}
