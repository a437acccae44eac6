package ygg.supper.picture.listener;

/**
 * Told when an image load starts and when it has ended (loaded or failed).
 */
public interface OnImageCompleteCallback {

    void onShowLoading();

    void onHideLoading();
}
