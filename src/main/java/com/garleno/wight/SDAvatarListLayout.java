package com.garleno.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of overlapping round avatars. It holds MAX_COUNT avatar slots, left to right, each one
 * overlapping the slot before it (later slots are drawn on top). setAvatarListListener hands the
 * slots to the caller, which loads the images and hides the slots it does not need.
 */
public class SDAvatarListLayout extends FrameLayout {

    /** Number of avatar slots. */
    private static final int MAX_COUNT = 5;
    /** Avatar diameter in dp. */
    private static final int AVATAR_SIZE_DP = 28;
    /** Horizontal distance between the left edges of two neighbouring avatars, in dp. */
    private static final int AVATAR_STEP_DP = 20;

    private final List<RemoteCircleImageView> imageViewList = new ArrayList<>();

    public SDAvatarListLayout(Context context) {
        super(context);
        init();
    }

    public SDAvatarListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SDAvatarListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int size = dp(AVATAR_SIZE_DP);
        int step = dp(AVATAR_STEP_DP);
        for (int i = 0; i < MAX_COUNT; i++) {
            RemoteCircleImageView imageView = new RemoteCircleImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = i * step;
            addView(imageView, params);
            imageViewList.add(imageView);
        }
    }

    /**
     * Hands the avatar slots, left to right, to the listener at once.
     */
    public void setAvatarListListener(ShowAvatarListener listener) {
        if (listener != null) {
            listener.showImageView(imageViewList);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface ShowAvatarListener {
        void showImageView(List<RemoteCircleImageView> imageViewList);
    }
}
