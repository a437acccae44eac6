package com.garleno.moudle.user;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.List;

import ygg.supper.picture.entity.LocalMedia;
import ygg.supper.picture.listener.OnResultCallbackListener;
import ygg.supper.utils.SPUtils;

class PhotoResultCallback implements OnResultCallbackListener<LocalMedia> {
    final PersonalHomePageActivity activity;

    PhotoResultCallback(PersonalHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<LocalMedia> medias) {
        UploadManager uploadManager = activity.uploadManager;
        // Only the first selected item is uploaded; an empty list throws
        // IndexOutOfBoundsException. The real path is preferred, and the plain path is used when
        // it is null or empty.
        String localImg = (medias.get(0).getRealPath() != null && (!medias.get(0).getRealPath().isEmpty())) ? medias.get(0).getRealPath() : medias.get(0).getPath();
        // Key is prefix plus current millis, e.g. 1700000000000 gives
        // "com.torleria.lantern_1700000000000.jpg"; always ".jpg" whatever the file format, and
        // two uploads in the same millisecond get the same key.
        String key = "com.torleria.lantern_" + System.currentTimeMillis() + "." + "jpg";
        UpCompletionHandler completionHandler=new PhotoUploadCompletionHandler(this);
        // The upload token must already be stored under "qnUpToken".
        String token = SPUtils.getInstance().getString("qnUpToken");
        uploadManager.put(localImg, key, token, completionHandler, null);
    }

    @Override
    public void onCancel() {
    }

}
