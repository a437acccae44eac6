/*
 * Drives the app under Robolectric through the Settings screens and checks each change both on
 * screen and on the server that ServerCalls reaches. Each test gets a new AppHost in start and
 * stops it in stop. Most tests begin with openSettings, which stores a signed-in member and walks
 * from the main screen into Settings. reopen then leaves a sub-screen and enters it again, so
 * switch states are read from a newly built screen. Values the app keeps on the phone are read
 * back through store(), and server state through call and code.
 */
package com.garleno.moudle.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garleno.AppHost;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.garleno.moudle.user.InputSmsCodeActivity;
import com.garleno.moudle.user.LoginActivity;
import com.garleno.moudle.user.PersonalHomeActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import ygg.supper.YggApplication;
import ygg.supper.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * Replaced in start and shut down in stop, so each test method works with its own launch of
     * the app.
     */
    private AppHost host;

    @Before
    public void start() {
        host = new AppHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    private static SPUtils store() {
        // The preference file where the app keeps its session, phone number, lock pattern and
        // login flag; tests read these keys directly to check what a screen saved.
        return SPUtils.getInstance("com.torleria.lantern");
    }

    /** A woman member whose session the phone kept, from the app's start through Mine to Settings. */
    private void openSettings(String phone) {
        // The session is stored before launch so the app opens on the main screen rather than the
        // login flow; each wait below allows up to ten seconds for the next screen.
        host.signedIn(phone, "女");
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        host.click(R.id.iv_user_img);
        host.waitFor(PersonalHomeActivity.class, 10000);
        host.click(R.id.tv_setting);
        host.waitFor(SettingCenterActivity.class, 10000);
    }

    /** Back to Settings, then into one of its screens again. */
    private void reopen(int entry, Class<? extends Activity> screen) {
        // The title bar's left image leaves the sub-screen for Settings, and clicking the entry
        // builds the screen anew, so its switches show what was saved rather than what was just
        // tapped; the 500 ms settle lets it load.
        host.click(R.id.title_left_image_one);
        host.click(entry);
        host.waitFor(screen, 10000);
        host.settle(500);
    }

    private boolean checked(int id) {
        // Reads from whichever activity is on top, so it must be called only once the screen
        // holding the switch has come up.
        return ((Switch) host.current().findViewById(id)).isChecked();
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private JsonObject call(String token, String path, String... params) {
        return ServerCalls.call(host.server, token, path, params);
    }

    private int code(String token, String path, String... params) {
        // Returns the reply's numeric code field; the server checks below compare it with 200 for
        // success and -1 for refusal.
        return call(token, path, params).get("code").getAsInt();
    }

    /** One finger down on the first dot (0-8 in reading order), across the others, then up. */
    private void draw(int... dots) {
        android.view.View view = host.current().findViewById(R.id.lock_pattern);
        // The loop runs dots.length + 1 times: the first pass sends ACTION_DOWN, the middle passes
        // ACTION_MOVE, and the extra last pass is clamped to the final dot and sends ACTION_UP
        // there. For 0,1,2,5 that is DOWN at 0, MOVE at 1, 2 and 5, then UP at 5.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            // Dots sit at the centres of a 3x3 grid, at one, three and five sixths of the view;
            // dot 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so x = width * 5/6 and y = height *
            // 3/6.
            float x = view.getWidth() * (dot % 3 * 2 + 1) / 6f, y = view.getHeight() * (dot / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The loop index serves as the event time after a down time of 0, so the events arrive
            // in increasing time order.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, x, y, 0));
        }
        host.settle(200);
    }

    @Test
    public void privacySwitchesHideMeFromOthers() {
        openSettings("13900000011");
        // Builds the exact "userId":"…" fragment, so contains() matches this member's entry in the
        // server's JSON and not some other field.
        String me = "\"userId\":\"" + store().getString("userId") + "\"";
        String other = ServerCalls.member(host.server, "13900000012", "男").get("token").getAsString();
        // Before any switch is touched, the member of the other sex finds her in the same city;
        // this is what makes the later absence meaningful.
        assertTrue(call(other, "user/nearby", "city", "广州市").toString().contains(me));

        host.click(R.id.tv_pricavy_setting);
        host.waitFor(PrivacySettingActivity.class, 10000);
        host.settle(300);
        // One click on each of the four privacy switches; the check after reopening expects every
        // one of them on.
        for (int id : new int[]{R.id.st_hide, R.id.st_hideDistance, R.id.st_hideOnline, R.id.st_weChatStatus}) {
            host.click(id);
        }
        host.settle(500);
        // After the 500 ms settle the server must already hold the change: the other member no
        // longer finds her nearby.
        assertFalse(call(other, "user/nearby", "city", "广州市").toString().contains(me));
        JsonObject seen = call(other, "user/info", "userId", store().getString("userId")).getAsJsonObject("data");
        assertEquals("Y", seen.get("hide").getAsString());
        // Concatenating the three fields checks in one assertion that location, online time and
        // WeChat id all come back empty to the other member.
        assertEquals("", seen.get("lat").getAsString() + seen.get("onlineTime").getAsString() + seen.get("weChat").getAsString());

        reopen(R.id.tv_pricavy_setting, PrivacySettingActivity.class);
        assertTrue(checked(R.id.st_hide) && checked(R.id.st_hideDistance) && checked(R.id.st_hideOnline) && checked(R.id.st_weChatStatus));
    }

    @Test
    public void notificationSwitchesStayAsSetOnReopening() {
        openSettings("13900000021");
        host.click(R.id.tv_message_setting);
        host.waitFor(MessageSetting.class, 10000);
        host.settle(300);
        // The join notice starts on, so the click below turns it off.
        assertTrue(checked(R.id.joinNotice));
        host.click(R.id.joinNotice);
        host.click(R.id.vibrateNotice);
        host.settle(300);
        // The member's own token reads the server copy, which proves the two clicks were sent and
        // not only drawn; a switch that is off is stored as "N".
        JsonObject mine = call(store().getString("userToken"), "user/info").getAsJsonObject("data");
        assertEquals("N", mine.get("joinNotice").getAsString());
        assertEquals("N", mine.get("vibrateNotice").getAsString());

        reopen(R.id.tv_message_setting, MessageSetting.class);
        assertFalse(checked(R.id.joinNotice) || checked(R.id.vibrateNotice));
        // The two switches that were not touched stay on, so turning one notice off leaves its
        // neighbours alone.
        assertTrue(checked(R.id.chatNotice) && checked(R.id.interactNotice));
    }

    @Test
    public void phoneNumberIsChangedAndTheNewOneLogsIn() {
        openSettings("13900000031");
        String me = store().getString("userId");
        host.click(R.id.tv_update_phote);
        UpdatePhoneActivity old = host.waitFor(UpdatePhoneActivity.class, 10000);
        // A seven-digit number is refused on the phone with the no-phone tip toast, before any
        // code screen opens.
        host.type(R.id.et_phone, "1390000");
        host.click(R.id.tv_get_sms_code);
        assertEquals(old.getString(R.string.login_no_phone_tip), AppHost.lastToast());

        host.type(R.id.et_phone, "13900000031");
        host.click(R.id.tv_get_sms_code);
        InputSmsCodeActivity sms = host.waitFor(InputSmsCodeActivity.class, 10000);
        // verSmsType 3 is the code screen's mode for confirming the current number during a phone
        // change.
        assertEquals(3, sms.getIntent().getIntExtra("verSmsType", -1));
        // The code is taken from the extra the code screen was started with, so no real SMS is
        // needed.
        host.type(R.id.et_code, sms.getIntent().getStringExtra("login_send_code"));
        host.settle(300);
        UpdatePhoneActivity fresh = host.waitFor(UpdatePhoneActivity.class, 10000);
        // Once the old number is confirmed, the phone screen opens again with type 2, the step
        // that takes the new number.
        assertEquals(2, fresh.getIntent().getIntExtra("type", -1));
        host.type(R.id.et_phone, "13900000032");
        host.click(R.id.tv_get_sms_code);
        host.settle(500);

        assertTrue(fresh.isFinishing());
        assertEquals("13900000032", store().getString("userPhone"));
        // Logging in with the new number returns the same user id, so the account kept its
        // identity; the old number now maps to no user.
        assertEquals(me, call(null, "LoginRegister/login/register", "phone", "13900000032").getAsJsonObject("data")
                .getAsJsonObject("userInfo").get("userId").getAsString());
        assertTrue(call(null, "LoginRegister/login/register", "phone", "13900000031").getAsJsonObject("data").get("userInfo").isJsonNull());
    }

    @Test
    public void onlyTheOwnNumberGetsCodesAndANewNumberMustBeFree() {
        String token = ServerCalls.member(host.server, "13900000091", "女").get("token").getAsString();
        ServerCalls.member(host.server, "13900000092", "男");
        String ask = "LoginRegister/requestCaptcha", update = "user/update/userInfo";
        // Asking for a code on another member's number is refused for both code types.
        assertEquals(-1, code(token, ask, "phone", "13900000092", "type", "sms_tmp_resetinfo"));  // another's number
        assertEquals(-1, code(token, ask, "phone", "13900000092", "type", "sms_tmp_resetpwd"));
        // The change is refused while she has not yet asked for a code on her own number; the same
        // new number is accepted at the end, so the order of these calls matters.
        assertEquals(-1, code(token, update, "phone", "13900000093"));  // the number in use not checked first
        assertEquals(200, code(token, ask, "phone", "13900000091", "type", "sms_tmp_resetinfo"));
        // Even after the code request, a number held by another member is refused.
        assertEquals(-1, code(token, update, "phone", "13900000092"));  // taken
        assertEquals(200, code(token, update, "phone", "13900000093"));
    }

    @Test
    public void lockPatternIsAskedForOnReturnAndResetThroughAnSmsCode() throws Exception {
        openSettings("13900000041");
        host.click(R.id.tv_setting_unlock_pattern);
        host.waitFor(LockSetupActivity.class, 10000);
        // Drawing the same four-dot pattern twice sets the lock; the stored key is the dot numbers
        // in drawing order.
        draw(0, 1, 2, 5);
        draw(0, 1, 2, 5);
        assertTrue(store().getBoolean("HAVE_LOCK_KEY"));
        assertEquals("0125", store().getString("LOCK_KEY"));

        // After the app goes to the background and returns, it shows the lock screen in type 1,
        // the checking mode.
        host.leaveAndComeBack();
        LockSetupActivity lock = host.waitFor(LockSetupActivity.class, 10000);
        assertEquals(1, lock.getIntent().getIntExtra("type", -1));
        draw(3, 4, 5, 8);
        assertEquals("手势密码不正确，请重新绘制", text(R.id.tv_tip_one));
        host.click(R.id.tv_forget_password);
        ForgetLockPasswordActivity forget = host.waitFor(ForgetLockPasswordActivity.class, 10000);
        host.type(R.id.et_phone, "13900000041");
        host.click(R.id.tv_get_sms_code);
        InputSmsCodeActivity sms = host.waitFor(InputSmsCodeActivity.class, 10000);
        // verSmsType 4 is the code screen's mode for a forgotten pattern; the code is typed from
        // the intent extra, as in the phone test.
        assertEquals(4, sms.getIntent().getIntExtra("verSmsType", -1));
        host.type(R.id.et_code, sms.getIntent().getStringExtra("login_send_code"));
        host.settle(600);
        // After the code, the lock screen takes a new pattern twice, then finishes with the key
        // set to the new dot string.
        draw(6, 7, 8, 5, 4);
        draw(6, 7, 8, 5, 4);
        assertTrue(lock.isFinishing());
        assertEquals("67854", store().getString("LOCK_KEY"));

        host.leaveAndComeBack();
        // The new pattern now unlocks the app and leads back to Settings.
        draw(6, 7, 8, 5, 4);
        host.waitFor(SettingCenterActivity.class, 10000);
    }

    @Test
    public void patternRulesShortMismatchedChangeAndCancel() {
        openSettings("13900000061");
        host.click(R.id.tv_setting_unlock_pattern);
        host.waitFor(LockSetupActivity.class, 10000);
        // Three dots are below the four-dot minimum and produce the too-short tip.
        draw(0, 1, 2);
        assertEquals("至少连接4个点，请重试", text(R.id.tv_tip_one));
        draw(0, 1, 2, 5);
        // A different second drawing leaves the lock unset, and the next drawing is compared with
        // the first again, so repeating 0,1,2,5 sets it.
        draw(0, 1, 2, 4);
        assertEquals("与上次不一致，请重新绘制", text(R.id.tv_tip_one));
        assertFalse(store().getBoolean("HAVE_LOCK_KEY"));
        draw(0, 1, 2, 5);
        assertEquals("0125", store().getString("LOCK_KEY"));

        // change: the pattern in use first (a wrong one is refused), then the new one twice
        host.click(R.id.tv_setting_unlock_pattern);
        // With a lock already set, the entry asks in a dialog; its negative button leads to
        // changing the pattern.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.waitFor(LockSetupActivity.class, 10000);
        draw(3, 4, 5, 8);
        assertEquals("手势密码不正确，请重新绘制", text(R.id.tv_tip_one));
        // The pattern in use is accepted first, and only then is the new one drawn twice.
        draw(0, 1, 2, 5);
        draw(3, 4, 5, 8);
        draw(3, 4, 5, 8);
        assertEquals("3458", store().getString("LOCK_KEY"));

        // cancel: only the pattern in use turns the lock off
        host.click(R.id.tv_setting_unlock_pattern);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(LockSetupActivity.class, 10000);
        // 0,1,2,5 is no longer the pattern in use, so the lock stays on; the current 3,4,5,8 turns
        // it off with a toast.
        draw(0, 1, 2, 5);
        assertTrue(store().getBoolean("HAVE_LOCK_KEY"));
        draw(3, 4, 5, 8);
        assertEquals("开锁图案已被取消", AppHost.lastToast());
        assertFalse(store().getBoolean("HAVE_LOCK_KEY"));
    }

    @Test
    public void clearingTheCacheEmptiesGlidesDiskCache() throws Exception {
        String picture = host.server.baseUrl() + "pic/host";   // something the app's Glide fetched earlier
        // Glide's submit().get() blocks until the file is on disk and may not be called on the
        // main thread, so the download runs on its own thread; join waits up to ten seconds for
        // it.
        Thread load = new Thread(() -> {
            try {
                Glide.with(RuntimeEnvironment.getApplication()).downloadOnly().load(picture).submit().get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        load.start();
        load.join(10000);
        // Glide's disk cache lives in glide_cache under the app's base cache directory, and it
        // must hold at least one file before clearing.
        File cache = new File(YggApplication.getInstance().getBaseCacheDir(), "glide_cache");
        assertTrue(cache.listFiles().length > 0);

        openSettings("13900000071");
        assertNotEquals("0.0Byte", text(R.id.tv_CacheSize));
        host.click(R.id.ly_clear_cache);
        // The size label is checked right after the click, while the files are only counted after
        // a 500 ms settle, giving the deletion time to finish.
        assertEquals("0.0Byte", text(R.id.tv_CacheSize));
        host.settle(500);
        assertEquals(0, cache.listFiles().length);
    }

    @Test
    public void logOutClearsTheSessionAndTheNextStartGoesToLogIn() {
        openSettings("13900000081");
        // Connecting the messaging client with the stored token gives it a current user, so the
        // null check below shows that logging out disconnects it.
        RongIM.connect(store().getString("ryToken"), null);
        host.click(R.id.tv_login_out);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(LoginActivity.class, 10000);
        // The dialog's positive button confirmed the log-out; the login flag, token and IM user
        // are all cleared.
        assertFalse(store().getBoolean("userIsLogin"));
        assertEquals("", store().getString("userToken"));
        assertNull(RongIMClient.getInstance().getCurrentUserId());

        // A fresh start with the cleared session must still be on the login screen after three
        // seconds.
        host.launch();
        host.settle(3000);
        assertTrue(host.current() instanceof LoginActivity);
    }
}
