package ygg.supper.utils;

/**
 * The end of a file upload: the stored key, or why it failed.
 */
public interface CompleteListener {

    void uploadSuccess(String path);

    void uploadError(String error);
}
