/*
 * Robolectric scenarios for the square feed, checked both on screen and on the server. Other
 * members post through direct server calls, and then a signed-in man drives the real screens to
 * filter, like, comment and publish moods and activities. Each test builds its own AppHost in
 * start() and stops it in stop(). The helpers fall into two groups: server-side actors (post,
 * start, member, firstPost, coins) and user gestures (filter, publish, tap, comment, pickPictures)
 * that act on the activity on top, host.current(). List readers lay a list out on a tall screen
 * before reading it, so that every row exists as a child view.
 */
package com.garleno.moudle.square;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garleno.AppHost;
import com.garleno.GuangzhouGeocoder;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.garleno.moudle.CommontPreviewActivity;
import com.garleno.moudle.general.RechargeDialog;
import com.garleno.wight.MZBannerView;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import stubserver.TestMoney;
import ygg.supper.picture.PictureSelectorActivity;
import ygg.supper.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GuangzhouGeocoder.class)
public class SquareJobsTest {

    private AppHost host;


    @Before
    public void start() {
        host = new AppHost();
        // Places the phone at the same coordinates as the Guangzhou posts below, so they count as
        // nearby and published posts get the Guangzhou address.
        AppHost.standAt(23.13, 113.26);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void memberBrowsesFiltersLikesAndOpensACategory() {
        post("13900000011", "女", "type", "1", "eventsType", "MOVIE", "city", "广州市", "startDate", "2030-05-01",
                "timeSlot", "晚上", "expectation", "喜欢电影的人", "address", "广州市", "lat", "23.13", "lng", "113.26");
        post("13900000011", "女", "type", "0", "content", "周末去爬山", "address", "广州市", "lat", "23.13", "lng", "113.26");
        post("13900000012", "男", "type", "0", "content", "深圳湾散步", "address", "深圳市", "lat", "22.54", "lng", "114.06");
        String token = start("13900000001", false);
        List<List<String>> rows = rows(R.id.rv_content);
        // Three posts were made. The last one, the Shenzhen walk, is expected at the top, so the
        // feed shows the newest first.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).contains("深圳湾散步"));

        filter(R.id.ly_sex, "女");
        rows = rows(R.id.rv_content);
        // The women-only filter drops the man's Shenzhen post, which leaves 2. The hiking mood is
        // on top because it was posted after the movie activity.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).contains("周末去爬山"));
        filter(R.id.ly_plush_time, "活动时间");
        assertTrue(rows(R.id.rv_content).get(0).contains("05月01日 晚上"));
        filter(R.id.ly_city, "广东省", "深圳市");
        // Women in Shenzhen match no post, so the list's only row is its empty tip. rows() counts
        // that tip as a row.
        assertTrue(rows(R.id.rv_content).get(0).contains("这是一片全新的领地，等你来开拓"));
        filter(R.id.ly_sex, "不限性别");
        rows = rows(R.id.rv_content);
        // Clearing the sex filter while keeping Shenzhen brings back just the man's walk.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("深圳湾散步"));

        View row = feedRow(0);
        row.findViewById(R.id.ly_like).performClick();
        host.settle(800);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_like_number)).getText().toString());
        // The like is checked against the server too, using the same city filter: the count
        // becomes 1 and isPrise marks that this viewer liked it.
        JsonObject listed = firstPost(token, "city", "深圳市");
        assertEquals(1, listed.get("priseCount").getAsInt());
        assertEquals(1, listed.get("isPrise").getAsInt());

        host.click(R.id.tv_movie);
        host.waitFor(ThemeProgramActivity.class, 10000);
        rows = rows(R.id.rv_content);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("喜欢电影的人"));
    }

    @Test
    public void manPaysCoinsAndPublishesAMoodWithPhotos() throws Exception {
        picturesInGallery(2);
        String token = start("13900000002", false);
        // Credits 12 to the balance that coins() reads. The mood costs 5, which leaves the 7
        // asserted below.
        TestMoney.credit(host.server, "13900000002", 0, 12);
        publish("发布心情");
        host.waitFor(PlushMoodActivity.class, 10000);
        host.click(R.id.tv_submit);
        // Submitting with empty content is stopped on the screen with a toast, before any payment
        // dialog.
        assertEquals("请输入动态内容", AppHost.lastToast());

        host.type(R.id.et_content, "今天的晚霞很美");
        pickPictures(2);
        host.click(R.id.tv_submit);
        host.settle(300);
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("本次发布需支付5火种币", shadowOf(pay).getMessage().toString());
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(MainActivity.class, 15000);

        assertTrue(rows(R.id.rv_content).get(0).contains("今天的晚霞很美"));
        JsonObject mine = firstPost(token);
        assertEquals(2, mine.getAsJsonArray("photoList").size());
        // Each uploaded photo is expected to be already verified as PASS on the server.
        assertEquals("PASS", mine.getAsJsonArray("photoList").get(0).getAsJsonObject().get("verifyStatus").getAsString());
        assertEquals("广州市", mine.get("address").getAsString());
        assertEquals("7", coins(token));
        // pulled down, the square shows the post's picture in its banner; a picture opens full screen
        ((SmartRefreshLayout) host.current().findViewById(R.id.refreshLayout)).autoRefresh();
        host.settle(800);
        MZBannerView<?> banner = host.current().findViewById(R.id.iv_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getmAdapter().getCount());
        RecyclerView pictures = feedRow(0).findViewById(R.id.ry_img);
        layOut(pictures);
        // Clicks the second picture (index 1), so the preview counter reads 2/2.
        pictures.getChildAt(1).findViewById(R.id.image_view).performClick();
        CommontPreviewActivity preview = host.waitFor(CommontPreviewActivity.class, 5000);
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_number)).getText().toString());
        preview.finish();
        host.settle(300);
        // a woman likes it; on his own post he sees who, and the list of those who liked it
        String her = ServerCalls.member(host.server, "13900000013", "女").get("token").getAsString();
        ServerCalls.call(host.server, her, "activity/events/prise", "eventId", mine.get("id").getAsString());
        SquareContentDetailActivity detail = open(0);
        // Names are expected as this label followed by the phone's last four digits, so
        // 13900000013 shows as 用户0013.
        assertEquals("用户0013觉得很赞", ((TextView) detail.findViewById(R.id.tv_prise_descs)).getText().toString());
        host.click(R.id.ly_prise);
        host.waitFor(PariseListActivity.class, 10000);
        host.settle(800);
        assertTrue(rows(R.id.rv_content).get(0).contains("用户0013"));
    }

    @Test
    public void memberPublishesAnActivity() throws Exception {
        picturesInGallery(1);
        String token = start("13900000003", true);
        publish("发布活动");
        // The screen is kept because the partner dialog is later looked up in its fragment
        // manager.
        PlushActivitsActivity screen = host.waitFor(PlushActivitsActivity.class, 10000);
        host.click(R.id.tv_submit);
        // With nothing chosen, the first missing field reported is the place.
        assertEquals("请选择活动地点", AppHost.lastToast());

        // This pick leads to the MOVIE type asserted below.
        host.click(R.id.tv_4);
        host.click(R.id.ly_city);
        host.settle(500);
        assertEquals("广州市", ((TextView) screen.findViewById(R.id.tv_city)).getText().toString());
        host.click(R.id.ly_date);
        // The date dialog is confirmed with its default, which the later assertion expects to be
        // today in yyyy-MM-dd.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        host.click(R.id.ly_time_quantum);
        // The time dialog is confirmed with its default, which is expected to be the morning slot.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        host.click(R.id.ly_expect_frend);
        // The partner dialog is a DialogFragment registered under this tag. The recharge dialog is
        // found under the same tag later on.
        View partner = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ProgressBarDialogFragment")).getView();
        tap(partner, "有趣");
        tap(partner, "大方");
        partner.findViewById(R.id.positive_button).performClick();
        pickPictures(1);
        host.click(R.id.tv_submit);
        host.waitFor(MainActivity.class, 15000);

        // The two traits picked above appear in the feed row joined by a slash, in the order they
        // were tapped.
        assertTrue(rows(R.id.rv_content).get(0).contains("有趣/大方"));
        JsonObject mine = firstPost(token);
        assertEquals(1, mine.get("type").getAsInt());
        assertEquals("MOVIE", mine.get("eventsType").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), mine.get("startDate").getAsString());
        assertEquals("上午", mine.get("timeSlot").getAsString());
        assertEquals("广东省广州市天河路1号", mine.get("site").getAsString());
        assertEquals(1, mine.getAsJsonArray("photoList").size());
        // The starting member buys the membership with the 30 credited in member(), and publishing
        // the activity leaves the coin balance at 0.
        assertEquals("0", coins(token));
    }

    @Test
    public void memberLikesCommentsAndRepliesOnAPost() throws Exception {
        // Keeps her token so her side of the exchange can be played through the server.
        String her = post("13900000021", "女", "type", "0", "content", "海边的日落", "address", "广州市", "lat", "23.13", "lng", "113.26");
        start("13900000004", true);
        SquareContentDetailActivity detail = open(0);
        assertTrue(AppHost.visibleTexts(detail).contains("海边的日落"));
        // The detail screen receives the post id as the eventId extra, and the server calls below
        // reuse it.
        String eventId = detail.getIntent().getStringExtra("eventId");

        host.click(R.id.ly_prise_one);
        host.settle(500);
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_like_number)).getText().toString());
        JsonObject likers = ServerCalls.call(host.server, her, "activity/events/prise/list", "eventId", eventId);
        assertEquals("用户0004", likers.getAsJsonArray("data").get(0).getAsJsonObject().get("userName").getAsString());

        comment("好美的风景");
        assertTrue(rows(R.id.rv_comment).get(0).contains("好美的风景"));
        // she answers from her phone; he opens the post again and answers her reply
        JsonObject top = ServerCalls.call(host.server, her, "activity/events/comm/list", "eventId", eventId)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // Replies to the top comment: commId points at the comment and replyUserId at its author,
        // who is him.
        ServerCalls.call(host.server, her, "activity/events/reply/comment", "activityId", eventId, "context", "谢谢夸奖",
                "commId", top.get("id").getAsString(), "replyUserId", top.get("userId").getAsString());
        detail.finish();
        host.settle(300);
        open(0);
        // Tapping her reply row makes his next comment a reply to her, as the "A 回复 B" row format
        // shows.
        tap(host.current().findViewById(R.id.rv_comment), "用户0021 回复 用户0004：谢谢夸奖");
        comment("不客气");
        assertTrue(rows(R.id.rv_comment).get(0).contains("用户0004 回复 用户0021：不客气"));
        // she is told of the like, the comment and the reply
        JsonObject told = ServerCalls.call(host.server, her, "activity/events/interact").getAsJsonObject("data");
        // Three notices are expected for her: his like, his comment and his reply.
        assertEquals(3, told.getAsJsonArray("list").size());
    }

    @Test
    public void flaggedTextOrTooFewCoinsPublishNothing() {
        String token = start("13900000005", false);
        publish("发布心情");
        PlushMoodActivity screen = host.waitFor(PlushMoodActivity.class, 10000);
        host.type(R.id.et_content, "周末一起去赌博");
        // The flagged word is only refused after the payment dialog is confirmed, so submitAndPay
        // goes through both steps.
        submitAndPay();
        assertEquals("您发布的文字涉嫌违规，请修改后再发送吧", AppHost.lastToast());

        // clean text, but a man without membership or coins is offered a recharge
        host.type(R.id.et_content, "周末一起去看海");
        submitAndPay();
        // The recharge offer shows as a RechargeDialog under the shared tag, and the mood screen
        // stays open for another try.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("ProgressBarDialogFragment") instanceof RechargeDialog);
        assertFalse(screen.isFinishing());
        JsonObject feed = ServerCalls.call(host.server, token, "activity/events/nearby").getAsJsonObject("data");
        // Neither attempt published anything, so the nearby feed is empty.
        assertEquals(0, feed.getAsJsonArray("list").size());
    }

    @Test
    public void flaggedTextClosesTheProgressDialog() {
        start("13900000007", false);
        publish("发布心情");
        host.waitFor(PlushMoodActivity.class, 10000);
        host.type(R.id.et_content, "周末一起去赌博");
        submitAndPay();
        assertEquals("您发布的文字涉嫌违规，请修改后再发送吧", AppHost.lastToast());
        // After the refusal the latest dialog, the progress one, must be dismissed and not left
        // spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void commentsNeedMembershipAndTheOtherSexAndALikeCountsOnce() {
        post("13900000032", "男", "type", "0", "content", "新买的相机", "address", "广州市", "lat", "23.13", "lng", "113.26");
        String token = start("13900000006", false);
        SquareContentDetailActivity detail = open(0);
        String eventId = detail.getIntent().getStringExtra("eventId");
        comment("拍得不错");
        // The first attempt fails on membership before the sex rule is checked.
        assertEquals("请先开通会员", AppHost.lastToast());
        member(token, "13900000006");
        host.click(R.id.tv_comment);
        // Once he is a member, the same-sex rule refuses him, because both the author and he are
        // men. No comment reaches the server.
        assertEquals("同性别不可评论", AppHost.lastToast());
        assertEquals(0, ServerCalls.call(host.server, token, "activity/events/comm/list", "eventId", eventId).getAsJsonArray("data").size());

        host.click(R.id.ly_prise_one);
        // A second click on the same like is not counted again, on screen or on the server.
        host.click(R.id.ly_prise_one);
        host.settle(500);
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_like_number)).getText().toString());
        assertEquals(1, ServerCalls.call(host.server, token, "activity/events/prise/list", "eventId", eventId).getAsJsonArray("data").size());
    }

    // ------------------------------------------------------------------ people and the server

    /** Another member posts on the square from her phone (coins pay for it); returns her token. */
    private String post(String phone, String sex, String... params) {
        String token = ServerCalls.member(host.server, phone, sex).get("token").getAsString();
        // Credits 100 to the same balance that coins() reads, so a paid post always has enough.
        TestMoney.credit(host.server, phone, 0, 100);
        JsonObject reply = ServerCalls.call(host.server, token, "activity/events/add", params);
        // Fails with the server's whole reply as the message if the post was refused.
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return token;
    }

    /** A man signed in on this phone (a member if asked) opens the app on the square; returns his token. */
    private String start(String phone, boolean member) {
        // Every user of this phone signs in as a man, while other members' sex comes from post().
        String token = host.signedIn(phone, "男").get("token").getAsString();
        if (member) {
            member(token, phone);
        }
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        return token;
    }

    /** He buys a month of membership with his wallet, as the member centre does. */
    private void member(String token, String phone) {
        // Funds the purchase below: 30 goes into the first balance, and the payment call spends a
        // quantity of 30.
        TestMoney.credit(host.server, phone, 30, 0);
        ServerCalls.call(host.server, token, "wallet/cash/payment", "type", "inside", "payType", "buy_members", "quantity", "30");
        ServerCalls.call(host.server, token, "vip/debuts", "month", "1");
        // The server calls do not go through the app, so the local isVip flag is set here as well.
        SPUtils.getInstance("com.torleria.lantern").put("isVip", 1);
    }

    /**
     * Returns the top post of the nearby feed. Filters are passed as name/value pairs, and an
     * empty result makes get(0) throw.
     */
    private JsonObject firstPost(String token, String... filters) {
        JsonObject data = ServerCalls.call(host.server, token, "activity/events/nearby", filters).getAsJsonObject("data");
        return data.getAsJsonArray("list").get(0).getAsJsonObject();
    }

    private String coins(String token) {
        return ServerCalls.call(host.server, token, "wallet/balance").getAsJsonObject("data").get("virtual").getAsString();
    }

    // ------------------------------------------------------------------ the user's hands

    /** Opens a filter of the square (the bar collapses first) and picks these labels in its popup. */
    private void filter(int bar, String... labels) {
        host.click(bar);
        host.settle(800);
        // Robolectric keeps the latest popup shown by the application, and that popup is the one
        // the bar just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        for (String label : labels) {
            // Labels are tapped in order, so a province is tapped before one of its cities.
            tap(popup.getContentView(), label);
        }
    }

    /** Opens the plus menu of the square and picks this entry. */
    private void publish(String entry) {
        host.click(R.id.floatingActionButton);
        host.settle(300);
        // The plus button shows a popup menu, and its entry is chosen by its visible text.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry);
    }

    private void submitAndPay() {
        host.click(R.id.tv_submit);
        host.settle(300);
        // Confirms the payment dialog that follows a submit. The long pause gives the publish
        // request time to be answered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1500);
    }

    private View feedRow(int i) {
        RecyclerView feed = host.current().findViewById(R.id.rv_content);
        // Lays the feed out first, so row i exists as a child.
        layOut(feed);
        return feed.getChildAt(i);
    }

    private SquareContentDetailActivity open(int i) {
        // Waits before and after the click, so the feed is loaded and then the detail has bound
        // its data.
        host.settle(800);
        feedRow(i).performClick();
        SquareContentDetailActivity detail = host.waitFor(SquareContentDetailActivity.class, 10000);
        host.settle(800);
        return detail;
    }

    /** Taps into the comment box (the send button shows) and sends this text. */
    private void comment(String text) {
        View box = host.current().findViewById(R.id.et_comment);
        // A down/up pair is sent through the touch path instead of a click, and the next assertion
        // checks that this reveals the send button.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.tv_comment).getVisibility());
        host.type(R.id.et_comment, text);
        host.click(R.id.tv_comment);
        host.settle(800);
    }

    /** Real JPEGs saved into the phone's pictures through MediaStore, as a camera app saves them. */
    private static void picturesInGallery(int count) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            // The index is part of the display name, so each picture gets its own file.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_000" + i + ".jpg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The DATA column gives the file path that MediaStore chose for the row. The JPEG is
            // written there so that selectors reading the gallery find a real file.
            try (Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                cursor.moveToFirst();
                File file = new File(cursor.getString(0));
                file.getParentFile().mkdirs();
                BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
                // Sets a single pixel at (i, i), so the pictures differ from each other.
                image.setRGB(i, i, 0xC87850);
                ImageIO.write(image, "jpg", file);
            }
        }
    }

    /** Adds pictures through the screen's add cell: album, tick them in the selector, done. */
    private void pickPictures(int count) throws Exception {
        RecyclerView cells = host.current().findViewById(R.id.ry_img_content);
        layOut(cells);
        // The last cell of the picture grid is the add cell.
        cells.getChildAt(cells.getChildCount() - 1).findViewById(R.id.image_view).performClick();
        host.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        View screen = host.waitFor(PictureSelectorActivity.class, 10000).getWindow().getDecorView();
        // The selector's grid is found by type, since its items show no text to tap.
        GridView grid = (GridView) first(screen, v -> v instanceof GridView);
        for (int i = 0; i < count; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
        }
        // The done label carries the count and the limit of 6, so it reads 完成(2/6) after two
        // picks.
        tap(screen, "完成(" + count + "/6)");
        host.settle(300);
    }

    // ------------------------------------------------------------------ what the user sees

    /** Lays a view tree out on a tall screen, so every row of its lists is bound. */
    private static void layOut(View root) {
        // Exact specs of 1080 by 20000 give lists room for every row, so a RecyclerView binds them
        // all as children.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    /** The visible texts of each row of a list on the screen on top (its empty tip included). */
    private List<List<String>> rows(int listId) {
        host.settle(800);
        RecyclerView list = host.current().findViewById(listId);
        layOut(list);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            // The predicate never matches, so first() walks every visible view. Along the way it
            // collects each non-empty text in layout order.
            first(list.getChildAt(i), v -> {
                if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    texts.add(((TextView) v).getText().toString());
                }
                return false;
            });
            rows.add(texts);
        }
        return rows;
    }

    /** Taps the view showing this text inside root (a popup, a dialog, a list). */
    private void tap(View root, String text) {
        layOut(root);
        // Matches the whole text exactly, and only among visible views.
        View view = first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertNotNull("no \"" + text + "\" shown", view);
        view.performClick();
        host.settle(500);
    }

    /** The first visible view of the tree, in layout order, that is wanted. */
    private static View first(View view, Predicate<View> wanted) {
        // An invisible view hides its whole subtree, so its children are never tested.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
