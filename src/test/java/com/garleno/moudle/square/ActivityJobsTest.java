/*
 * Exercises the activity square end to end: other members are created and publish activities on
 * the server, a member is signed in, the app is launched, and sign-ups, burn photos, likes,
 * refusals, ending and the map are driven through the screens. The helpers share the per-test
 * AppHost. activity and publish create activities on the server, and buyVip pays for membership
 * and copies the flag into the app's preferences. pictureInGallery puts a real JPEG where the
 * picture selector looks, while row, find and layOut reach views inside lists and windows. Results
 * are checked on screen and through the server's join list and event calls.
 */
package com.garleno.moudle.square;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.AppHost;
import com.garleno.FirePhotoPreviewActivity;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.garleno.moudle.LocationMapActivity;
import com.garleno.moudle.chat.ConversationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import stubserver.TestMoney;
import ygg.supper.picture.PictureSelectorActivity;
import ygg.supper.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    /**
     * Created in start and stopped in stop, so each test works with its own app and server state.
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

    /** Another member publishes an activity; returns her token, the activity's id and her user id. */
    private String[] activity(String phone, String sex, String lat, String lng) {
        // Creates the member, then publishes with her token; the returned array holds token, event
        // id and user id, in that order, and the tests index it that way.
        return publish(ServerCalls.member(host.server, phone, sex).get("token").getAsString(), phone, lat, lng);
    }

    /** This member publishes an activity at this place, as her phone would (coins pay for it). */
    private String[] publish(String token, String phone, String lat, String lng) {
        // The wallet is credited before publishing because publishing is paid; the fixed form
        // always gives the same film event, and only the place's lat and lng vary.
        TestMoney.credit(host.server, phone, 0, 100);
        JsonObject reply = ServerCalls.call(host.server, token, "activity/events/add", "type", "1", "eventsType", "MOVIE",
                "city", "广州市", "startDate", "2030-05-01", "timeSlot", "晚上", "expectation", "一起看电影",
                "address", "广州市", "site", "天河电影城", "lat", lat, "lng", lng, "commentStatus", "0", "hidden", "0", "eventsStatus", "0");
        // Putting the reply in the failure message shows the server's answer if publishing is
        // refused.
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        String userId = ServerCalls.call(host.server, token, "user/info").getAsJsonObject("data").get("userId").getAsString();
        // The event id is the reply's data field, and the user id takes a second call to
        // user/info.
        return new String[]{token, reply.get("data").getAsString(), userId};
    }

    /** The man signed in on this phone buys a month of membership from his wallet. */
    private void buyVip(String token, String phone) {
        // Credits exactly the 30 that one month costs, then pays for membership and activates a
        // month of it.
        TestMoney.credit(host.server, phone, 30, 0);
        ServerCalls.call(host.server, token, "wallet/cash/payment", "type", "inside", "payType", "buy_members", "quantity", "30");
        ServerCalls.call(host.server, token, "vip/debuts", "month", "1");
        // as the member centre stores it
        SPUtils.getInstance("com.torleria.lantern").put("isVip", ServerCalls.call(host.server, token, "user/info").getAsJsonObject("data").get("isVip").getAsInt());
    }

    /** A real JPEG saved into the phone's pictures through MediaStore. */
    private static void pictureInGallery() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_0001.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Inserting a row makes MediaStore choose the file path, which the query reads back from
        // the DATA column.
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        // The parent folder is created if absent so the image write does not fail.
        new File(path).getParentFile().mkdirs();
        // A black 40 by 30 image; its width of 40 is what the sign-up test checks on the uploaded
        // photo.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
    }

    private static void layOut(View root) {
        // An exact 1080 by 20000 measure and layout gives every child a size, so a list binds
        // enough rows for getChildAt and clicks to reach them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    /** Row i of the list on top, laid out. */
    private View row(int i) {
        // Waits 800 ms for the list's data before laying it out; getChildAt returns null when the
        // list has fewer than i + 1 rows. In these tests the activity published last is row 0.
        host.settle(800);
        RecyclerView rv = host.current().findViewById(R.id.rv_content);
        layOut(rv);
        return rv.getChildAt(i);
    }

    private static View find(View view, Predicate<View> wanted) {
        // Depth-first with the parent tested before its children; the first match wins, and null
        // comes back when nothing matches.
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Agrees to send a photo, picks the one in the gallery and confirms it. */
    private void sendPhoto() {
        host.settle(300);
        // The latest dialog asks for a photo; its positive button opens the picture selector.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View selector = host.waitFor(PictureSelectorActivity.class, 10000).getWindow().getDecorView();
        GridView grid = (GridView) find(selector, v -> v instanceof GridView);
        // Clicks the first grid cell, the picture placed in the gallery, passing a fresh view
        // taken from the adapter.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        layOut(selector);
        // After layout, the text whose label counts one of one picked confirms the choice.
        find(selector, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("完成(1/1)")).performClick();
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private JsonArray joins(String token, String eventId) {
        // Only the organiser's token gets a data array here; another member's call gets a refusal
        // message instead.
        return ServerCalls.call(host.server, token, "activity/events/join/list", "eventId", eventId).getAsJsonArray("data");
    }

    private void back() {
        // Backs out of the top activity and waits 500 ms for the one beneath to resume.
        host.current().onBackPressed();
        host.settle(500);
    }

    @Test
    public void manSignsUpFromTheSquareWithABurnPhoto() throws Exception {
        String[] organiser = activity("13900000021", "女", "23.13", "113.26");
        pictureInGallery();
        // The man signs in and buys membership before launch, since members may sign up.
        buyVip(host.signedIn("13900000001", "男").get("token").getAsString(), "13900000001");
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        row(0).findViewById(R.id.ly_join).performClick();
        sendPhoto();
        host.waitFor(MainActivity.class, 10000);
        host.settle(1500);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The success dialog's message is read through Robolectric's shadow of the dialog.
        assertEquals("报名成功，请等待Ta的回复吧～", shadowOf(done).getMessage().toString());
        assertEquals("1", ((TextView) row(0).findViewById(R.id.tv_join_number)).getText().toString());
        JsonArray joins = joins(organiser[0], organiser[1]);
        assertEquals(1, joins.size());
        JsonObject join = joins.get(0).getAsJsonObject();
        // The new sign-up starts unviewed, and the served file is 40 pixels wide, the gallery
        // picture itself.
        assertEquals("N", join.get("isViewPic").getAsString());
        try (InputStream photo = new URL(join.get("joinPic").getAsString()).openStream()) {
            assertEquals(40, ImageIO.read(photo).getWidth());
        }
        // The success dialog's positive button opens a chat addressed to the organiser's user id.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConversationActivity chat = host.waitFor(ConversationActivity.class, 10000);
        assertEquals(organiser[2], chat.getIntent().getStringExtra("TouserId"));
    }

    @Test
    public void signUpRulesAndSigningUpOnTheDetailScreen() throws Exception {
        // A man's activity is published first and the woman's second, so hers is row 0 and his row
        // 1.
        activity("13900000023", "男", "23.13", "113.26");
        String[] organiser = activity("13900000022", "女", "23.13", "113.26");
        pictureInGallery();
        String applicant = host.signedIn("13900000002", "男").get("token").getAsString();
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        row(1).findViewById(R.id.ly_join).performClick();
        // Signing up to an activity published by a member of the same sex only gives a toast.
        assertEquals("同性别不可报名活动", AppHost.lastToast());
        row(0).findViewById(R.id.ly_join).performClick();
        host.settle(300);
        // Without membership the app explains in a dialog instead of asking for a photo.
        assertEquals("真人认证或者开通会员即可报名", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        buyVip(applicant, "13900000002");
        // Once he is a member, the sign-up goes through the detail screen's button rather than the
        // list row.
        row(0).performClick();
        host.waitFor(SquareContentDetailActivity.class, 10000);
        host.settle(800);
        host.click(R.id.ly_join_one);
        sendPhoto();
        host.waitFor(SquareContentDetailActivity.class, 10000);
        host.settle(1500);
        assertEquals("1", text(R.id.tv_join_number));
        JsonObject again = ServerCalls.call(host.server, applicant, "activity/events/join", "eventId", organiser[1], "joinPic", "x.jpg");
        // A second sign-up by the same member is refused by the server with the already-signed-up
        // message.
        assertEquals("您已报名该活动", again.get("message").getAsString());
        // only the organiser sees who signed up; once she has seen the photo it is served no more
        JsonObject asApplicant = ServerCalls.call(host.server, applicant, "activity/events/join/list", "eventId", organiser[1]);
        assertEquals("只能查看自己活动的报名", asApplicant.get("message").getAsString());
        URL photo = new URL(joins(organiser[0], organiser[1]).get(0).getAsJsonObject().get("joinPic").getAsString());
        // The photo URL answers 200 until the organiser marks it seen through join/pic, and 404
        // afterwards.
        assertEquals(200, ((HttpURLConnection) photo.openConnection()).getResponseCode());
        ServerCalls.call(host.server, organiser[0], "activity/events/join/pic", "activityId", organiser[1],
                "userId", SPUtils.getInstance("com.torleria.lantern").getString("userId"));
        assertEquals(404, ((HttpURLConnection) photo.openConnection()).getResponseCode());
        // she ends it: nobody else can sign up
        ServerCalls.call(host.server, organiser[0], "activity/events/abort", "eventId", organiser[1]);
        String other = ServerCalls.member(host.server, "13900000003", "男").get("token").getAsString();
        JsonObject late = ServerCalls.call(host.server, other, "activity/events/join", "eventId", organiser[1], "joinPic", "x.jpg");
        // After abort, a new member's sign-up gets the ended message.
        assertEquals("活动已结束", late.get("message").getAsString());
    }

    @Test
    public void organiserViewsBurnPhotoRefusesSeesLikersAndEnds() {
        String me = host.signedIn("13900000024", "女").get("token").getAsString();
        // The organiser signs in and publishes herself; both men then sign up through the server
        // with their own picture names, and the first also likes the activity.
        String id = publish(me, "13900000024", "23.14", "113.36")[1];
        String[] men = new String[2];
        for (int i = 0; i < 2; i++) {
            men[i] = ServerCalls.member(host.server, "1390000004" + i, "男").get("token").getAsString();
            ServerCalls.call(host.server, men[i], "activity/events/join", "eventId", id, "joinPic", "pic" + i + ".jpg");
        }
        ServerCalls.call(host.server, men[0], "activity/events/prise", "eventId", id);
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        row(0).performClick();
        host.waitFor(SquareContentDetailActivity.class, 10000);
        host.settle(800);
        // The detail screen summarises the two sign-ups and the single like; the expected texts
        // follow the names the server gives these members.
        assertEquals("用户0041等2人报名", text(R.id.tv_join_descs));
        assertEquals("用户0040觉得很赞", text(R.id.tv_prise_descs));
        host.click(R.id.ly_join);
        host.waitFor(JoinListActivity.class, 10000);
        row(0).findViewById(R.id.iv_join_img).performClick();
        FirePhotoPreviewActivity preview = host.waitFor(FirePhotoPreviewActivity.class, 10000);
        layOut(preview.getWindow().getDecorView());
        // A long press starts the burn countdown: after 1000 ms of main-looper time the label
        // reads 1.0s, and after 1100 ms more the preview has closed and the join list is back.
        preview.findViewById(R.id.preview_image).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("1.0s", ((TextView) preview.findViewById(R.id.tv_red_skip)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        host.waitFor(JoinListActivity.class, 10000);
        host.settle(800);
        // Viewing marks the first sign-up as seen on the server, and tapping its picture again
        // only gives the burned toast.
        assertEquals("Y", joins(me, id).get(0).getAsJsonObject().get("isViewPic").getAsString());
        row(0).findViewById(R.id.iv_join_img).performClick();
        assertEquals("图片已被焚毁", AppHost.lastToast());
        // Refusing the second sign-up changes that row's label and stores joinStatus Y for it on
        // the server.
        row(1).findViewById(R.id.tv_refused).performClick();
        host.settle(800);
        assertEquals("已拒绝", ((TextView) row(1).findViewById(R.id.tv_refused)).getText().toString());
        assertEquals("Y", joins(me, id).get(1).getAsJsonObject().get("joinStatus").getAsString());
        back();
        host.click(R.id.ly_prise);
        host.waitFor(PariseListActivity.class, 10000);
        host.settle(800);
        assertTrue(AppHost.visibleTexts(host.current()).contains("用户0040"));
        back();
        // The end button returns to the main screen, and the server then reports eventsStatus 1.
        host.click(R.id.ly_over);
        host.waitFor(MainActivity.class, 10000);
        JsonObject ended = ServerCalls.call(host.server, me, "activity/events/id", "eventId", id).getAsJsonObject("data");
        assertEquals(1, ended.get("eventsStatus").getAsInt());
    }

    @Test
    public void placeOpensOnTheMapAndNavigationNeedsAMapApp() {
        // The first activity sits at 0,0 and the second at a real place; the second shows as row
        // 0.
        activity("13900000025", "女", "0.0", "0.0");
        activity("13900000026", "女", "23.13", "113.26");
        host.signedIn("13900000005", "男");
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        row(1).findViewById(R.id.tv_site).performClick();
        host.settle(500);
        // Tapping the place of the 0,0 activity leaves the main screen in front, with no map
        // opened.
        assertTrue(host.current() instanceof MainActivity);
        row(0).findViewById(R.id.tv_site).performClick();
        LocationMapActivity map = host.waitFor(LocationMapActivity.class, 10000);
        assertEquals("天河电影城", text(R.id.tv_adress));
        // The detail line prints the coordinates with six decimals and hemisphere letters.
        assertEquals("23.130000°N, 113.260000°E", text(R.id.tv_detail_adress));
        // The map's own label shows the coordinates after conversion to float: 23.13 becomes
        // 23.12999916…, printed 23.129999, and 113.26 becomes 113.26000213…, printed 113.260002.
        assertTrue(AppHost.visibleTexts(map).contains("23.129999, 113.260002  (zoom 15)\n\u25BC 23.129999, 113.260002"));
        host.click(R.id.iv_navigation);
        // With no map app installed, the navigation button only shows a toast.
        assertEquals("暂无可用的导航", AppHost.lastToast());
        back();
        // with the AMap app installed the route is handed to it
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        row(0).findViewById(R.id.tv_site).performClick();
        host.waitFor(LocationMapActivity.class, 10000);
        host.current().findViewById(R.id.iv_navigation).performClick();
        // After the package is registered through the shadow package manager, the button starts an
        // activity whose data URI carries the destination's lat, lng and place name.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("androidamap://route?sourceApplication=amap&dlat=23.13&dlon=113.26&dname=天河电影城&dev=0&t=1", route.getData().toString());
    }
}
