/*
 * Drives the app's Home tab end to end under Robolectric against the server object held by
 * AppHost. Each test seeds members through ServerCalls, signs one user in and launches
 * MainActivity, then taps the Home button and reads the three pages' RecyclerViews. The helpers
 * find the Home fragment by its "home" tag and each HomeContentFragment by its "type" argument (0,
 * 1 or 2), so page numbers in the tests are those argument values. Time moves through
 * AppHost.settle and the main looper's idleFor, which lets location uploads and page loads finish
 * before each assertion.
 */
package com.garleno.moudle.home;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garleno.AppHost;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.garleno.moudle.square.ReportActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ygg.supper.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's Home tab lists people nearby, newly registered and gods/goddesses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomeJobsTest {

    private static final String ME = "13800000101";
    /**
     * Built fresh in start and stopped in stop, so no server or app state carries from one test to
     * the next.
     */
    private AppHost host;

    @Before
    public void start() {
        host = new AppHost();
        // Sets the position the app's location requests report; the first test later expects
        // exactly 23.14 and 113.27 on the server.
        AppHost.standAt(23.14, 113.27);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void memberBrowsesWomenNearbyAndSendsHisPosition() {
        String token = host.signedIn(ME, "男").get("token").getAsString();
        ServerCalls.member(host.server, "13800000102", "女");
        ServerCalls.member(host.server, "13800000103", "男");
        openHome();
        // titles() collects every non-empty TextView under mi_home depth-first, so the tab labels
        // must be the only texts there.
        assertEquals(Arrays.asList("附近", "新注册", "女神"), titles());
        assertEquals(Collections.singletonList("用户0102"), names(0));
        List<String> row = texts(rows(0).getChildAt(0));
        // containsAll checks a subset in any order, because the row also holds other texts whose
        // order the test does not fix.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("在线", "广州市", "设计师", "1.51km")));
        assertEquals(View.GONE, home().getView().findViewById(R.id.tv_tip).getVisibility());

        // the next fix, 20 s later, is sent to the server and becomes the stored position
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Gives the upload request time to reach the server before user/info is read back.
        host.settle(1500);
        JsonObject mine = ServerCalls.call(host.server, token, "user/info").getAsJsonObject("data");
        assertEquals("23.14", mine.get("lat").getAsString());
        assertEquals("113.27", mine.get("lng").getAsString());
        // The position is also kept locally as a string in the same SPUtils store that holds the
        // session flags.
        assertEquals("23.14", SPUtils.getInstance("com.torleria.lantern").getString("lat"));
    }

    @Test
    public void filtersFollowTheServersRules() throws Exception {
        host.signedIn(ME, "男");
        ServerCalls.member(host.server, "13800000102", "女");                 // A: near
        String b = token(ServerCalls.member(host.server, "13800000103", "女"));  // B: 北京
        ServerCalls.member(host.server, "13800000104", "女");                 // C: near, offline, old
        String d = token(ServerCalls.member(host.server, "13800000105", "女"));  // D: 深圳, goddess
        ServerCalls.member(host.server, "13800000106", "男");                 // E: near
        String f = token(ServerCalls.member(host.server, "13800000107", "男"));  // F: 北京
        move(b, "北京市", "39.90", "116.40");
        move(d, "深圳市", "22.54", "114.06");
        move(f, "北京市", "39.91", "116.41");
        // An hour-old lastSeen is what makes C offline, and the 30-day-old createdAt makes C old
        // for the tab-switch below.
        setOnServer("13800000104", "lastSeen", System.currentTimeMillis() - 3600_000L);
        setOnServer("13800000104", "createdAt", System.currentTimeMillis() - 30 * 86400_000L);
        setOnServer("13800000105", "goddess", "Y");
        openHome();
        // opposite sex within 600 km, nearest first; newest first; goddesses only
        assertEquals(Arrays.asList("用户0102", "用户0104", "用户0105"), names(0));
        assertEquals(Arrays.asList("用户0105", "用户0102"), names(1));
        assertEquals(Collections.singletonList("用户0105"), names(2));

        // The online-only toggle drops C, whose lastSeen is an hour old, leaving A then D.
        tap(R.id.tv_is_onliy);
        assertEquals(Arrays.asList("用户0102", "用户0105"), names(0));

        tap(R.id.tv_city);
        // The city chooser opens as a popup window, so its views are reached through the latest
        // popup rather than the fragment.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first list (rv_price) and then the second (rv_city) are both tapped on the Beijing
        // row; tap(RecyclerView, String) matches the row's tv_city text.
        tap(popup.findViewById(R.id.rv_price), "北京市");
        tap(popup.findViewById(R.id.rv_city), "北京市");
        host.settle(1000);
        assertEquals("北京市", ((TextView) home().getView().findViewById(R.id.tv_city)).getText().toString());
        // Only B is left: she is the woman in Beijing, and F, though also there, is a man.
        assertEquals(Collections.singletonList("用户0103"), names(0));

        // Flipping the sex selector turns the third title to the male label and, with Beijing
        // still chosen, leaves F alone on page 0; page 2 is empty because no man is marked as a
        // god.
        tap(R.id.iv_selector_sex);
        assertEquals("男神", titles().get(2));
        assertEquals(Collections.singletonList("用户0107"), names(0));
        assertEquals(Collections.emptyList(), names(2));
    }

    @Test
    public void pagesLoadMoreAndRefresh() {
        host.signedIn(ME, "男");
        // i runs 10 to 20, so eleven women are created, with phones ending 0210 to 0220 and names
        // 用户0210 to 用户0220.
        for (int i = 10; i < 21; i++) {
            ServerCalls.member(host.server, "138000002" + i, "女");
        }
        openHome();
        // getItemCount is used here, not names(), because names() sees only rows laid out on
        // screen; a page holds 10 items.
        assertEquals(10, rows(0).getAdapter().getItemCount());
        drag(0, 1400, 100);                                     // scroll to the end,
        drag(0, 1400, 1000);                                    // pull up there: the next page
        assertEquals(11, rows(0).getAdapter().getItemCount());
        List<String> shown = names(0);
        // The one member that did not fit on page one, 用户0210, is the row appended by the
        // load-more.
        assertEquals("用户0210", shown.get(shown.size() - 1));
        drag(1, 1400, 100);                                     // the new-registrations page counts its own pages
        drag(1, 1400, 1000);
        assertEquals(11, rows(1).getAdapter().getItemCount());
        // Created after the pages loaded, so only the refresh below can bring it in.
        ServerCalls.member(host.server, "13800000299", "女");
        drag(0, 100, 1400);                                     // back to the top,
        drag(0, 200, 700);                                      // pull down: the first page again
        assertEquals(10, rows(0).getAdapter().getItemCount());
        // The refresh drops the eleventh row (back to 10) and the new member now heads the list.
        assertEquals("用户0299", names(0).get(0));
    }

    @Test
    public void womanWithoutInviteCodeIsAskedForOneAndRefusedLocationShowsTheTip() {
        String man = token(ServerCalls.member(host.server, "13800000108", "男"));
        // The man asks the server for an invite code (type 1), then reads it back from
        // user/check/code.
        ServerCalls.call(host.server, man, "user/invited/code", "type", "1");
        String code = ServerCalls.call(host.server, man, "user/check/code").getAsJsonObject("data")
                .get("inviteCode").getAsString();
        String token = token(host.signedIn(ME, "女"));
        SPUtils.getInstance("com.torleria.lantern").put("isInputInviteCode", false);   // as her log-in stored it
        // With both location permissions denied, opening Home makes the activity request them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openHome();

        // the system asks for location; the user refuses: the tip shows, the list stays
        Activity main = host.current();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // One denied result per requested permission, so the arrays passed back have equal length.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Delivering the answer straight to the activity stands in for the user tapping Deny in
        // the system dialog.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        host.settle(500);
        assertEquals(View.VISIBLE, home().getView().findViewById(R.id.tv_tip).getVisibility());
        assertEquals(main.getString(R.string.tip_permission_tip), AppHost.lastToast());
        // Refused location hides no one: as a woman she still sees the one man, and the third
        // title is the male label.
        assertEquals(Collections.singletonList("用户0108"), names(0));
        assertEquals("男神", titles().get(2));

        enterInviteCode("YQ000000");
        host.waitForToast("邀请码无效", 5000);
        // A wrong code leaves the server's dialog flag at N.
        assertEquals("N", info(token).get("dialog").getAsString());

        // she logs in again (no code used yet, so the log-in stores the flag false) and opens Home
        SPUtils.getInstance("com.torleria.lantern").put("isInputInviteCode", false);
        openHome();
        // Lower-cased on purpose: the server accepts it and stores the code in its original form,
        // as the next asserts show.
        enterInviteCode(code.toLowerCase());
        host.settle(1500);
        assertEquals("Y", info(token).get("dialog").getAsString());
        assertEquals(code, info(token).get("obtainCode").getAsString());
        // Success is also recorded locally, so Home will not ask for the code again.
        assertTrue(SPUtils.getInstance("com.torleria.lantern").getBoolean("isInputInviteCode"));
    }

    @Test
    public void reportFromASecondRowNamesThatRowsUser() {
        host.signedIn(ME, "男");
        Map<String, String> ids = new HashMap<>();
        for (String phone : Arrays.asList("13800000102", "13800000104")) {
            // Maps each shown name (用户 plus the phone's last four digits) to that user's id, so
            // the report can be checked against whichever order the list uses.
            ids.put("用户" + phone.substring(7), ServerCalls.member(host.server, phone, "女").get("userId").getAsString());
        }
        openHome();
        List<String> shown = names(0);
        assertEquals(ids.get(shown.get(0)), report(0));
        // Closing ReportActivity returns to Home so the second row can be reported.
        host.current().finish();
        host.settle(500);
        assertEquals(ids.get(shown.get(1)), report(1));
    }

    @Test
    public void positionIsStillSentAfterTheUserLeavesAndComesBack() {
        String token = host.signedIn(ME, "男").get("token").getAsString();
        openHome();
        // The new position is set after Home is open, so only the location update that resumes
        // after leaving and coming back can carry it.
        AppHost.standAt(23.20, 113.30);
        host.leaveAndComeBack();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        host.settle(1500);
        // The server gives the number back as 23.2, without the trailing zero of 23.20.
        assertEquals("23.2", info(token).get("lat").getAsString());
        assertEquals("113.3", info(token).get("lng").getAsString());
    }

    // ------------------------------------------------------------------------------------ helpers

    private void openHome() {
        host.launch();
        // Waits up to 10 s for the main screen before tapping the Home button on it.
        host.waitFor(MainActivity.class, 10000);
        host.click(R.id.rb_home);
        host.settle(1500);
    }

    private static String token(JsonObject user) {
        return user.get("token").getAsString();
    }

    private JsonObject info(String token) {
        return ServerCalls.call(host.server, token, "user/info").getAsJsonObject("data");
    }

    /** Another user moves: his city, resident city and position. */
    private void move(String token, String city, String lat, String lng) {
        ServerCalls.call(host.server, token, "user/update/userInfo", "city", city, "resideCity", city, "lat", lat, "lng", lng);
    }

    /** What only time or a review would change on the server: last seen, sign-up time, goddess. */
    private void setOnServer(String phone, String name, Object value) throws Exception {
        // Holds the monitor of the server's st object while it changes a user, and updates every
        // user whose phone matches; a name that is not declared on the user class throws
        // NoSuchFieldException.
        Object state = field(host.server, "st");
        synchronized (state) {
            for (Object user : ((Map<?, ?>) field(state, "users")).values()) {
                if (phone.equals(field(user, "phone"))) {
                    Field f = user.getClass().getDeclaredField(name);
                    f.setAccessible(true);
                    f.set(user, value);
                }
            }
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Taps the report icon of this row of the nearby page, then the popup's report entry: the user reported. */
    private String report(int row) {
        // getChildAt indexes laid-out children, so the row must be on screen.
        rows(0).getChildAt(row).findViewById(R.id.iv_report).performClick();
        host.settle(300);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_report).performClick();
        // The reported user's id comes from the extra of the ReportActivity the popup starts.
        return host.waitFor(ReportActivity.class, 10000).getIntent().getStringExtra("reportedUserId");
    }

    /** Types a code into the invite-code dialog the Home tab shows and confirms it. */
    private void enterInviteCode(String code) {
        // Needs the dialog to be showing under that tag; getDialog gives its window, where the
        // code is typed.
        DialogFragment dialog = (DialogFragment) home().getChildFragmentManager()
                .findFragmentByTag("InputInviteCodeDialogFragment");
        ((TextView) dialog.getDialog().findViewById(R.id.et_invite_code)).setText(code);
        dialog.getDialog().findViewById(R.id.positive_button).performClick();
    }

    private HomeFragment home() {
        // host.current() must be MainActivity at this point, or the cast fails.
        return (HomeFragment) ((MainActivity) host.current()).getSupportFragmentManager().findFragmentByTag("home");
    }

    private RecyclerView rows(int type) {
        for (Fragment f : home().getChildFragmentManager().getFragments()) {
            if (f instanceof HomeContentFragment && f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(R.id.rv_produck);
            }
        }
        // Reached when no child page carries that type argument.
        throw new AssertionError("no page " + type);
    }

    /** The names the page of this type shows, top to bottom. */
    private List<String> names(int type) {
        RecyclerView list = rows(type);
        List<String> names = new ArrayList<>();
        // Only rows laid out on screen are read, not every adapter item; children without
        // tv_nick_name are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_nick_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private List<String> titles() {
        return texts(home().getView().findViewById(R.id.mi_home));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Empty texts are skipped, so blank labels add no entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Recurses into every child, giving texts in depth-first order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Taps a view of the Home tab, a second after the last tap. */
    private void tap(int id) {
        // Waits before and after the tap so the click lands more than a second after the previous
        // one and its result has loaded.
        host.settle(1100);
        home().getView().findViewById(id).performClick();
        host.settle(1000);
    }

    /** Taps the row of a popup list that shows this text. */
    private void tap(RecyclerView list, String text) {
        host.settle(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_city);
            // contentEquals compares with the TextView's CharSequence without converting it first.
            if (row != null && text.contentEquals(row.getText())) {
                row.performClick();
                host.settle(300);
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(list));
    }

    /** A finger drags the page of this type from one height to another. */
    private void drag(int type, float fromY, float toY) {
        // Events go to the list's parent, the layout that handles pull-to-refresh and load-more.
        View layout = (View) rows(type).getParent();
        long t = SystemClock.uptimeMillis();
        // For drag(0, 1400, 100) the finger goes 1400, 1370, 100, 100: a 30 px first move in the
        // drag's direction, then the jump and a lift at the end; drag(0, 200, 700) gives 200, 230,
        // 700, 700.
        float[] ys = {fromY, fromY + Math.signum(toY - fromY) * 30, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Down, two moves and up, 10 ms apart at x = 100.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
        }
        // Lets the load or refresh that the gesture started finish.
        host.settle(1500);
    }
}
