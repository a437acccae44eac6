package com.garleno;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garleno.moudle.SplashActivity;

import com.google.gson.JsonObject;
import com.qiniu.android.common.FixedZone;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import stubserver.StubServer;
import ygg.supper.utils.SPUtils;
import ygg.supper.net.RetrofitManager;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone for the tests and the start command: launches the launcher activity, runs the
 * main looper while the app's background threads work, and starts each activity the app asks for.
 */
public final class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> callers = new HashMap<>();
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};

    private final Listener listener;
    private long lastClick;
    private long lastStep;
    private boolean closedSinceTap;
    /** The app's backend (stubs/server), on a free loopback port. */
    public final StubServer server;

    /** Told of each activity once it is shown. */
    public interface Listener {
        void shown(Activity activity);
    }

    public AppHost(Listener listener) {
        this.listener = listener;
        server = StubServer.start(0);
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, server.baseUrl());
        pointUploadZone(server);
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    public AppHost() {
        this(null);
    }

    public Activity launch() {
        return show(Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)), null);
    }

    /**
     * The setting that points the Qiniu upload zone the app names (FixedZone.zone2) at the stub server,
     * which takes uploads over http and https; the phone trusts the server's certificate.
     */
    public static void pointUploadZone(StubServer server) {
        System.setProperty("javax.net.ssl.trustStore", "stubs/server/tls.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stubtls");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            Field zoneInfo = FixedZone.class.getDeclaredField("zoneInfo");
            zoneInfo.setAccessible(true);
            zoneInfo.set(FixedZone.zone2, FixedZone.createZoneInfo(new String[]{server.uploadHost()}));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user presses back on the screen on top, unless a screen closed itself since the last tap. */
    public void back() {
        step();
        if (!closedSinceTap) {
            current().onBackPressed();
            step();
        }
        closedSinceTap = false;
    }

    /** Closes every screen (they leave what they registered) and stops the server. */
    public void stop() {
        for (ActivityController<? extends Activity> controller : stack) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
    }

    /**
     * A member of this sex with a complete profile (ServerCalls.member) whose session this phone kept
     * from an earlier log-in, stored as the log-in screens store it; launch() then starts at the main
     * screen. Returns the member's log-in fields.
     */
    public JsonObject signedIn(String phone, String sex) {
        JsonObject user = ServerCalls.member(server, phone, sex);
        SPUtils store = SPUtils.getInstance("com.torleria.lantern");
        store.put("userIsLogin", true);
        store.put("userToken", user.get("token").getAsString());
        store.put("isSelectSex", true);
        store.put("isInputInviteCode", true);
        store.put("isCompleteUserInfo", true);
        store.put("ryToken", user.get("ryToken").getAsString());
        store.put("username", user.get("userName").getAsString());
        store.put("userId", user.get("userId").getAsString());
        store.put("userPhone", phone);
        store.put("isVip", user.get("isVip").getAsInt());
        store.put("sex", sex);
        store.put("city", user.get("city").getAsString());
        store.put("lan", user.get("lng").getAsString());
        store.put("lat", user.get("lat").getAsString());
        String token = user.get("token").getAsString();
        store.put("qnUpToken", ServerCalls.call(server, token, "user/getupToken").get("data").getAsString());
        store.put("qnUpHost", ServerCalls.call(server, token, "pic/host").get("data").getAsString());
        return user;
    }

    /** The user leaves the app (home key) and comes back to the screen on top. */
    public void leaveAndComeBack() {
        ActivityController<? extends Activity> top = top();
        top.pause().stop();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        top.restart().resume();
        step();
    }

    /** The phone's GPS is on and has a fix here. */
    public static void standAt(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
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

    /**
     * Runs what is due on the main looper, closes finished activities (handing a result to the one that
     * asked for it, which then comes back to the front) and starts any activity asked for; true if
     * something changed.
     */
    public boolean step() {
        // the main looper's clock keeps time with the real one, so what the app posts with a delay runs
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastStep == 0 ? 0 : now - lastStep));
        lastStep = now;
        boolean changed = closeFinished();
        if (changed) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return changed;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (resolved == null) {
                return changed;
            }
            component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> top = top();
            if (top != null) {
                top.pause().stop();
            }
            show(Robolectric.buildActivity(type, intent), top);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no class for " + component, e);
        }
        return true;
    }

    private ActivityController<? extends Activity> top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                return stack.get(i);
            }
        }
        return null;
    }

    private boolean closeFinished() {
        boolean changed = false;
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            changed = true;
            closedSinceTap = true;
            stack.remove(controller);
            if (!activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            ActivityController<? extends Activity> caller = callers.remove(controller);
            if (caller != null && !caller.get().isFinishing()) {
                try {
                    shadowOf(caller.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // started without asking for a result
                }
                if (top() == caller && stack.indexOf(caller) == stack.size() - 1) {
                    caller.restart().resume();
                }
            }
        }
        return changed;
    }

    private Activity show(ActivityController<? extends Activity> controller, ActivityController<? extends Activity> caller) {
        stack.add(controller);
        if (caller != null) {
            callers.put(controller, caller);
        }
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        if (listener != null) {
            listener.shown(controller.get());
        }
        return controller.get();
    }

    /** Types into a text field of the activity on top. */
    public void type(int id, String text) {
        ((TextView) current().findViewById(id)).setText(text);
        step();
    }

    /** Taps a view of the activity on top, a second after the last tap (the app drops faster taps). */
    public void click(int id) {
        long wait = lastClick + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            settle(wait);
        }
        current().findViewById(id).performClick();
        lastClick = System.currentTimeMillis();
        closedSinceTap = false;
        step();
    }

    /** The text of the last toast shown. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the app until a toast with this text shows, or fails after timeoutMillis. */
    public void waitForToast(String text, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!text.equals(lastToast())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no toast \"" + text + "\"; last: " + lastToast());
            }
            step();
            sleep();
        }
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
