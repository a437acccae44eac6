// Stand-in for the RongCloud sight recorder (not served by any registry). A plain screen that hands
// the recording to the phone's camera app (MediaStore.ACTION_VIDEO_CAPTURE, limited to the extra
// "maxRecordDuration" seconds), copies the video it returns into the folder of the extra
// "recordSightDir" and returns RESULT_OK with "recordSightUrl" (that file's path) and
// "recordSightTime" (its length in whole seconds, 0 when Android cannot read it).
package io.rong.sight.record;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.common.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SightRecordActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    private int maxDuration;
    private File dir;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxDuration = getIntent().getIntExtra("maxRecordDuration", 10);
        String dirPath = getIntent().getStringExtra("recordSightDir");
        dir = new File(dirPath != null ? dirPath : FileUtils.getMediaDownloadDir(this, "video"));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("最长录制 " + maxDuration + " 秒");
        root.addView(status);
        Button record = new Button(this);
        record.setTag("rc_sight_record");
        record.setText("录制");
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        root.addView(record);
        Button cancel = new Button(this);
        cancel.setTag("rc_sight_cancel");
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);

        if (savedInstanceState == null) {
            capture();
        }
    }

    /**
     * This stub hands recording to whatever camera app answers ACTION_VIDEO_CAPTURE. The RongCloud
     * recorder films in its own camera screen inside the app.
     */
    private void capture() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            status.setText("没有可用的相机应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File video = new File(dir, "sight_" + System.currentTimeMillis() + ".mp4");
        try {
            copy(data.getData(), video);
        } catch (IOException e) {
            status.setText("视频保存失败：" + e.getMessage());
            return;
        }
        Intent result = new Intent();
        result.putExtra("recordSightUrl", video.getAbsolutePath());
        result.putExtra("recordSightTime", seconds(video));
        setResult(RESULT_OK, result);
        finish();
    }

    private void copy(Uri source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot read " + source);
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static int seconds(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return millis != null ? (int) ((Long.parseLong(millis) + 999) / 1000) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
    }
}
