package ygg.supper.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ygg.supper.picture.entity.LocalMedia;

/**
 * Starts a selection (gallery or camera) or a preview of pictures, from an Activity or a
 * Fragment.
 */
public final class PictureSelector {

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /**
     * Lists the device's pictures (and videos, for ofAll) to pick from.
     */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, false);
    }

    /**
     * Takes a picture with the camera and hands it back.
     */
    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, true);
    }

    /**
     * Shows the given pictures full screen, starting at position.
     */
    public void externalPicturePreview(int position, List<LocalMedia> medias, int enterAnimation) {
        Context context = getContext();
        if (context == null || medias == null || medias.isEmpty()) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>(medias.size());
        for (LocalMedia media : medias) {
            String path = media.getCutPath();
            if (path == null || path.isEmpty()) {
                path = media.getRealPath() != null && !media.getRealPath().isEmpty() ? media.getRealPath() : media.getPath();
            }
            paths.add(path);
        }
        Intent intent = new Intent(context, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_MODE, PictureSelectorActivity.MODE_PREVIEW);
        intent.putStringArrayListExtra(PictureSelectorActivity.EXTRA_PATHS, paths);
        intent.putExtra(PictureSelectorActivity.EXTRA_POSITION, Math.max(0, Math.min(position, paths.size() - 1)));
        start(intent);
        Activity from = fragment != null ? fragment.getActivity() : activity;
        if (from != null && enterAnimation != 0) {
            from.overridePendingTransition(enterAnimation, 0);
        }
    }

    Context getContext() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    void start(Intent intent) {
        if (fragment != null) {
            fragment.startActivity(intent);
        } else if (activity != null) {
            activity.startActivity(intent);
        }
    }
}
