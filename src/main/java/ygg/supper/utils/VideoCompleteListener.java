package ygg.supper.utils;

/**
 * The end of a video upload: the stored key, or why it failed.
 */
public interface VideoCompleteListener {

    void uploadSuccess(String path);

    void uploadError(String error);
}
