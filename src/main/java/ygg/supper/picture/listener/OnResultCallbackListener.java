package ygg.supper.picture.listener;

import java.util.List;

/**
 * What the selector hands back: the confirmed items, or a cancel.
 */
public interface OnResultCallbackListener<T> {

    void onResult(List<T> result);

    void onCancel();
}
