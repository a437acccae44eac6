/*
 * Runs the whole app under Robolectric with native graphics and records every screen it reaches.
 * The host's listener gets each activity reported as shown; the test prints its class name and
 * visible texts, then draws its decor view into a PNG named by the order of appearance. The test
 * launches, gives the app 4000 to settle, then stops the host.
 */
package com.garleno;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): Robolectric plays the phone. The app starts from its launcher; each
 * screen it shows is printed with its visible texts and saved as target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Counts saved screens; it is incremented before use, so the first file is 01 and the third is
     * 03.
     */
    private int screens;

    @Test
    public void start() {
        AppHost host = new AppHost(new AppHost.Listener() {
            @Override
            public void shown(Activity activity) {
                System.out.println("screen: " + activity.getClass().getName());
                for (String text : AppHost.visibleTexts(activity)) {
                    System.out.println("    " + text);
                }
                save(activity);
            }
        });
        System.out.println("server: " + host.server.baseUrl());
        host.launch();
        host.settle(4000);
        host.stop();
    }

    private void save(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Before layout the decor view can still measure 0, so the display size is used instead
        // and createBitmap always gets a positive size.
        int width = decor.getWidth() > 0 ? decor.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getHeight() > 0 ? decor.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative, so the folder lands under the working directory the test runs in.
        File dir = new File("target/screens");
        dir.mkdirs();
        // A LoginActivity shown third becomes 03-LoginActivity.png; the same class shown twice
        // gets two files because the counter differs.
        File file = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write fails the test rather than being skipped.
            throw new IllegalStateException(e);
        }
        System.out.println("    saved " + file);
    }
}
