/*
 * Robolectric tests that drive the app as a signed-in man looking at a woman's profile, against
 * the server held by AppHost and seeded through ServerCalls and TestMoney. Most tests reach her
 * page through openHerProfile: it signs him in, launches the app, taps the top row on the Home tab
 * and waits for PersonalHomePageActivity. reopen repeats that tap, so changes made on the server
 * in between are loaded into a fresh page. Her side of each story is played by direct server calls
 * (asHer, herPhoto). Assertions read both the views on screen and the server, through asMe. The me
 * field is null until openHerProfile or the test signs him in, so asMe must come after that.
 */
package com.garleno.moudle.user;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.AppHost;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.garleno.moudle.TherPhotoPreviewActivity;
import com.garleno.moudle.square.ReportActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.function.Predicate;

import stubserver.TestMoney;
import ygg.supper.picture.PictureSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile page: view, favourite, rate, report, album, activities. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomePageJobsTest {

    private static final String MAN = "13800000611", WOMAN = "13900000611";
    /**
     * JUnit builds a new instance for each test method, so each test gets its own host, and stop
     * releases it afterwards.
     */
    private final AppHost host = new AppHost();
    /**
     * Her account comes from ServerCalls.member while the instance is built, so it exists before
     * any test body runs; its token and userId fields are read below.
     */
    private final JsonObject her = ServerCalls.member(host.server, WOMAN, "女");
    /**
     * His account; it stays null until he is signed in, and asMe and the tests dereference it.
     */
    private JsonObject me;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Sends his token with the path; the params go on to ServerCalls.call as given, and every call
     * here uses name/value pairs.
     */
    private JsonObject asMe(String path, String... params) {
        return ServerCalls.call(host.server, me.get("token").getAsString(), path, params);
    }

    private JsonObject asHer(String path, String... params) {
        return ServerCalls.call(host.server, her.get("token").getAsString(), path, params);
    }

    private String herId() {
        return her.get("userId").getAsString();
    }

    /** He (no membership) is signed in on this phone, taps Home and her row there. */
    private PersonalHomePageActivity openHerProfile() {
        me = host.signedIn(MAN, "男");
        host.launch();
        // Each waitFor here allows up to 10 s for the screen to appear before the next step.
        tapHomeRow(host.waitFor(MainActivity.class, 10000));
        PersonalHomePageActivity page = host.waitFor(PersonalHomePageActivity.class, 10000);
        host.settle(1000);
        return page;
    }

    /**
     * Checks the Home tab, then clicks child 0 of the first shown RecyclerView found
     * breadth-first, which is the top row of the list nearest the window root.
     */
    private void tapHomeRow(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rb_home)).setChecked(true);
        host.settle(1500);
        ((RecyclerView) find(main.getWindow().getDecorView(), v -> v instanceof RecyclerView)).getChildAt(0).performClick();
        host.settle(500);
    }

    /**
     * Finishing and tapping again makes a new activity, so server state changed since the first
     * opening (a chat, an approval, a burned photo) is read afresh; callers must keep the returned
     * page, since the old one is finished. The cast assumes the main screen is on top once the
     * page is gone.
     */
    private PersonalHomePageActivity reopen(PersonalHomePageActivity page) {
        page.finish();
        host.settle(300);
        tapHomeRow((MainActivity) host.current());
        page = host.waitFor(PersonalHomePageActivity.class, 10000);
        host.settle(1000);
        return page;
    }

    /**
     * Breadth-first, so a match nearer the root wins over a deeper one. Views that are not shown
     * are skipped, though their children are still queued; isShown checks ancestors, so those
     * children fail too. With no match it throws AssertionError, so the test fails at the lookup
     * itself.
     */
    private static View find(View root, Predicate<View> wanted) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v.isShown() && wanted.test(v)) {
                return v;
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                queue.add(((ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("not on screen");
    }

    /** The page of a pager that is on screen. */
    private static View shown(ViewPager pager) {
        // ViewPager scrolls to the selected page, so the direct child whose left edge equals
        // scrollX is the current one. For example, with 1080-pixel pages and no margin, item 1
        // sits at left 1080 and is picked when scrollX is 1080.
        return find(pager, v -> v.getParent() == pager && v.getLeft() == pager.getScrollX());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Holds a burn-after-view photo down until its time (2 s for a man without membership) runs out. */
    private void holdToView(View photoPage) {
        // The long press starts the viewing.
        photoPage.findViewById(R.id.preview_image).performLongClick();
        // Idling the main looper for 2100 ms, just past the 2 s allowance, runs delayed work due
        // by then while the press is still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        host.settle(1000);
    }

    /**
     * Reads the newest AlertDialog; if none has been shown, the latest dialog is null and this
     * throws.
     */
    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** A real JPEG in the phone's pictures, saved where MediaStore lists it. */
    private static void pictureInGallery() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_0611.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // The row is inserted first so MediaStore assigns a file path, which the query on DATA
        // reads back; the JPEG bytes are then written to that path.
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // The assigned directory may not exist yet, so it is created before the file is opened.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Ticks the first picture in the selector and confirms. */
    private void pick(PictureSelectorActivity selector) {
        View root = selector.getWindow().getDecorView();
        GridView grid = (GridView) find(root, v -> v instanceof GridView);
        // The settle sits between finding the grid and clicking child 0, which would be null if no
        // items were laid out yet.
        host.settle(300);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        // The confirm label begins with 完成( and continues with a selection count, so it is matched
        // by prefix rather than by full text.
        find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("完成(")).performClick();
    }

    /** As her phone would: uploads a picture to the picture host and adds it to her album with this view type. */
    private void herPhoto(String viewType) throws Exception {
        // The form token is the upload token from user/getupToken, separate from her session token
        // that goes in the header. The key names the stored picture and includes the view type, so
        // two herPhoto calls in one test use different keys.
        String token = her.get("token").getAsString(), key = "her-" + viewType + ".jpg", delimiter = "--herPhotoBoundary";
        String upToken = asHer("user/getupToken").get("data").getAsString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The multipart body is built by hand. Each part opens with the delimiter, which is --
        // followed by the boundary named in the Content-Type, and the parts carry the token, the
        // key and the file, in that order.
        body.write((delimiter + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + upToken + "\r\n" + delimiter
                + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n" + delimiter
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        // The JPEG bytes go straight into the file part, after its headers and before the closing
        // delimiter, which adds a trailing --.
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, body);
        body.write(("\r\n" + delimiter + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // The empty path posts the upload to the server's base URL. The second request then adds
        // the uploaded key to her album with the given view type.
        send("", "multipart/form-data; boundary=herPhotoBoundary", token, body.toByteArray());
        send("pic/add/sources", "application/json", token,
                ("{\"list\":[{\"url\":\"" + key + "\",\"viewType\":\"" + viewType + "\"}]}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * getResponseCode sends the request and reads the status; any status other than 200 fails the
     * test, and the response stream is closed afterwards.
     */
    private void send(String path, String type, String token, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(host.server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        connection.setRequestProperty("token", token);
        connection.getOutputStream().write(body);
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    private long coins() {
        // The virtual balance comes back as a decimal string; parsing it as a double and casting
        // truncates, so "5.0" gives 5.
        return (long) Double.parseDouble(asMe("wallet/balance").getAsJsonObject("data").get("virtual").getAsString());
    }

    /**
     * Reads her album list as he sees it. The index follows the server's list order, and a missing
     * index or field throws.
     */
    private String albumEntry(int index, String field) {
        return asMe("pic/albumList", "userId", herId()).getAsJsonObject("data").getAsJsonArray("list")
                .get(index).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void manOpensAWomansProfileFromAHomeRow() {
        // Her balance is credited before she posts an entry of type 0, and that entry shows up
        // below both in the count label and on the second tab.
        TestMoney.credit(host.server, WOMAN, 0, 5);
        asHer("activity/events/add", "type", "0", "content", "今天天气真好");
        PersonalHomePageActivity page = openHerProfile();
        assertTrue(AppHost.visibleTexts(page).contains("用户0611"));
        assertTrue(AppHost.visibleTexts(page).contains("wx" + WOMAN));
        assertTrue(AppHost.visibleTexts(page).contains("心情 1"));
        // Read with isUpdate N, the remaining view count is 9 after this single opening.
        assertEquals(9, asMe("user/home/restrict", "isUpdate", "N").getAsJsonObject("data").get("restrict").getAsInt());
        // Page 1 of vp_content lists her posts.
        page.vp_content.setCurrentItem(1, false);
        host.settle(1000);
        assertTrue(AppHost.visibleTexts(page).contains("今天天气真好"));
    }

    @Test
    public void viewQuotaAndSameSexAreRefused() {
        me = host.signedIn(MAN, "男");
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 10000);
        // Seven direct spends with isUpdate Y set up the count that the alerts below report.
        for (int i = 0; i < 7; i++) {
            asMe("user/home/restrict", "isUpdate", "Y");
        }
        tapHomeRow(main);
        // Counts traced here: after the seven spends the alert reports 3. The opened page spends
        // one, so the next alert reports 2. That second opening, plus one more direct spend,
        // leaves none.
        assertEquals("您今日仅剩3次查看他人主页机会", alertMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative button still leads to her page here; finishing it makes the next tap start
        // again from the main screen.
        host.waitFor(PersonalHomePageActivity.class, 10000).finish();
        host.settle(300);
        tapHomeRow(main);
        assertEquals("您今日仅剩2次查看他人主页机会", alertMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        host.waitFor(PersonalHomePageActivity.class, 10000).finish();
        asMe("user/home/restrict", "isUpdate", "Y");
        host.settle(300);
        tapHomeRow(main);
        // With nothing left, the negative button leaves him on the main screen rather than opening
        // her page.
        assertEquals("您今日查看他人主页次数已用完", alertMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        host.settle(500);
        assertTrue(host.current() instanceof MainActivity);

        // A second man made on the server; opening his profile through the router path must end in
        // a toast, with no page opened.
        String man = ServerCalls.member(host.server, "13800000612", "男").get("userId").getAsString();
        ARouter.getInstance().build("/app/module/personalHomePageActivity").withString("userId", man).navigation(main);
        host.waitForToast("不可查看同性别主页", 10000);
        host.settle(500);
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void manFavouritesHerAndFindsHerInHisLikes() {
        PersonalHomePageActivity page = openHerProfile();
        // The like icon adds her to his favourites on the server, and she is checked as the first
        // entry of that list.
        host.click(R.id.iv_like);
        host.settle(1000);
        assertEquals(herId(), asMe("user/favourite/list").getAsJsonArray("data").get(0).getAsJsonObject().get("userId").getAsString());
        page.finish();
        host.settle(300);
        // From the main screen his own home page leads to the likes list; there, tapping tv_like
        // on her row removes her from the server list.
        host.click(R.id.iv_user_img);
        host.waitFor(PersonalHomeActivity.class, 10000);
        host.click(R.id.tv_mine_like);
        MineLikeActivity likes = host.waitFor(MineLikeActivity.class, 10000);
        host.settle(1000);
        assertTrue(AppHost.visibleTexts(likes).contains("用户0611"));
        host.click(R.id.tv_like);
        host.settle(1000);
        assertEquals(0, asMe("user/favourite/list").getAsJsonArray("data").size());
    }

    @Test
    public void removingTheLastLikeShowsTheEmptyTip() {
        me = host.signedIn(MAN, "男");
        // The favourite is added on the server before launch, so her row is in the likes list from
        // the start; removing it must reveal the ly_tip view.
        asMe("user/add/favourite", "userId", herId());
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        host.click(R.id.iv_user_img);
        host.waitFor(PersonalHomeActivity.class, 10000);
        host.click(R.id.tv_mine_like);
        MineLikeActivity likes = host.waitFor(MineLikeActivity.class, 10000);
        host.settle(1000);
        host.click(R.id.tv_like);
        host.settle(1000);
        assertTrue(likes.findViewById(R.id.ly_tip).isShown());
    }

    @Test
    public void manRatesHerOnlyAfterAChat() {
        PersonalHomePageActivity page = openHerProfile();
        // Before any chat, the rating button answers with this alert instead of the rating dialog.
        host.click(R.id.tv_isAppraise);
        assertEquals("与Ta私聊后才可进行评价哦", alertMessage());
        press(DialogInterface.BUTTON_POSITIVE);

        // He is credited first, then a private chat is started as him on the server; the page is
        // reopened so it picks up that a chat exists.
        TestMoney.credit(host.server, MAN, 0, 20);
        asMe("user/private/chat", "userId", herId());
        page = reopen(page);
        host.click(R.id.tv_isAppraise);
        host.settle(500);
        // The rating dialog is a DialogFragment found by its tag, and its views live in the
        // dialog's own window rather than in the activity's.
        View rating = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("MineEvaluationDialog")).getDialog().getWindow().getDecorView();
        rating.findViewById(R.id.ly_fun).performClick();
        rating.findViewById(R.id.tv_appraise).performClick();
        host.settle(1000);
        assertEquals(1, asMe("user/appraise/count", "userId", herId()).getAsJsonObject("data").get("fun").getAsInt());
        host.click(R.id.tv_isAppraise);
        host.settle(1000);
        // Looked up again because the second tap shows a new dialog, which reports his earlier
        // choice and a count of 1 that matches the server.
        rating = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("MineEvaluationDialog")).getDialog().getWindow().getDecorView();
        assertEquals("已评价有趣", text(rating, R.id.tv_appraise));
        assertEquals("1", text(rating, R.id.tv_fun));
    }

    @Test
    public void manReportsHerWithARemarkAndAPicture() throws Exception {
        // A gallery picture has to exist before the selector opens, because pick clicks the first
        // grid item.
        pictureInGallery();
        PersonalHomePageActivity page = openHerProfile();
        // The first tap brings up iv_report1, and that opens ReportActivity.
        host.click(R.id.iv_report);
        page.iv_report1.performClick();
        host.waitFor(ReportActivity.class, 10000);
        host.click(R.id.rb_report_three);
        host.type(R.id.et_remark, "照片不是本人");
        ((RecyclerView) host.current().findViewById(R.id.ry_img_content)).getChildAt(0).findViewById(R.id.image_view).performClick();
        host.settle(300);
        // The image slot of the first list item opens a chooser dialog; its album entry leads to
        // the picture selector.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        pick(host.waitFor(PictureSelectorActivity.class, 10000));
        host.waitFor(ReportActivity.class, 10000);
        assertEquals("5/6", text(host.current().getWindow().getDecorView(), R.id.tv_img_number));
        host.click(R.id.tv_submit);
        host.waitForToast("举报成功", 15000);
        // A successful report leaves a system message with this title at the top of his message
        // list.
        assertEquals("举报已受理", asMe("sys/msg/list").getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void manPaysForHerAlbumAndARedEnvelopePhotoThenBurnsAPhoto() throws Exception {
        // Her album gets one burn-after-view photo and one paid photo, then the album itself is
        // set to paid. That is why tab 1 shows the unlock prompt.
        herPhoto("burn");
        herPhoto("PAY");
        asHer("pic/modify/view", "type", "付费(10币)");
        PersonalHomePageActivity page = openHerProfile();
        page.viewPager.setCurrentItem(1);
        host.settle(300);
        assertEquals("成为会员，免费解锁", page.tv_open.getText().toString());
        // With no coins, paying opens a recharge dialog fragment instead of unlocking. The dialog
        // is dismissed and 15 coins are credited before the second try.
        host.click(R.id.tv_pay);
        host.settle(1000);
        DialogFragment recharge = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ProgressBarDialogFragment");
        assertTrue(recharge.getDialog().isShowing());
        recharge.dismiss();
        TestMoney.credit(host.server, MAN, 0, 15);
        host.click(R.id.tv_pay);
        host.settle(1000);
        assertEquals(View.GONE, page.ly_album_permiss.getVisibility());
        // 15 credited minus the album price of 10 leaves 5.
        assertEquals(5, coins());

        host.click(R.id.ly_ablum_permiss);
        RecyclerView grid = host.waitFor(TherAlbumPhotoListActivity.class, 10000).findViewById(R.id.rv_content);
        host.settle(1000);
        grid.getChildAt(0).findViewById(R.id.image_view).performClick();
        ViewPager pager = host.waitFor(TherPhotoPreviewActivity.class, 10000).findViewById(R.id.preview_pager);
        host.settle(500);
        // Page 0 of the preview holds the paid photo; buying it takes the remaining 5 coins down
        // to 0 and hides its pay layer.
        shown(pager).findViewById(R.id.tv_pay_one).performClick();
        host.settle(1000);
        assertEquals(0, coins());
        assertEquals(View.GONE, shown(pager).findViewById(R.id.fy_pay).getVisibility());

        // Page 1 is the burn photo. He has no membership, so the tip offers 2 s; after the hold,
        // the tip changes to the burned message and the server marks entry 1 as viewed.
        pager.setCurrentItem(1, false);
        host.settle(300);
        assertEquals("按住屏幕查看(2s)", text(shown(pager), R.id.tv_fire_tip));
        holdToView(shown(pager));
        assertEquals("照片已焚毁，会员可将查看时长延至6s", text(shown(pager), R.id.tv_fire_tip));
        assertEquals("Y", albumEntry(1, "isView"));
    }

    @Test
    public void manBrowsesHerActivities() {
        // Her balance is credited before she posts an activity of type 1. His view of her profile
        // must then show the activities entry, and its list must show the expectation text.
        TestMoney.credit(host.server, WOMAN, 0, 10);
        asHer("activity/events/add", "type", "1", "eventsType", "PARTY", "startDate", "2030-05-01", "timeSlot", "晚上",
                "expectation", "周末一起看展", "city", "广州市");
        PersonalHomePageActivity page = openHerProfile();
        assertEquals(View.VISIBLE, page.ly_activiy.getVisibility());
        host.click(R.id.ly_activiy);
        ActivitsListActivity list = host.waitFor(ActivitsListActivity.class, 10000);
        host.settle(1000);
        assertTrue(AppHost.visibleTexts(list).contains("周末一起看展"));
    }

    @Test
    public void albumAccessFollowsHerAnswerAndABurnedPhotoStaysBurned() throws Exception {
        // The picture is needed because applying for access asks him to pick one.
        pictureInGallery();
        herPhoto("burn");
        // The album is set to need her approval, so tab 1 shows the permission tip instead of the
        // photos.
        asHer("pic/modify/view", "type", "审核");
        PersonalHomePageActivity page = openHerProfile();
        page.viewPager.setCurrentItem(1);
        host.settle(300);
        assertEquals("相册需经过Ta同意才可查看", page.tv_permiss_tip.getText().toString());
        // Applying goes through the alert's positive button to the selector. After the pick, the
        // button reads as applied, and his userId heads her request list.
        host.click(R.id.tv_open);
        press(DialogInterface.BUTTON_POSITIVE);
        pick(host.waitFor(PictureSelectorActivity.class, 10000));
        host.waitFor(PersonalHomePageActivity.class, 10000);
        host.settle(2000);
        assertEquals("已申请", page.tv_open.getText().toString());
        JsonObject request = asHer("pic/auth/list").getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(me.get("userId").getAsString(), request.get("userId").getAsString());

        // She approves him on the server, and the reopened page loads that approval: the
        // permission layer is gone, and holding the photo marks entry 0 as viewed.
        asHer("pic/set/auth", "userId", me.get("userId").getAsString(), "status", "pass");
        page = reopen(page);
        page.viewPager.setCurrentItem(1, false);
        host.settle(300);
        assertEquals(View.GONE, page.ly_album_permiss.getVisibility());
        holdToView(shown(page.viewPager));
        assertEquals("Y", albumEntry(0, "isView"));

        // A third opening checks that the burn persists: the tip already shows the burned message,
        // and a long press no longer brings up ly_red_skip.
        page = reopen(page);
        page.viewPager.setCurrentItem(1, false);
        host.settle(300);
        View photo = shown(page.viewPager);
        assertEquals("照片已焚毁，会员可将查看时长延至6s", text(photo, R.id.tv_fire_tip));
        photo.findViewById(R.id.preview_image).performLongClick();
        assertEquals(View.GONE, photo.findViewById(R.id.ly_red_skip).getVisibility());
    }
}
