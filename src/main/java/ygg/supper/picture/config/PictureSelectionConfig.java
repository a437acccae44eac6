package ygg.supper.picture.config;

import ygg.supper.picture.engine.ImageEngine;
import ygg.supper.picture.listener.OnVideoSelectedPlayCallback;

/**
 * The settings of one selection, as the chained calls of PictureSelectionModel left them.
 * Those that change what is listed, what may be picked and what is handed back are honoured by
 * the selector; the others (preview and crop-screen looks) are kept as given.
 */
public class PictureSelectionConfig {

    /**
     * A player of the app's own for videos; when null the built-in player is used.
     */
    public static OnVideoSelectedPlayCallback<String> customVideoPlayCallback;

    /** PictureMimeType.ofAll() or ofImage(). */
    public int chooseMode = PictureMimeType.TYPE_ALL;
    /** Take a picture straight away instead of listing the gallery. */
    public boolean camera;
    public ImageEngine imageEngine;
    public int maxSelectNum = 9;
    /** Videos longer than this many seconds are not listed; 0 = no limit. */
    public int videoMaxSecond;
    /** Whether pictures and videos may be picked together (ofAll only). */
    public boolean withVideoImage;
    /** Whether GIF pictures are listed. */
    public boolean gif;
    /** Whether the gallery offers a button to take a picture. */
    public boolean cameraButton = true;
    /** Whether picked pictures get a cropped copy (LocalMedia.getCutPath()). */
    public boolean enableCrop;
    /** A round crop frame: the cropped copy is the centred square. */
    public boolean circleDimmedLayer;
    /** A crop frame that the user may size freely: without a square frame the whole picture is kept. */
    public boolean freeStyleCropEnabled;
    public boolean hideBottomControls;
    public boolean showCropFrame = true;
    public boolean showCropGrid = true;
    public boolean previewImage;
    public boolean previewEggs;
}
