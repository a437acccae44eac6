/*
 * Drives the Message tab's five notice screens (official, album requests, likes and comments,
 * sign-ups, wallet). The app is signed in as "me", while the other user, and sometimes a third,
 * acts only through ServerCalls. A test has the others do something on the server, opens Messages,
 * opens one notice screen from its row and then checks the rv_content rows and the server's state
 * after taps. until polls with short settles for up to 10 s of wall time, so asynchronous loads
 * and round-trips finish before assertions. users must run before anything that reads the token
 * and id fields.
 */
package com.garleno.moudle.message;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.AppHost;
import com.garleno.FirePhotoPreviewActivity;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.garleno.moudle.chat.ConversationActivity;
import com.garleno.moudle.square.SquareContentDetailActivity;
import com.garleno.moudle.user.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.TestMoney;
import ygg.supper.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five notice screens of the Message tab, fed by what another user does. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    private static final String ME = "13800001001", OTHER = "13800001002";
    private AppHost host;
    /**
     * Tokens and user ids of the two users, filled in by users().
     */
    private String me, other, myId, otherId;

    @Before
    public void start() {
        host = new AppHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Me (of this sex) with the phone's session kept, and the other user of the other sex. */
    private void users(String sex) {
        // signedIn keeps the session on the phone, so the launched app starts as this user.
        JsonObject mine = host.signedIn(ME, sex);
        // The other user always gets the opposite sex.
        JsonObject his = ServerCalls.member(host.server, OTHER, sex.equals("男") ? "女" : "男");
        me = mine.get("token").getAsString();
        myId = mine.get("userId").getAsString();
        other = his.get("token").getAsString();
        otherId = his.get("userId").getAsString();
    }

    private void openMessages() {
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        host.click(R.id.rd_message);
        host.settle(800);
    }

    /** Runs the app until the condition holds, or fails after 10 s. */
    private void until(String what, BooleanSupplier condition) {
        // Wall-clock deadline; the condition is tested before the deadline, so one that already
        // holds returns at once, and each retry advances the app by 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what);
            }
            host.settle(50);
        }
    }

    /** Opens a notice screen from its row and waits for its list. */
    private void open(int row, Class<? extends Activity> screen) {
        host.click(row);
        host.waitFor(screen, 10000);
        // Waits until the list holds real rows, not only its empty view.
        until("rows", () -> rows() > 0);
    }

    private RecyclerView list() {
        // The list of whichever screen is in front.
        return host.current().findViewById(R.id.rv_content);
    }

    private View row(int i) {
        // Indexes laid-out children, so row i must be on screen.
        return list().getChildAt(i);
    }

    private String rowText(int i) {
        return texts(row(i));
    }

    private String text(int row, int id) {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }

    /** The visible texts of a view, each followed by "|". */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // Only visible TextViews are appended, each followed by "|"; a prefix such as
            // "用户1002|" therefore checks the row's first visible texts in order.
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** A finger pulls the list up past its end. */
    private void pullUp() {
        View layout = host.current().findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A 300 px upward drag from 400 to 100, with a first 30 px step.
        float[] ys = {400, 370, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
        }
        host.settle(1500);
    }

    /** The rows the list holds (the adapter's one item while it is empty is its empty view). */
    private int rows() {
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        // Traced: an empty list has one item of a non-zero view type, giving 0; a single real row
        // has type 0 and gives 1.
        return adapter.getItemCount() == 1 && adapter.getItemViewType(0) != 0 ? 0 : adapter.getItemCount();
    }

    private JsonObject call(String token, String path, String... params) {
        return ServerCalls.call(host.server, token, path, params);
    }

    private JsonArray list(String token, String path) {
        // Only page 1 of the server's list.
        return call(token, path, "pageNum", "1").getAsJsonObject("data").getAsJsonArray("list");
    }

    /** A post of mine (0 a mood, 1 an activity), paid for with coins the test gives me. */
    private String post(int type) {
        TestMoney.credit(host.server, ME, 0, 10);
        // The new post's id comes back as data.
        return call(me, "activity/events/add", "type", String.valueOf(type), "content", "周末爬山",
                "eventsType", "TRAVEL", "startDate", "2030-01-01").get("data").getAsString();
    }

    /** Opens the row's burn photo, holds it until it burns and goes back with the result. */
    private void burn(int row) {
        // The photo opens FirePhotoPreviewActivity, where a long press starts the burn.
        row(row).findViewById(R.id.iv_join_img).performClick();
        host.waitFor(FirePhotoPreviewActivity.class, 10000);
        host.current().findViewById(R.id.preview_image).performLongClick();
        // Three seconds of looper time let the burn's timer run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.settle(1500);
    }

    private int unread(String token, String type) {
        // sys/notice returns one {type, count} entry per notice type; a missing type fails with
        // AssertionError.
        for (JsonElement e : call(token, "sys/notice").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
                return e.getAsJsonObject().get("count").getAsInt();
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void officialNoticesTellMeTheAnswerToMyRequest() {
        users("男");
        // The other user sets his album so that viewing it needs his approval; my request is then
        // refused by him.
        call(other, "pic/modify/view", "type", "审核");
        call(me, "pic/record/request", "graphUserId", otherId, "url", "mine.jpg");
        call(other, "pic/set/auth", "isView", "N", "status", "noPass", "userId", myId);
        openMessages();
        open(R.id.tv_official_notice, OfficialNoticeActivity.class);
        // The refusal notice, then the welcome notice.
        assertEquals(2, rows());
        assertTrue(rowText(0), rowText(0).startsWith("相册查看申请用户1002 拒绝了你查看相册的申请|"));
        assertTrue(rowText(1), rowText(1).startsWith("欢迎加入"));
    }

    @Test
    public void iAnswerARequestToViewMyAlbum() {
        users("女");
        call(me, "pic/modify/view", "type", "审核");
        String third = ServerCalls.member(host.server, "13800001003", "男").get("token").getAsString();
        call(third, "pic/record/request", "graphUserId", myId, "url", "third.jpg");
        call(other, "pic/record/request", "graphUserId", myId, "url", "his.jpg");
        assertEquals(0, call(other, "pic/album/auth", "graphUserId", myId).get("code").getAsInt());
        openMessages();
        open(R.id.tv_apply_view, ApplyViewActivity.class);
        assertTrue(rowText(0), rowText(0).startsWith("用户1002|"));

        burn(0);
        host.waitFor(ApplyViewActivity.class, 10000);
        // The server's isView turning Y records that the photo was burnt.
        until("burnt", () -> "Y".equals(list(me, "pic/auth/list").get(0).getAsJsonObject().get("isView").getAsString()));
        row(0).findViewById(R.id.iv_join_img).performClick();
        // A second tap on the burnt photo only shows the burnt toast.
        assertEquals("图片已被焚毁", AppHost.lastToast());

        // On this screen tv_chat is the allow button; its result appears in the tv_refused label.
        row(0).findViewById(R.id.tv_chat).performClick();
        until("allowed", () -> "已允许".equals(text(0, R.id.tv_refused)));
        assertEquals(1, call(other, "pic/album/auth", "graphUserId", myId).get("code").getAsInt());
        assertTrue(list(other, "sys/msg/list").get(0).toString().contains("同意了你查看相册的申请"));

        // Row 1 is the third user's request, refused here.
        row(1).findViewById(R.id.tv_refused).performClick();
        until("refused", () -> "已拒绝".equals(text(1, R.id.tv_refused)));
        assertEquals(0, call(third, "pic/album/auth", "graphUserId", myId).get("code").getAsInt());
        assertTrue(list(third, "sys/msg/list").get(0).toString().contains("拒绝了你查看相册的申请"));
    }

    @Test
    public void aTapOnTheAllowedLabelRefusesNoOne() {
        users("女");
        call(me, "pic/modify/view", "type", "审核");
        call(other, "pic/record/request", "graphUserId", myId, "url", "his.jpg");
        openMessages();
        open(R.id.tv_apply_view, ApplyViewActivity.class);
        row(0).findViewById(R.id.tv_chat).performClick();
        until("allowed", () -> "已允许".equals(text(0, R.id.tv_refused)));
        View label = row(0).findViewById(R.id.tv_refused);
        long t = SystemClock.uptimeMillis();
        // A real down and up on the allowed label, 50 ms apart, dispatched through the view's
        // touch handling.
        label.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        label.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        host.settle(1500);
        assertEquals("已允许", text(0, R.id.tv_refused));
        // The permission stays granted after the tap.
        assertEquals(1, call(other, "pic/album/auth", "graphUserId", myId).get("code").getAsInt());
    }

    @Test
    public void likesAndCommentsOnMyPostOpenThePost() {
        users("女");
        String post = post(0);
        call(other, "activity/events/prise", "eventId", post);
        call(other, "activity/events/reply/comment", "activityId", post, "context", "一起去");
        openMessages();
        open(R.id.tv_prire_comment, PrireCommentActivity.class);
        assertEquals(2, rows());
        // Row 0 is the newer notice, the comment; row 1 is the like, marked by iv_like.
        assertTrue(rowText(0), rowText(0).startsWith("用户1002|一起去|"));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_like).getVisibility());
        row(1).performClick();
        SquareContentDetailActivity detail = host.waitFor(SquareContentDetailActivity.class, 10000);
        // Tapping a notice opens the post it belongs to.
        assertEquals(post, detail.getIntent().getStringExtra("eventId"));
    }

    @Test
    public void iSeeSignUpsForMyActivityAndRefuseOne() {
        users("女");
        String event = post(1);
        // He signs up with a photo, which becomes the row's burn photo.
        call(other, "activity/events/join", "eventId", event, "joinPic", "his.jpg");
        openMessages();
        open(R.id.tv_sign_up_list, SignUpListActivity.class);
        assertTrue(rowText(0), rowText(0).startsWith("用户1002|"));

        burn(0);
        host.waitFor(SignUpListActivity.class, 10000);
        // isViewPic turning Y records that the sign-up photo was burnt.
        until("burnt", () -> "Y".equals(list(me, "activity/events/own/join/list").get(0).getAsJsonObject().get("isViewPic").getAsString()));

        row(0).findViewById(R.id.tv_chat).performClick();
        ConversationActivity chat = host.waitFor(ConversationActivity.class, 10000);
        // The chat opens with the user who signed up.
        assertEquals(otherId, chat.getIntent().getStringExtra("TouserId"));
        chat.finish();
        host.waitFor(SignUpListActivity.class, 10000);

        row(0).findViewById(R.id.tv_refused).performClick();
        until("refused", () -> "已拒绝".equals(text(0, R.id.tv_refused)));
        // The refusal is stored on the sign-up and sent to the other user as a notice.
        assertEquals("拒绝", list(me, "activity/events/own/join/list").get(0).getAsJsonObject().get("joinStatus").getAsString());
        assertTrue(list(other, "sys/msg/list").get(0).toString().contains("报名结果"));
    }

    /** The other user unlocks a private chat with me and sends me 11 red envelopes; I open the wallet notices. */
    private void openElevenWalletNotices() {
        users("女");
        // Gives the other user coins for the unlock and the envelopes.
        TestMoney.credit(host.server, OTHER, 0, 50);
        call(other, "user/private/chat", "userId", myId);
        // Eleven envelopes plus the unlock make 12 wallet notices: 10 on page one, 2 on page two.
        for (int i = 0; i < 11; i++) {
            call(other, "wallet/red/envelopes", "userId", myId, "number", "1", "moneyType", "virtual", "type", "inside");
        }
        openMessages();
        open(R.id.tv_wallt_message, WalltMessageActivity.class);
    }

    @Test
    public void walletNoticesShowWhatIWasPaidPageByPage() {
        openElevenWalletNotices();
        assertEquals(10, rows());
        assertTrue(rowText(0), rowText(0).startsWith("用户1002给你发了一个红包|"));
        // Scrolls to the last row of page one so the pull-up is read as load-more.
        list().scrollToPosition(9);
        host.settle(300);
        pullUp();
        until("page 2", () -> rows() == 12);
        list().scrollToPosition(11);
        host.settle(800);
        // The last laid-out row is the oldest notice, the unlock.
        String last = rowText(list().getChildCount() - 1);
        assertTrue(last, last.startsWith("用户1002解锁了与你的私聊，火种币+20，余额20|"));
    }

    @Test
    public void aLoadMoreOfflineLosesNoPageOfWalletNotices() {
        openElevenWalletNotices();
        ConnectivityManager phone = (ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = phone.getActiveNetworkInfo();
        // Removing the active network makes the app see itself as offline.
        shadowOf(phone).setActiveNetworkInfo(null);
        list().scrollToPosition(9);
        host.settle(300);
        pullUp();
        assertEquals("网络连接不可用，请检查网络", AppHost.lastToast());
        // The failed load-more adds nothing and keeps the 10 rows.
        assertEquals(10, rows());
        shadowOf(phone).setActiveNetworkInfo(network);
        pullUp();
        // Once the network is back, the next pull still fetches page two, bringing the count to
        // 12.
        until("page 2", () -> rows() == 12);
    }

    @Test
    public void noticesReachTheRightUserOnlyAndTheMarkClears() {
        users("女");
        String third = ServerCalls.member(host.server, "13800001003", "男").get("token").getAsString();
        String post = post(1);
        call(me, "activity/events/prise", "eventId", post);                       // my own like: no notice
        call(other, "activity/events/prise", "eventId", post);
        call(other, "activity/events/join", "eventId", post, "joinPic", "his.jpg");
        // Only the other user's like reaches me; his join shows under sign-ups.
        assertEquals(1, list(me, "activity/events/interact").size());
        assertEquals(0, list(other, "activity/events/interact").size());
        assertEquals(0, list(third, "activity/events/own/join/list").size());
        // Neither the third user nor the other user has any unread comment or sign-up notice.
        assertEquals(0, unread(third, "comment") + unread(third, "signUp") + unread(other, "comment"));

        openMessages();
        TextView comments = host.current().findViewById(R.id.tv_comment_unread);
        TextView signUps = host.current().findViewById(R.id.tv_sign_up_unread);
        // Both unread marks must show before the count is read.
        until("marks", () -> comments.getVisibility() == View.VISIBLE && signUps.getVisibility() == View.VISIBLE);
        assertEquals("1", comments.getText().toString());
        open(R.id.tv_prire_comment, PrireCommentActivity.class);
        host.click(R.id.title_left_image_one);
        host.waitFor(MainActivity.class, 10000);
        // Coming back from the comments screen clears only that mark.
        until("mark cleared", () -> comments.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, signUps.getVisibility());
        assertEquals(0, unread(me, "comment"));
        // The server agrees: comments read, the sign-up still unread.
        assertEquals(1, unread(me, "signUp"));
    }

    @Test
    public void aLostSessionLeadsBackToLogIn() {
        users("男");
        openMessages();
        // Replaces the stored token, so the next request is made with a session the server does
        // not know.
        SPUtils.getInstance("com.torleria.lantern").put("userToken", "lost");
        host.click(R.id.tv_wallt_message);
        host.waitFor(LoginActivity.class, 10000);
        assertEquals("您的登录已失效，请重新登录！", AppHost.lastToast());
        // The app also drops its logged-in flag.
        assertFalse(SPUtils.getInstance("com.torleria.lantern").getBoolean("userIsLogin"));
    }
}
