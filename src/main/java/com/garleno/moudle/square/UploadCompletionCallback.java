/*
 * Qiniu upload completion handler for the join-event photo. On success it passes the uploaded key
 * to the fragment's adapter through joinAction; on failure it closes the fragment's progress
 * dialog and shows a retry toast. Both outcomes log the key, response info and JSON.
 */
package com.garleno.moudle.square;

import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import ygg.supper.YggApplication;
import ygg.supper.utils.UiUtils;

class UploadCompletionCallback implements UpCompletionHandler {
    final UploadPictureCallback callback;

    UploadCompletionCallback(UploadPictureCallback callback) {
        this.callback = callback;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info.isOK()) {
            // Reaches the fragment through the picture callback that created this handler; the
            // null check skips joinAction when no adapter exists.
            if (callback.fragment.squareContentAdapter != null) {
                callback.fragment.squareContentAdapter.joinAction(key);
            }
            Logger.i("qiniu", "Upload Success");

        } else {
            callback.fragment.dismissProgressDialog();
            UiUtils.showToast(YggApplication.getInstance(), "图片上传失败，请重试");
            Logger.i("qiniu", "Upload Fail");
        }
        Logger.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
    }
}
