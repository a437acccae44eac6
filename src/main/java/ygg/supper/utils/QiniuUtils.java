package ygg.supper.utils;

import android.content.Context;
import android.os.Handler;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads one picture to Qiniu with the token the app keeps under "qnUpToken", and reports the
 * stored key (or the failure) on the given handler's thread.
 */
public class QiniuUtils {

    private QiniuUtils() {
    }

    /**
     * @param key the object key; when null one is made like the app's other uploads,
     *            "com.torleria.lantern_" + the current millis + ".jpg"
     */
    public static void uploadFileToQiniu(Context context, String filePath, String key, UploadManager uploadManager,
                                         final Handler handler, final CompleteListener listener) {
        if (filePath == null || !new File(filePath).isFile()) {
            deliverError(handler, listener, "图片不存在");
            return;
        }
        String objectKey = key != null ? key : "com.torleria.lantern_" + System.currentTimeMillis() + ".jpg";
        String token = SPUtils.getInstance().getString("qnUpToken");
        uploadManager.put(filePath, objectKey, token, new UpCompletionHandler() {
            @Override
            public void complete(final String key, final ResponseInfo info, JSONObject response) {
                if (info != null && info.isOK()) {
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            listener.uploadSuccess(key);
                        }
                    });
                } else {
                    deliverError(handler, listener, "上传失败" + (info != null && info.error != null ? "：" + info.error : ""));
                }
            }
        }, null);
    }

    private static void deliverError(Handler handler, final CompleteListener listener, final String error) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                listener.uploadError(error);
            }
        });
    }

    private static void post(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
