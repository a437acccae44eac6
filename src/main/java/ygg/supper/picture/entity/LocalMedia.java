package ygg.supper.picture.entity;

/**
 * One picked picture or video. path and realPath are the file's path on the device; cutPath is
 * the cropped copy when the selection asked for cropping.
 */
public class LocalMedia {

    private long id;
    private String path;
    private String realPath;
    private String cutPath;
    private String mimeType;
    private int width;
    private int height;
    private long duration;
    private long size;

    public LocalMedia() {
    }

    public LocalMedia(long id, String path, String mimeType, int width, int height, long duration, long size) {
        this.id = id;
        this.path = path;
        this.realPath = path;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * In milliseconds; 0 for a picture.
     */
    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
