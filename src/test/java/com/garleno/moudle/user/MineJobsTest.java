/*
 * Robolectric tests that drive the signed-in member's Mine area through an AppHost: the avatar,
 * the coin and cash wallet, membership, the invite code and sharing the app. Each test seeds its
 * member and money on the test server, walks the screens from the app's start, and then checks the
 * screens, the server's answers and the shared preference store against one another. The view,
 * dialog and alert helpers let a test reach widgets that sit inside dialog fragments, view pagers
 * and the picture selector. One host serves each test and is stopped after it.
 */
package com.garleno.moudle.user;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garleno.AppHost;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.TestMoney;
import ygg.supper.picture.PictureSelectorActivity;
import ygg.supper.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine (my page and avatar), wallet, membership, share code, sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * JUnit makes a new test object for each test method, so each test gets its own host here;
     * stop() after each test ends it.
     */
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The named preference store that the assertions read back (userId, user_img, isAuth, isVip),
     * so a screen's effect can be checked without going through its views.
     */
    private static SPUtils store() {
        return SPUtils.getInstance("com.torleria.lantern");
    }

    /** From the app's start to Mine: the avatar on the Square tab. */
    private PersonalHomeActivity openMine() {
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        // The short settle lets the main screen finish before its avatar is clicked. The tests
        // call openMine again whenever Mine must reload, for example after verification.
        host.settle(500);
        host.click(R.id.iv_user_img);
        PersonalHomeActivity mine = host.waitFor(PersonalHomeActivity.class, 10000);
        host.settle(1000);
        return mine;
    }

    private JsonObject data(String token, String path, String... params) {
        // Gson's getAsJsonObject returns null when the response has no "data" member, so the
        // caller's following get fails with a NullPointerException rather than an assertion
        // message.
        return ServerCalls.call(host.server, token, path, params).getAsJsonObject("data");
    }

    /** A real JPEG in the phone's pictures: a MediaStore row and the file at its DATA path. */
    private static void pictureInGallery(String name) throws Exception {
        // Inserts a MediaStore row and then reads back its DATA column to learn where the image
        // file has to be written, so that the selector's listing and the file on disk agree.
        Context app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // The parent folder may not exist yet, and FileOutputStream would throw
        // FileNotFoundException without it.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        // OR-ing with Color.BLACK (0xFF000000) forces full alpha, and the hash makes each name its
        // own colour, so "first.jpg" and "second.jpg" hold different pixels.
        bitmap.eraseColor(name.hashCode() | Color.BLACK);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps the avatar, picks the newest picture in the app's selector and confirms. */
    private void changeAvatar() {
        host.click(R.id.iv_user_img);
        PictureSelectorActivity selector = host.waitFor(PictureSelectorActivity.class, 10000);
        // With no text filter this takes the first GridView in depth-first order, which is the
        // selector's photo grid.
        GridView grid = find(selector.getWindow().getDecorView(), GridView.class, null);
        // Clicks position 0 of the grid, the cell the helper treats as the newest picture.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The label reads "(1/1)" only once exactly one picture is ticked. If the pick did not
        // register, find returns null and performClick throws.
        find(selector.getWindow().getDecorView(), TextView.class, "完成(1/1)").performClick();
        host.settle(2000);
    }

    /**
     * Depth-first and pre-order: a parent is checked before its children, and the first match
     * wins. A text filter casts to TextView, so pass a text only with TextView types. A view of
     * the right type but with other text is passed over and its children are still searched.
     * Returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Mine must be the current screen, because the wallet entry is clicked there.
     */
    private MineWalletActivity openWallet() {
        host.click(R.id.tv_mine_wallet);
        MineWalletActivity wallet = host.waitFor(MineWalletActivity.class, 10000);
        host.settle(1500);
        return wallet;
    }

    /**
     * Unlike openWallet, this starts from the app launch itself by way of openMine.
     */
    private MemberCenterActivity openMemberCenter() {
        openMine();
        host.click(R.id.ly_member_center);
        MemberCenterActivity center = host.waitFor(MemberCenterActivity.class, 10000);
        host.settle(1500);
        return center;
    }

    /** The text view of this id on the wallet page of this type (0 coins, 1 cash). */
    private TextView walletPage(int type, int id) {
        // Both wallet pages are fragments of the current activity, told apart by their "type"
        // argument. The first fragment whose type matches supplies the view.
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineWalleFragment && f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(id);
            }
        }
        // Fails the test and names the missing page type, rather than returning null.
        throw new AssertionError("no wallet page " + type);
    }

    /** A view of the dialog fragment shown under this tag. */
    private View dialog(String tag, int id) {
        // The wait comes before the lookup so that a dialog fragment just requested has been
        // added. An unknown tag makes findFragmentByTag return null, and getDialog then throws.
        host.settle(300);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getDialog().findViewById(id);
    }

    private void tap(View view) {
        // Every tap waits 1100 before clicking and steps the host once afterwards, so that taps in
        // a row, as in recharge, are spaced apart.
        host.settle(1100);
        view.performClick();
        host.step();
    }

    /** The message of the alert on top; its positive button is pressed when press is set. */
    private String alert(boolean press) {
        // Reads the latest Robolectric-shadowed AlertDialog. The message is read before the button
        // is pressed, and alert(false) only reads it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        if (press) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.settle(300);
        }
        return message;
    }

    /** Fills in the Alipay account dialog and confirms. */
    private void withdrawTo(String account, String name) {
        ((TextView) dialog("ProgressBarDialogFragment2", R.id.et_zfb_account)).setText(account);
        ((TextView) dialog("ProgressBarDialogFragment2", R.id.et_zfb_name)).setText(name);
        // Account and name must both be set before the positive button is tapped. The two values
        // come back later in the wallet detail record.
        tap(dialog("ProgressBarDialogFragment2", R.id.positive_button));
        host.settle(1500);
    }

    /** Recharge: picks the coin package at this row, then pays through this row of the pay dialog. */
    private void recharge(int row, int payRow) {
        // Steps in order: the coin page's recharge button, the package at this row of the price
        // list, confirm, the pay method in the second dialog (tag ending "1"), confirm. Rows are
        // reached with getChildAt, so they must already be laid out.
        tap(walletPage(0, R.id.tv_recharge));
        RecyclerView prices = (RecyclerView) dialog("ProgressBarDialogFragment", R.id.ry_recharge_price);
        tap(prices.getChildAt(row).findViewById(R.id.cb_1));
        tap(dialog("ProgressBarDialogFragment", R.id.positive_button));
        tap(dialog("ProgressBarDialogFragment1", payRow));
        tap(dialog("ProgressBarDialogFragment1", R.id.positive_button));
        host.settle(1500);
    }

    @Test
    public void memberSeesHisPageAndChangesHisAvatarThenWithAFaceCheckOnceVerified() throws Exception {
        // signedIn returns the member's JSON, whose token is used for direct server calls.
        String token = host.signedIn("13900000001", "男").get("token").getAsString();
        PersonalHomeActivity mine = openMine();
        // A fresh member shows the numbered default nickname, the upgrade prompt and the
        // not-verified label.
        assertEquals("用户0001", mine.tv_nick_name.getText().toString());
        assertEquals("升级会员享特权", mine.tv_vip_state.getText().toString());
        assertEquals("未认证", mine.tv_auth.getText().toString());

        pictureInGallery("first.jpg");
        changeAvatar();
        // The upload is checked on both sides: the server's userIcon ends in .jpg and the app
        // stored the same value as user_img.
        String first = data(token, "user/info").get("userIcon").getAsString();
        assertTrue(first, first.endsWith(".jpg"));
        assertEquals(first, store().getString("user_img"));

        // he verifies as a real person with that avatar (the verification screens' calls); Mine again
        data(token, "pic/face/token", "bizId", "1", "imageUrl", first);
        // Marks the member verified directly on the server. Mine is then reopened so that it reads
        // the verified state, and tv_lable appears.
        ServerCalls.call(host.server, token, "user/update/userInfo", "userId", store().getString("userId"), "auth", "Y");
        mine = openMine();
        assertEquals(View.VISIBLE, mine.tv_lable.getVisibility());
        assertTrue(store().getBoolean("isAuth"));
        pictureInGallery("second.jpg");
        changeAvatar();
        String second = data(token, "user/info").get("userIcon").getAsString();
        // A second upload must replace the icon on the server even when the member is verified.
        assertNotEquals(first, second);
        assertEquals(second, store().getString("user_img"));
    }

    @Test
    public void memberRechargesCoinsFromCashWithdrawsCashAndReadsTheDetails() {
        String token = host.signedIn("13900000002", "男").get("token").getAsString();
        // Credits 50 cash and 0 coins, which the two wallet pages show as "0个" and "50.0".
        TestMoney.credit(host.server, "13900000002", 50, 0);
        openMine();
        openWallet();
        assertEquals("0个", walletPage(0, R.id.tv_total_balance).getText().toString());
        assertEquals("50.0", walletPage(1, R.id.tv_total_balance).getText().toString());

        recharge(1, R.id.ly_wallt);                                        // 300 coins for 30 yuan
        // Cash 50 − 30 = 20.0, and the 300 coins are bought.
        assertEquals("20.0", data(token, "wallet/balance").get("cash").getAsString());
        assertEquals("300", data(token, "wallet/balance").get("virtual").getAsString());

        // Opens the wallet again and switches the pager to page 1, the cash page, before
        // withdrawing.
        openWallet().vp_content.setCurrentItem(1);
        tap(walletPage(1, R.id.tv_withdrawal));
        // Confirming with empty fields is refused with the empty-account toast.
        tap(dialog("ProgressBarDialogFragment2", R.id.positive_button));
        assertEquals("支付宝账号不能为空", AppHost.lastToast());
        withdrawTo("pay@example.com", "张三");
        assertEquals("我们将在2个工作日内转账到您的支付宝账户", alert(true));
        // All 20 of the remaining cash is withdrawn, which leaves 0.0.
        assertEquals("0.0", data(token, "wallet/balance").get("cash").getAsString());

        host.click(R.id.title_right_text);
        MineWalleDetailActivity detail = host.waitFor(MineWalleDetailActivity.class, 10000);
        host.settle(1500);
        String texts = AppHost.visibleTexts(detail).toString();
        // The detail list holds all three movements with their signs: +50 credited, −30 recharge,
        // −20 withdrawal, which nets to 0.
        assertTrue(texts, texts.contains("提现到支付宝 pay@example.com（张三）, -20.0"));
        assertTrue(texts, texts.contains("充值火种币, -30.0"));
        assertTrue(texts, texts.contains("账户充值, +50.0"));
    }

    @Test
    public void receivedCoinsAreWithdrawnButNoMoneyIsMadeOutOfNothing() {
        String token = host.signedIn("13900000003", "男").get("token").getAsString();
        String friend = ServerCalls.member(host.server, "13900000004", "女").get("token").getAsString();
        // The friend holds 80 coins, so she can send 50, and the member holds 100 coins of his own
        // and no cash.
        TestMoney.credit(host.server, "13900000004", 0, 80);
        TestMoney.credit(host.server, "13900000003", 0, 100);
        // The friend's token sends a 50-coin envelope to the member, whose userId is the one in
        // the store.
        String envelope = ServerCalls.call(host.server, friend, "wallet/red/envelopes", "moneyType", "virtual", "number", "50",
                "type", "", "userId", store().getString("userId")).get("data").getAsString();
        // The member accepts the envelope with status Y, so total coins are 100 + 50 = 150 and
        // only the received 50 can be withdrawn.
        ServerCalls.call(host.server, token, "wallet/update/red/envelopes", "id", envelope, "status", "Y");
        openMine();
        MineWalletActivity wallet = openWallet();
        assertEquals("150个", walletPage(0, R.id.tv_total_balance).getText().toString());
        assertEquals("50个", walletPage(0, R.id.tv_can_carry).getText().toString());

        wallet.vp_content.setCurrentItem(1);
        tap(walletPage(1, R.id.tv_withdrawal));
        // With no cash, the cash page's withdrawal is refused with the not-enough-withdrawable
        // alert.
        assertEquals("可提现余额不足", alert(true));
        wallet.vp_content.setCurrentItem(0);
        // Recharging with 0 cash fails in the app, and the two calls after it show the server
        // refusing the same thing directly.
        recharge(0, R.id.ly_wallt);
        assertEquals("钱包余额不足", AppHost.lastToast());
        JsonObject refused = ServerCalls.call(host.server, token, "wallet/cash/payment", "type", "inside", "payType", "recharge", "quantity", "6");
        assertEquals("钱包余额不足", refused.get("message").getAsString());
        assertEquals(-1, ServerCalls.call(host.server, token, "wallet/recharge", "money", "6").get("code").getAsInt());

        tap(walletPage(0, R.id.tv_withdrawal));
        withdrawTo("pay@example.com", "李四");
        assertEquals("我们将在2个工作日内转账到您的支付宝账户", alert(true));
        // Withdrawing the 50 received coins leaves the 100 credited coins and 0 withdrawable.
        assertEquals("100", data(token, "wallet/balance").get("virtual").getAsString());
        assertEquals("0", data(token, "wallet/balance").get("withdrawVirtual").getAsString());
    }

    @Test
    public void memberBuysMembershipFromHisWallet() {
        String token = host.signedIn("13900000005", "男").get("token").getAsString();
        TestMoney.credit(host.server, "13900000005", 100, 0);
        MemberCenterActivity center = openMemberCenter();
        assertEquals("钱包余额(100.0元)", center.tv_wallt.getText().toString());
        // Wallet is picked as the pay method, then tv_open buys the suggested plan.
        host.click(R.id.ly_wallt);
        host.click(R.id.tv_open);                                          // the suggested plan: 3 months, 78 yuan
        host.settle(1500);
        assertEquals("已成为会员", AppHost.lastToast());
        assertEquals("续费", center.tv_open.getText().toString());
        assertEquals(1, data(token, "user/info").get("isVip").getAsInt());
        // 100 − 78 = 22.0 cash. The button then reads renew, and isVip is 1 on the server and in
        // the store.
        assertEquals("22.0", data(token, "wallet/balance").get("cash").getAsString());
        assertEquals(1, store().getInt("isVip"));
    }

    @Test
    public void membershipNeedsAPlanAndTheMoneyAndRenewingAddsItsMonths() throws Exception {
        String token = host.signedIn("13900000006", "男").get("token").getAsString();
        TestMoney.credit(host.server, "13900000006", 60, 0);   // two months' worth
        MemberCenterActivity center = openMemberCenter();
        host.click(R.id.ly_wallt);
        // Tapping the preselected plan unticks it, so opening is refused with the choose-a-plan
        // toast.
        tap(center.rv_price.getChildAt(1));                                // unticks the suggested plan
        host.click(R.id.tv_open);
        assertEquals("请选择开通类型", AppHost.lastToast());
        tap(center.rv_price.getChildAt(2));                                // 12 months, 228 yuan
        host.click(R.id.tv_open);
        // 228 is more than the 60 in the wallet, so paying from the wallet is refused.
        assertEquals("钱包余额不足", AppHost.lastToast());
        host.click(R.id.ly_zfb);
        host.click(R.id.tv_open);
        host.settle(2000);
        // Switching to Alipay does not complete in the test, and the member stays non-VIP.
        assertTrue(AppHost.lastToast(), AppHost.lastToast().startsWith("支付未完成"));
        assertEquals(0, data(token, "user/info").get("isVip").getAsInt());
        // Asking for a month without paying is refused with code −1.
        assertEquals(-1, ServerCalls.call(host.server, token, "vip/debuts", "month", "1").get("code").getAsInt());

        // a month bought, then renewed for a month: the second month follows the first
        String until = null;
        for (int i = 0; i < 2; i++) {
            ServerCalls.call(host.server, token, "wallet/cash/payment", "type", "inside", "payType", "buy_members", "quantity", "30");
            String now = ServerCalls.call(host.server, token, "vip/debuts", "month", "1").get("data").getAsString();
            // Keeps the expiry returned by the first purchase. After the second purchase the
            // server's expiry must be that time plus one calendar month, not one month from now.
            until = until == null ? now : until;
        }
        // Parse and format use the same pattern and default time zone, so the expected string is
        // directly comparable with the server's.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar expected = Calendar.getInstance();
        expected.setTime(format.parse(until));
        expected.add(Calendar.MONTH, 1);
        assertEquals(format.format(expected.getTime()), data(token, "user/info").get("exVipTime").getAsString());
    }

    @Test
    public void memberAppliesForAShareCodeCopiesItAndAFriendUsesIt() {
        String token = host.signedIn("13900000007", "女").get("token").getAsString();
        // she joined with a code of her own application, now used
        String joined = ServerCalls.call(host.server, token, "user/invited/code", "city", "广州市", "way", "朋友", "type", "0",
                "wsocialAccountay", "wx7", "superUserId", "0").get("data").getAsString();
        ServerCalls.call(host.server, token, "user/verify/code", "code", joined);
        openMine();
        host.click(R.id.tv_apply_invite_code);
        // Pressing the first alert's positive button submits the application, and a second alert
        // confirms it. A further tap only toasts that the code is under review.
        assertTrue(alert(true).startsWith("我们会根据您的历史消费来评估"));
        host.settle(1500);
        assertTrue(alert(true).startsWith("我们将尽快审核您的申请"));
        host.click(R.id.tv_apply_invite_code);
        assertEquals("您的邀请码正在审核中，请耐心等待～", AppHost.lastToast());

        PersonalHomeActivity mine = openMine();                            // the code is granted: copy it
        // On the next visit Mine announces the granted code, and pressing positive puts it on the
        // clipboard, which must equal the server's inviteCode.
        assertTrue(alert(true).startsWith("恭喜您申请邀请码成功"));
        ClipboardManager clipboard = (ClipboardManager) mine.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(code, data(token, "user/check/code").get("inviteCode").getAsString());
        host.click(R.id.tv_apply_invite_code);
        // alert(false) only reads the unused-code notice.
        assertTrue(alert(false).startsWith("您申请的邀请码还未被使用"));

        String friend = ServerCalls.signUp(host.server, "13900000008");
        // Another new user redeems the code (code 200), and the server then marks it used.
        assertEquals(200, ServerCalls.call(host.server, friend, "user/verify/code", "code", code).get("code").getAsInt());
        assertEquals("Y", data(token, "user/check/code").get("isUsed").getAsString());
    }

    @Test
    public void memberSharesTheApp() {
        host.signedIn("13900000009", "男");
        openMine();
        host.click(R.id.tv_share);
        // The WeChat entry of the share dialog starts a chooser, which Robolectric records as the
        // next started activity. The ACTION_SEND intent is wrapped in its EXTRA_INTENT.
        dialog("shareDialog", R.id.tv_wechat).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("快来使用灯笼吧 http://sharesdk.cn", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Wechat", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }
}
