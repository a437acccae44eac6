// Stand-in for the RongCloud sight (short video) plugin (not served by any registry). A tap opens
// SightRecordActivity; the video it returns ("recordSightUrl", "recordSightTime") is sent as a
// SightMessage (burn-after-read when the bar is in burn mode).
package io.rong.sight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;
import io.rong.sight.record.SightRecordActivity;

import java.io.File;

public class SightPlugin implements IPluginModule {
    private static final int REQUEST_SIGHT = 104;
    private static final int BURN_SECONDS = 10;

    private RongExtension extension;

    public SightPlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        // This stub returns a plain orange colour. The RongCloud plugin returns its video icon
        // drawable.
        return new ColorDrawable(0xFFFF9800);
    }

    @Override
    public String obtainTitle(Context context) {
        // This text is fixed in Chinese whatever the device language. The RongCloud plugin reads
        // its title from a localized string resource.
        return "小视频";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        Intent intent = new Intent(currentFragment.getActivity(), SightRecordActivity.class);
        intent.putExtra("maxRecordDuration", Math.min(10, RongIMClient.getInstance().getVideoLimitTime()));
        extension.startActivityForPluginResult(intent, REQUEST_SIGHT, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SIGHT || resultCode != Activity.RESULT_OK || data == null || extension == null) {
            return;
        }
        String path = data.getStringExtra("recordSightUrl");
        if (path == null || !new File(path).exists()) {
            return;
        }
        SightMessage content = SightMessage.obtain(Uri.fromFile(new File(path)), data.getIntExtra("recordSightTime", 0));
        if (extension.isFireStatus()) {
            content.setDestructTime(BURN_SECONDS);
        }
        RongIM.getInstance().sendMediaMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), content),
                null, null, null);
    }
}
