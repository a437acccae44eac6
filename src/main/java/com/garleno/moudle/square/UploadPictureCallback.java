/*
 * Takes the result from the picture picker and uploads the first chosen file through the
 * fragment's uploadManager, handing completion to UploadCompletionCallback.
 */
package com.garleno.moudle.square;

import java.util.List;

import ygg.supper.picture.entity.LocalMedia;
import ygg.supper.picture.listener.OnResultCallbackListener;
import ygg.supper.utils.SPUtils;

class UploadPictureCallback implements OnResultCallbackListener<LocalMedia> {
    final SquareFragment fragment;
    UploadPictureCallback(SquareFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResult(List<LocalMedia> result) {
        // Uses only the first item, since the picker allows one. The real path is used when it is
        // non-empty, otherwise the plain path. The key is a fixed prefix, an underscore, the
        // current time in milliseconds and ".jpg", and the token comes from the default
        // preferences store, not the named one.
        fragment.uploadManager.put(result.get(0).getRealPath() != null && !result.get(0).getRealPath().isEmpty() ?
                        result.get(0).getRealPath() :result.get(0).getPath(),
                "com.torleria.lantern" + "_"+ System.currentTimeMillis() + ".jpg", SPUtils.getInstance().getString("qnUpToken"), new UploadCompletionCallback(UploadPictureCallback.this), null);
    }

    @Override
    public void onCancel() {

    }
}
