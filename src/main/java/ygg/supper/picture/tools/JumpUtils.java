package ygg.supper.picture.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ygg.supper.picture.PictureVideoPlayActivity;

public class JumpUtils {

    private JumpUtils() {
    }

    /**
     * Opens the built-in player with the bundle ("videoPath", and for a burn-after-view video
     * "isBurn", "id", "mPosition"); an Activity gets its result under requestCode.
     */
    public static void startPictureVideoPlayActivity(Context context, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, PictureVideoPlayActivity.class);
        intent.putExtras(bundle);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
