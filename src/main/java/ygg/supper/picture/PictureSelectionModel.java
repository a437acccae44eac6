package ygg.supper.picture;

import android.content.Context;
import android.content.Intent;

import ygg.supper.picture.config.PictureSelectionConfig;
import ygg.supper.picture.engine.ImageEngine;
import ygg.supper.picture.entity.LocalMedia;
import ygg.supper.picture.listener.OnResultCallbackListener;

/**
 * The settings of one selection, set by chained calls and started by forResult.
 */
public class PictureSelectionModel {

    private final PictureSelector selector;
    private final PictureSelectionConfig config = new PictureSelectionConfig();

    PictureSelectionModel(PictureSelector selector, int chooseMode, boolean camera) {
        this.selector = selector;
        config.chooseMode = chooseMode;
        config.camera = camera;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        config.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        config.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        config.videoMaxSecond = videoMaxSecond;
        return this;
    }

    public PictureSelectionModel isWithVideoImage(boolean withVideoImage) {
        config.withVideoImage = withVideoImage;
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        config.gif = gif;
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        config.cameraButton = camera;
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean enableCrop) {
        config.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        config.circleDimmedLayer = circleDimmedLayer;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        config.freeStyleCropEnabled = freeStyleCropEnabled;
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hideBottomControls) {
        config.hideBottomControls = hideBottomControls;
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        config.showCropFrame = showCropFrame;
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        config.showCropGrid = showCropGrid;
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean previewImage) {
        config.previewImage = previewImage;
        return this;
    }

    public PictureSelectionModel isPreviewEggs(boolean previewEggs) {
        config.previewEggs = previewEggs;
        return this;
    }

    /**
     * Opens the selector; the confirmed items (or a cancel) go to the listener on the main
     * thread.
     */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        Context context = selector.getContext();
        if (context == null) {
            return;
        }
        PictureSelectorActivity.pendingConfig = config;
        PictureSelectorActivity.pendingListener = listener;
        Intent intent = new Intent(context, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_MODE,
                config.camera ? PictureSelectorActivity.MODE_CAMERA : PictureSelectorActivity.MODE_GALLERY);
        selector.start(intent);
    }
}
