/*
 * Handles the end of the upload that PhotoResultCallback starts. On success, the uploaded key goes
 * to the activity's picRrcordReQuest. On failure, the progress dialog is closed and a failure
 * toast is shown. Either way, the key, response info and JSON response are logged.
 */
package com.garleno.moudle.user;

import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import ygg.supper.utils.UiUtils;

class PhotoUploadCompletionHandler implements UpCompletionHandler {

    final PhotoResultCallback resultCallback;

    PhotoUploadCompletionHandler(PhotoResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info.isOK()) {
            resultCallback.activity. picRrcordReQuest(key);
            Logger.i("qiniu", "Upload Success");
        } else {
            resultCallback.activity.dismissProgressDialog();
            UiUtils.showToast(resultCallback.activity, "图片上传失败，请重试");
            Logger.i("qiniu", "Upload Fail");
        }
        Logger.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
    }

}
