package com.garleno;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garleno.moudle.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone for the tests and the start command: launches the launcher activity, runs the
 * main looper while the app's background threads work, and starts each activity the app asks for.
 */
public final class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Listener listener;

    /** Told of each activity once it is shown. */
    public interface Listener {
        void shown(Activity activity);
    }

    public AppHost(Listener listener) {
        this.listener = listener;
    }

    public AppHost() {
        this(null);
    }

    public Activity launch() {
        return show(Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)));
    }

    /** The activity on top. */
    public Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Runs the app until an activity of this class is on top, or fails after timeoutMillis. */
    public <T extends Activity> T waitFor(Class<T> type, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            Activity top = current();
            if (type.isInstance(top)) {
                return type.cast(top);
            }
            sleep();
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown; on top: " + current());
    }

    /** Runs the app until nothing has happened for quietMillis. */
    public void settle(long quietMillis) {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
            sleep();
        }
    }

    /** Runs what is due on the main looper and starts any activity asked for; true if one started. */
    public boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            Activity top = current();
            if (top != null) {
                for (ActivityController<? extends Activity> controller : stack) {
                    if (controller.get() == top) {
                        controller.pause().stop();
                    }
                }
            }
            show(Robolectric.buildActivity(type, intent));
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no class for " + component, e);
        }
        return true;
    }

    private Activity show(ActivityController<? extends Activity> controller) {
        stack.add(controller);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        if (listener != null) {
            listener.shown(controller.get());
        }
        return controller.get();
    }

    /** The texts of the visible text views of an activity, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
