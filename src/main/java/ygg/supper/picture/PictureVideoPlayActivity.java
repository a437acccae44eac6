/*
 * Plays one video chosen by intent extras in a view built in code, with no layout file. For a
 * burn-after-view video the result is set before any checks, so the caller gets it however the
 * screen closes. Such a video gets no playback controls and closes itself once it completes. The
 * playback position is kept in one field: onPause writes it, and onResume and a restored instance
 * state read it back.
 */
package ygg.supper.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * The built-in player (JumpUtils.startPictureVideoPlayActivity): plays "videoPath" (a file or a
 * URL) full screen. A burn-after-view video ("isBurn") counts as seen once opened: the screen
 * answers 200 with its "id" and "mPosition" so the caller can mark it, and closes when it has
 * played through.
 */
public class PictureVideoPlayActivity extends Activity {

    public static final int RESULT_VIEWED = 200;

    private VideoView videoView;
    private int playPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String videoPath = intent.getStringExtra("videoPath");
        final boolean burn = intent.getBooleanExtra("isBurn", false);
        // Set this early so the caller still receives 200 with the id when the path is empty or
        // the user taps away at once.
        if (burn) {
            Intent result = new Intent();
            result.putExtra("id", intent.getStringExtra("id"));
            result.putExtra("mPosition", intent.getIntExtra("mPosition", 0));
            setResult(RESULT_VIEWED, result);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A tap on the black area outside the video closes the screen, whatever has played.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);

        if (videoPath == null || videoPath.isEmpty()) {
            Toast.makeText(this, "视频地址为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Burn videos have no controller, so the user cannot seek back or pause to watch again.
        if (!burn) {
            MediaController controller = new MediaController(this);
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
        }
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (burn) {
                    finish();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(PictureVideoPlayActivity.this, "视频无法播放", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so the completion listener is not
                // called and a failed burn video stays open until tapped.
                return true;
            }
        });
        // A path starting with "/" such as "/sdcard/a.mp4" becomes a file URI. Anything else, such
        // as a content or network address, is parsed as given.
        Uri uri = videoPath.startsWith("/") ? Uri.fromFile(new java.io.File(videoPath)) : Uri.parse(videoPath);
        videoView.setVideoURI(uri);
        // After a rotation this restores the position that onSaveInstanceState stored from the
        // last onPause.
        if (savedInstanceState != null) {
            playPosition = savedInstanceState.getInt("playPosition", 0);
        }
        videoView.seekTo(playPosition);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Read the position before pausing, so onResume and onSaveInstanceState both see where
            // playback stopped.
            playPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && !videoView.isPlaying()) {
            videoView.seekTo(playPosition);
            videoView.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("playPosition", playPosition);
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
