/*
 * Robolectric scenarios for signing in. Each test launches the app to LoginActivity, types into
 * the real screens and checks both what is stored locally and what the server accepts. SMS codes
 * come from the extra the code screen was started with, and accounts and bans are set up through
 * direct server calls. One test briefly points the app's base URL at a local recorder to see how
 * the password login request is built.
 */
package com.garleno.moudle.user;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garleno.AppHost;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okio.Okio;
import stubserver.TestAdmin;

import ygg.supper.net.RetrofitManager;
import ygg.supper.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private AppHost host;

    @Before
    public void start() {
        host = new AppHost();
        // Launched with no user, the app opens on the login screen.
        host.launch();
        host.waitFor(LoginActivity.class, 10000);
    }

    @After
    public void stop() {
        host.stop();
    }

    private static SPUtils store() {
        return SPUtils.getInstance("com.torleria.lantern");
    }

    /** The code the server sent to the phone, as the SMS screen was told it. */
    private String smsCode() {
        return host.current().getIntent().getStringExtra("login_send_code");
    }

    private String text(int id) {
        return host.current().getString(id);
    }

    @Test
    public void newUserSignsUpWithPhoneAndSmsCode() {
        host.type(R.id.et_phone, "13800000001");
        host.click(R.id.tv_login);
        host.waitFor(InputSmsCodeActivity.class, 10000);
        host.type(R.id.et_code, smsCode());
        host.waitFor(SelectorGenderActivity.class, 10000);
        assertTrue(store().getBoolean("userIsLogin"));
        assertFalse(store().getString("userToken").isEmpty());
        assertEquals("13800000001", store().getString("userPhone"));
    }

    @Test
    public void existingUserLogsInWithSmsCode() {
        ServerCalls.signUp(host.server, "13800000002");
        host.type(R.id.et_phone, "13800000002");
        host.click(R.id.tv_login);
        InputSmsCodeActivity sms = host.waitFor(InputSmsCodeActivity.class, 10000);
        // An account that already exists is sent to the code screen with verSmsType 1.
        assertEquals(1, sms.getIntent().getIntExtra("verSmsType", -1));
        host.type(R.id.et_code, smsCode());
        host.waitFor(SelectorGenderActivity.class, 10000);
        assertFalse(store().getString("userId").isEmpty());
        assertFalse(store().getString("qnUpHost").isEmpty());
    }

    @Test
    public void badPhoneNumberOrWrongCodeIsRefused() {
        host.type(R.id.et_phone, "1380000");
        host.click(R.id.tv_login);
        // A seven-digit number is refused with a toast.
        assertEquals(text(R.string.login_no_phone_tip), AppHost.lastToast());

        host.type(R.id.et_phone, "13800000003");
        host.click(R.id.tv_login);
        host.waitFor(InputSmsCodeActivity.class, 10000);
        // Picks a code that always differs from the real one: if the real code is 000000, 111111
        // is typed, and otherwise 000000.
        String wrong = smsCode().equals("000000") ? "111111" : "000000";
        host.type(R.id.et_code, wrong);
        assertEquals(text(R.string.login_sms_code_tip), AppHost.lastToast());
        assertFalse(store().getBoolean("userIsLogin"));
    }

    @Test
    public void userLogsInWithPassword() throws Exception {
        ServerCalls.signUp(host.server, "13800000004", "secret123");
        host.click(R.id.tv_account_psw_login);
        host.waitFor(AccountPswLoginActivity.class, 10000);
        host.type(R.id.et_phone, "13800000004");
        host.type(R.id.et_password, "short");
        host.click(R.id.tv_login);
        assertEquals(text(R.string.login_password_tip), AppHost.lastToast());

        // the password travels in the request's body, not in its address, which servers and proxies log
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            // Records the path with its query and the body, separated by a space.
            seen.add(ex.getRequestURI() + " " + Okio.buffer(Okio.source(ex.getRequestBody())).readUtf8());
            // A reply with code -1 makes the login fail, so the app stays on this screen.
            byte[] reply = "{\"code\":-1,\"message\":\"x\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        recorder.start();
        String api = System.getProperty(RetrofitManager.BASE_URL_PROPERTY);
        // The base URL is changed only for the next click and is restored right after, before any
        // assertion can fail.
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, "http://127.0.0.1:" + recorder.getAddress().getPort() + "/");
        host.type(R.id.et_password, "recorded1");
        host.click(R.id.tv_login);
        host.settle(1000);
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, api);
        recorder.stop(0);
        assertEquals(1, seen.size());
        // The request path must carry a query, and the body, the text after the space, must end
        // with the password.
        assertTrue(seen.get(0), seen.get(0).startsWith("/LoginRegister/login?") && seen.get(0).endsWith("password=recorded1"));
        // The part before the space is the path and query, and the password must not appear there.
        assertFalse(seen.get(0), seen.get(0).split(" ")[0].contains("recorded1"));

        host.type(R.id.et_password, "wrongpass1");
        host.click(R.id.tv_login);
        host.settle(1000);
        assertFalse(store().getBoolean("userIsLogin"));

        host.type(R.id.et_password, "secret123");
        host.click(R.id.tv_login);
        host.waitFor(SelectorGenderActivity.class, 10000);
        assertTrue(store().getBoolean("userIsLogin"));
    }

    @Test
    public void bannedAccountIsShownTheBanAndLeft() {
        ServerCalls.signUp(host.server, "13800000006", "secret123");
        TestAdmin.ban(host.server, "13800000006");
        host.click(R.id.tv_account_psw_login);
        host.waitFor(AccountPswLoginActivity.class, 10000);
        host.type(R.id.et_phone, "13800000006");
        host.type(R.id.et_password, "secret123");
        host.click(R.id.tv_login);
        host.settle(1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Confirming the ban dialog leads back to the login screen without a stored sign-in.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(LoginActivity.class, 10000);
        assertFalse(store().getBoolean("userIsLogin"));
    }

    @Test
    public void forgottenPasswordIsResetAndThenLogsIn() {
        ServerCalls.signUp(host.server, "13800000005", "oldpass123");
        host.click(R.id.tv_account_psw_login);
        host.waitFor(AccountPswLoginActivity.class, 10000);
        host.click(R.id.tv_find_psw);
        host.waitFor(FindPswFirstActivity.class, 10000);
        host.type(R.id.et_phone, "13800000005");
        host.click(R.id.tv_get_sms_code);
        host.waitFor(InputSmsCodeActivity.class, 10000);
        host.type(R.id.et_code, smsCode());
        host.waitFor(SettingLoginPswActivity.class, 10000);
        host.type(R.id.et_password, "newpass123");
        // The confirmation differs by one digit, so the screen must refuse it.
        host.type(R.id.et_confirm_password, "newpass124");
        host.click(R.id.tv_confirm);
        assertEquals(text(R.string.login_setting_psw_comfrim_tip), AppHost.lastToast());
        host.type(R.id.et_confirm_password, "newpass123");
        host.click(R.id.tv_confirm);
        host.settle(1500);

        // Logs in without a token. The old password is refused with -1 and the new one is accepted
        // with 200.
        assertEquals(-1, ServerCalls.call(host.server, null, "LoginRegister/login", "phone", "13800000005", "password", "oldpass123", "deviceId", "x").get("code").getAsInt());
        assertEquals(200, ServerCalls.call(host.server, null, "LoginRegister/login", "phone", "13800000005", "password", "newpass123", "deviceId", "x").get("code").getAsInt());
    }
}
