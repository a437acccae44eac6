/*
 * Uploads one video file to Qiniu under a timestamped key. The result always reaches the listener
 * through a main-looper Handler, so the listener runs on the main thread and never before this
 * method returns.
 */
package ygg.supper.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads one video to Qiniu with the token the app keeps under "qnUpToken", and reports the
 * stored key (or the failure) on the main thread.
 */
public class VideoUtils {

    private VideoUtils() {
    }

    public static void uploadUrlVideo(Context context, String videoPath, UploadManager uploadManager,
                                      final VideoCompleteListener listener) {
        // A new Handler is made for each call; it is bound to the main looper whatever thread
        // calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        if (videoPath == null || !new File(videoPath).isFile()) {
            // Even a missing file is reported by posting, so the error path is asynchronous like
            // the upload path.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.uploadError("视频不存在");
                }
            });
            return;
        }
        // Two uploads in the same millisecond get the same key.
        String key = "com.torleria.lantern_" + System.currentTimeMillis() + ".mp4";
        // The token comes from the default store; when it is absent, "" is sent.
        String token = SPUtils.getInstance().getString("qnUpToken");
        uploadManager.put(videoPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(final String key, final ResponseInfo info, JSONObject response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info != null && info.isOK()) {
                            listener.uploadSuccess(key);
                        } else {
                            // The message is "上传失败", followed by "：" and the ResponseInfo's error
                            // text when there is one.
                            listener.uploadError("上传失败" + (info != null && info.error != null ? "：" + info.error : ""));
                        }
                    }
                });
            }
        }, null);
    }
}
