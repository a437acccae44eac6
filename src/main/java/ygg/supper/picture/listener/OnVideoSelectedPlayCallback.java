package ygg.supper.picture.listener;

/**
 * A player of the app's own, used instead of the built-in one when set.
 */
public interface OnVideoSelectedPlayCallback<T> {

    void startPlayVideo(T media);
}
