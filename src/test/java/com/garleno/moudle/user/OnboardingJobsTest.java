/*
 * Robolectric tests of sign-in and onboarding: a third-party sign-in bound to a phone by SMS code,
 * the gender choice, entering or applying for an invite code, the way members skip that step, and
 * the agreement pages. Most tests use keptSession to seed a server account and the preference
 * store before launch. The app then opens at the onboarding step the stored flags call for: the
 * gender screen when no sex is kept, and the invite screen when one is. Some tests call the server
 * directly to check rules the screens do not show, such as binding limits and a gender that cannot
 * change. The view helpers reach into dialogs and number pickers.
 */
package com.garleno.moudle.user;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garleno.AppHost;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.garleno.moudle.setting.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ygg.supper.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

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
        return SPUtils.getInstance("com.torleria.lantern");
    }

    /**
     * Reads a string extra of the current activity's intent. The tests take the platform id ("id")
     * and the SMS code ("login_send_code") from it, so no real message is needed.
     */
    private String extra(String name) {
        return host.current().getIntent().getStringExtra(name);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private JsonObject call(String token, String path, String... params) {
        return ServerCalls.call(host.server, token, path, params);
    }

    /** A new user whose session this phone kept from signing up, before choosing a gender (sex null) or after. */
    private String keptSession(String phone, String sex) {
        // The account is created on the server first, because its token is needed to read the
        // userId.
        String token = ServerCalls.signUp(host.server, phone);
        String userId = call(token, "user/info").getAsJsonObject("data").get("userId").getAsString();
        // With a sex, it is set both on the server and in the store. isSelectSex follows whether a
        // sex was given, which decides the screen that launch opens.
        if (sex != null) {
            call(token, "user/update/userInfo", "userId", userId, "sex", sex);
            store().put("sex", sex);
        }
        store().put("userIsLogin", true);
        store().put("userToken", token);
        store().put("userId", userId);
        store().put("isSelectSex", sex != null);
        return token;
    }

    private void confirmDialog() {
        // Presses the positive button of the latest alert. It throws if no alert has been shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void weChatSignInBindsAPhoneThenLogsStraightIn() {
        host.launch();
        host.waitFor(LoginActivity.class, 10000);
        host.click(R.id.iv_wechat);
        host.waitFor(ThirdLoginBindPhoneActivity.class, 10000);
        String platformId = extra("id");
        // A seven-digit number is refused with the no-phone tip before any code is sent.
        host.type(R.id.et_phone, "1390000");
        host.click(R.id.tv_get_sms_code);
        assertEquals(host.current().getString(R.string.login_no_phone_tip), AppHost.lastToast());

        host.type(R.id.et_phone, "13900000001");
        host.click(R.id.tv_get_sms_code);
        host.waitFor(ThirdInputSmsCodeActivity.class, 10000);
        // Typing the full code moves on by itself: the test clicks nothing and waits for the
        // gender screen.
        host.type(R.id.et_code, extra("login_send_code"));
        host.waitFor(SelectorGenderActivity.class, 10000);
        assertTrue(store().getBoolean("userIsLogin"));
        String userId = store().getString("userId");

        // leaving onboarding signs out to the log-in screen; the same platform user then logs straight in
        host.current().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirmDialog();
        host.waitFor(LoginActivity.class, 10000);
        assertFalse(store().getBoolean("userIsLogin"));
        // The same platform user is now bound, so WeChat leads straight past the phone screens to
        // the same userId. The direct thirdParty login with the platform id confirms this.
        host.click(R.id.iv_wechat);
        host.waitFor(SelectorGenderActivity.class, 10000);
        assertEquals(userId, store().getString("userId"));
        assertEquals(userId, call(null, "LoginRegister/login/thirdParty", "deviceId", "x", "weixin", platformId)
                .getAsJsonObject("data").getAsJsonObject("userInfo").get("userId").getAsString());
        // the platform's callback threads are not kept waiting once the sign-ins are done
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("ShareSDK-")));
    }

    /** Taps a platform's icon on the log-in screen and binds it to this phone number with the SMS code. */
    private void bindThirdParty(int icon, String phone) {
        // The caller waits for the screen that follows, because it depends on the account being
        // bound.
        host.click(icon);
        host.waitFor(ThirdLoginBindPhoneActivity.class, 10000);
        host.type(R.id.et_phone, phone);
        host.click(R.id.tv_get_sms_code);
        host.waitFor(ThirdInputSmsCodeActivity.class, 10000);
        host.type(R.id.et_code, extra("login_send_code"));
    }

    @Test
    public void thirdPartySignInAsksOnlyAManForTheInviteCode() {
        ServerCalls.member(host.server, "13900000020", "男");
        String womanId = ServerCalls.member(host.server, "13900000021", "女").get("userId").getAsString();
        host.launch();
        host.waitFor(LoginActivity.class, 10000);
        // The existing man's account is taken to the invite code screen after binding.
        bindThirdParty(R.id.iv_qq, "13900000020");
        host.waitFor(InputInviteCodeActivity.class, 10000);

        host.current().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirmDialog();
        host.waitFor(LoginActivity.class, 10000);
        // The existing woman's account goes straight to the main screen, and her userId is stored.
        bindThirdParty(R.id.iv_weibo, "13900000021");
        host.waitFor(MainActivity.class, 10000);
        assertEquals(womanId, store().getString("userId"));
    }

    @Test
    public void bindingRules() {
        String other = ServerCalls.signUp(host.server, "13900000010");
        // An unbound platform id cannot log in (code −1).
        assertEquals(-1, call(null, "LoginRegister/login/thirdParty", "qq", "qq-1").get("code").getAsInt());
        // no code sent to the phone: no binding
        assertTrue(call(null, "LoginRegister/login/bind", "qq", "qq-1", "phone", "13900000010").get("code").getAsInt() < 0);
        // binding an existing phone logs into that account and keeps the platform id on it
        call(null, "LoginRegister/bind/Captcha", "phone", "13900000010");
        String userId = call(other, "user/info").getAsJsonObject("data").get("userId").getAsString();
        assertEquals(userId, call(null, "LoginRegister/login/bind", "qq", "qq-1", "phone", "13900000010")
                .getAsJsonObject("data").getAsJsonObject("userInfo").get("userId").getAsString());
        // After binding, the platform id alone logs in (code 200).
        assertEquals(200, call(null, "LoginRegister/login/thirdParty", "qq", "qq-1").get("code").getAsInt());
        // the same platform id can't go to a second phone
        call(null, "LoginRegister/bind/Captcha", "phone", "13900000011");
        assertTrue(call(null, "LoginRegister/login/bind", "qq", "qq-1", "phone", "13900000011").get("code").getAsInt() < 0);
    }

    @Test
    public void manChoosesGenderOnceAndGoesOnToTheInviteCode() {
        String token = keptSession("13900000002", null);
        host.launch();
        host.waitFor(SelectorGenderActivity.class, 10000);
        // Next with no choice toasts the choose-gender message. After choosing, a confirm dialog
        // must be accepted.
        host.click(R.id.tv_next);
        assertEquals("请选择性别", AppHost.lastToast());
        host.click(R.id.ly_sir);
        host.click(R.id.tv_next);
        confirmDialog();
        host.waitFor(InputInviteCodeActivity.class, 10000);
        assertTrue(store().getBoolean("isSelectSex"));
        assertEquals("男", call(token, "user/info").getAsJsonObject("data").get("sex").getAsString());
        // once chosen, the server keeps it
        assertTrue(call(token, "user/update/userInfo", "sex", "女").get("code").getAsInt() < 0);
    }

    @Test
    public void womanGoesOnToCompleteHerProfile() {
        keptSession("13900000005", null);
        host.launch();
        host.waitFor(SelectorGenderActivity.class, 10000);
        host.click(R.id.ly_woman);
        host.click(R.id.tv_next);
        confirmDialog();
        host.waitFor(CompleteUserInfoActivity.class, 10000);
        assertEquals("女", store().getString("sex"));
    }

    @Test
    public void issuedInviteCodeIsAccepted() {
        String token = keptSession("13900000003", "男");
        String userId = store().getString("userId");
        String code = call(token, "user/invited/code", "city", "广州市", "way", "朋友推荐", "type", "0",
                "wsocialAccountay", "wx3", "superUserId", "0", "userId", userId).get("data").getAsString();
        host.launch();
        // The code issued to this user is prefilled in the field once the screen settles.
        host.waitFor(InputInviteCodeActivity.class, 10000);
        host.settle(500);
        assertEquals(code, text(R.id.et_invite_code));
        host.click(R.id.tv_next);
        host.waitFor(CompleteUserInfoActivity.class, 10000);
        assertTrue(store().getBoolean("isInputInviteCode"));
        // Accepting the code records it on the server as the user's obtainCode.
        assertEquals(code, call(token, "user/info").getAsJsonObject("data").get("obtainCode").getAsString());
    }

    @Test
    public void emptyUnknownOrSomeoneElsesCodeIsRefused() {
        String applicant = ServerCalls.signUp(host.server, "13900000012");
        // A second user's application yields a code that belongs to someone else.
        String othersCode = call(applicant, "user/invited/code", "city", "广州市", "way", "朋友推荐",
                "wsocialAccountay", "wx12").get("data").getAsString();
        keptSession("13900000006", "男");
        host.launch();
        host.waitFor(InputInviteCodeActivity.class, 10000);
        host.click(R.id.tv_next);
        assertEquals("请输入邀请码", AppHost.lastToast());
        // An unknown code is refused, and so is the other applicant's code. The screen stays and
        // isInputInviteCode stays false.
        host.type(R.id.et_invite_code, "YQ000000");
        host.click(R.id.tv_next);
        host.waitForToast("邀请码无效", 10000);
        host.type(R.id.et_invite_code, othersCode);
        host.click(R.id.tv_next);
        host.waitForToast("该邀请码仅限申请人本人使用", 10000);
        assertTrue(host.current() instanceof InputInviteCodeActivity);
        assertFalse(store().getBoolean("isInputInviteCode"));
    }

    @Test
    public void memberSkipsTheInviteCode() {
        String token = keptSession("13900000007", "男");
        stubserver.TestMoney.credit(host.server, "13900000007", 1000, 0);
        // Buys the first listed plan at its price and activates it by its timeId. isVip from a
        // register call is then stored, so launch skips the invite step and marks it as done.
        JsonObject plan = call(token, "wallet/member/price").getAsJsonArray("data").get(0).getAsJsonObject();
        call(token, "wallet/cash/payment", "type", "inside", "payType", "buy_members", "quantity", plan.get("price").getAsString());
        call(token, "vip/debuts", "month", plan.get("timeId").getAsString());
        store().put("isVip", call(null, "LoginRegister/login/register", "phone", "13900000007")
                .getAsJsonObject("data").getAsJsonObject("userInfo").get("isVip").getAsInt());
        host.launch();
        host.waitFor(CompleteUserInfoActivity.class, 10000);
        assertTrue(store().getBoolean("isInputInviteCode"));
    }

    @Test
    public void applicationForAnInviteCodeGivesTheCode() throws Exception {
        String token = keptSession("13900000004", "男");
        host.launch();
        InputInviteCodeActivity invite = host.waitFor(InputInviteCodeActivity.class, 10000);
        host.click(R.id.tv_apply_invite_code);
        ApplyInviteCodeActivity apply = host.waitFor(ApplyInviteCodeActivity.class, 10000);
        host.click(R.id.tv_submit_apply);
        // Submitting without a city is refused first.
        assertEquals("请选择所在城市", AppHost.lastToast());

        pickShenzhen();
        assertEquals("广东省深圳市", text(R.id.tv_selector_city));
        host.type(R.id.et_info_channl, "朋友推荐");
        host.type(R.id.et_chat_account, "wx13900000004");
        host.click(R.id.tv_submit_apply);
        host.waitFor(InputInviteCodeActivity.class, 10000);

        JsonObject application = call(token, "user/check/code").getAsJsonObject("data");
        assertEquals("深圳市", application.get("city").getAsString());
        // After the application, the invite screen is prefilled with the code the server now
        // holds.
        assertEquals(application.get("inviteCode").getAsString(), text(R.id.et_invite_code));
    }

    @Test
    public void referralThatIsNotAnIdIsRefusedOnTheApplication() throws Exception {
        keptSession("13900000030", "男");
        host.launch();
        host.waitFor(InputInviteCodeActivity.class, 10000);
        host.click(R.id.tv_apply_invite_code);
        host.waitFor(ApplyInviteCodeActivity.class, 10000);
        pickShenzhen();
        host.type(R.id.et_info_channl, "朋友推荐");
        host.type(R.id.et_chat_account, "wx13900000030");
        // A referral that is not an ID is refused, and the application screen stays.
        host.type(R.id.tv_referral_id, "小王");
        host.click(R.id.tv_submit_apply);
        assertEquals("推荐人ID或用户信息有误", AppHost.lastToast());
        assertTrue(host.current() instanceof ApplyInviteCodeActivity);
    }

    /** The user picks 广东省 深圳市 in the application's city picker. */
    private void pickShenzhen() throws Exception {
        host.click(R.id.tv_selector_city);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Pickers are collected in depth-first order: the first column is the province and the
        // second the city.
        List<View> columns = find(picker, NumberPicker.class, null, new ArrayList<>());
        spin(columns.get(0), "广东省");
        spin(columns.get(1), "深圳市");
        find(picker, TextView.class, "确定", new ArrayList<>()).get(0).performClick();
    }

    /** The user turns a picker column to the row with this text. */
    private static void spin(View column, String row) throws Exception {
        NumberPicker picker = (NumberPicker) column;
        // Calls NumberPicker's private setValueInternal by reflection. The true argument makes it
        // notify the value-change listener, as a user's turn would. indexOf gives −1 when the row
        // text is absent.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(picker, Arrays.asList(picker.getDisplayedValues()).indexOf(row), true);
    }

    /** The views under this one that are of this type (and show this text, if text is given). */
    private static List<View> find(View view, Class<?> type, String text, List<View> out) {
        // Collects every match in pre-order into out. contentEquals compares the CharSequence, so
        // styled text matches too.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, text, out);
        }
        return out;
    }

    @Test
    public void agreementAndPrivacyPolicyOpenFromTheLogInScreen() {
        host.launch();
        host.waitFor(LoginActivity.class, 10000);
        String[] types = {"protocol", "privacy"};
        String[] titles = {"灯笼APP用户协议", "隐私政策"};
        // Span 0 opens the user agreement and span 1 the privacy policy. The view is looked up
        // again on each pass because the log-in screen is current again only after finish.
        for (int i = 0; i < 2; i++) {
            TextView agreement = host.current().findViewById(R.id.tv_agree_agw);
            Spanned spanned = (Spanned) agreement.getText();
            spanned.getSpans(0, spanned.length(), ClickableSpan.class)[i].onClick(agreement);
            WebViewActivity page = host.waitFor(WebViewActivity.class, 10000);
            host.settle(500);
            assertEquals(titles[i], text(R.id.title_name));
            // The page's WebView must have loaded exactly the text the server returns for that
            // protocol type.
            assertEquals(call(null, "sys/protocol", "value", types[i]).get("data").getAsString(),
                    shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
            page.finish();
            host.waitFor(LoginActivity.class, 10000);
        }
    }
}
