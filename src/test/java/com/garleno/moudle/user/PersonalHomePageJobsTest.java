package com.garleno.moudle.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garleno.moudle.TherPhotoPreviewActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.AppHost;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;

import com.garleno.moudle.square.ReportActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ygg.supper.picture.PictureSelectorActivity;

import stubserver.TestMoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile page: view, favourite, rate, report, album, activities (part 6). */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomePageJobsTest {

    private static final String MAN = "13800000611", WOMAN = "13900000611";
    private final AppHost host = new AppHost();
    private JsonObject me, her;

    @After
    public void stop() {
        host.stop();
    }

    /** She has a profile; he is signed in on this phone and sees the main screen. */
    private MainActivity start(String mySex) {
        if (her == null) {
            her = ServerCalls.member(host.server, WOMAN, mySex.equals("男") ? "女" : "男");
        }
        me = host.signedIn(MAN, mySex);
        host.launch();
        return host.waitFor(MainActivity.class, 10000);
    }

    private JsonObject asMe(String path, String... params) {
        return ServerCalls.call(host.server, me.get("token").getAsString(), path, params);
    }

    private String herId() {
        return her.get("userId").getAsString();
    }

    /** Home tab → the first row of people nearby. */
    private void tapHomeRow(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rb_home)).setChecked(true);
        host.settle(1500);
        RecyclerView rows = find(host.current().getWindow().getDecorView(), RecyclerView.class);
        rows.getChildAt(0).performClick();
        host.settle(500);
    }

    private PersonalHomePageActivity openHerProfile() {
        tapHomeRow(start("男"));
        PersonalHomePageActivity page = host.waitFor(PersonalHomePageActivity.class, 10000);
        host.settle(1000);
        return page;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (type.isInstance(v) && v.isShown()) {
                return type.cast(v);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    queue.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    /** As her phone would: uploads a picture to the picture host and adds it to her album with this view type. */
    private void herPhoto(String viewType) throws Exception {
        String token = her.get("token").getAsString();
        String upToken = ServerCalls.call(host.server, token, "user/getupToken").get("data").getAsString();
        String key = "her-" + viewType + ".jpg";
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String b = "p6boundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + upToken + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        jpeg.writeTo(body);
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        send(host.server.baseUrl(), "multipart/form-data; boundary=" + b, token, body.toByteArray());
        send(host.server.baseUrl() + "pic/add/sources", "application/json", token,
                ("{\"list\":[{\"url\":\"" + key + "\",\"viewType\":\"" + viewType + "\"}]}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(String url, String type, String token, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        connection.setRequestProperty("token", token);
        connection.getOutputStream().write(body);
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    private long coins() {
        return (long) Double.parseDouble(asMe("wallet/balance").getAsJsonObject("data").get("virtual").getAsString());
    }

    /** A real JPEG in the phone's pictures, saved where MediaStore lists it. */
    private static void pictureInGallery() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_0611.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 140, 200));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Ticks the first picture in the selector and confirms. */
    private void pick(PictureSelectorActivity selector) {
        View root = selector.getWindow().getDecorView();
        GridView grid = find(root, GridView.class);
        host.settle(300);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("完成(")) {
                v.performClick();
                return;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    queue.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no 完成");
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void manOpensAWomansProfileFromAHomeRow() {
        PersonalHomePageActivity page = openHerProfile();
        assertTrue(AppHost.visibleTexts(page).contains("用户0611"));
        assertTrue(AppHost.visibleTexts(page).contains("wx" + WOMAN));
        assertEquals(9, asMe("user/home/restrict", "isUpdate", "N").getAsJsonObject("data").get("restrict").getAsInt());
    }

    @Test
    public void viewQuotaAndSameSexAreRefused() {
        MainActivity main = start("男");
        for (int i = 0; i < 7; i++) {
            asMe("user/home/restrict", "isUpdate", "Y");
        }
        tapHomeRow(main);
        assertEquals("您今日仅剩3次查看他人主页机会", alertMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        host.waitFor(PersonalHomePageActivity.class, 10000);
        host.current().finish();
        host.settle(500);
        for (int i = 0; i < 2; i++) {
            asMe("user/home/restrict", "isUpdate", "Y");
        }
        tapHomeRow(main);
        assertEquals("您今日查看他人主页次数已用完", alertMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        host.settle(500);
        assertTrue(host.current() instanceof MainActivity);

        String other = ServerCalls.member(host.server, "13800000612", "男").get("userId").getAsString();
        ARouter.getInstance().build("/app/module/personalHomePageActivity").withString("userId", other).navigation(main);
        host.waitForToast("不可查看同性别主页", 10000);
        host.settle(500);
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void manFavouritesHerAndFindsHerInHisLikes() {
        PersonalHomePageActivity page = openHerProfile();
        host.click(R.id.iv_like);
        host.settle(1000);
        assertEquals(herId(), asMe("user/favourite/list").getAsJsonArray("data").get(0).getAsJsonObject().get("userId").getAsString());
        page.finish();
        host.settle(500);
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
    public void manRatesHerOnlyAfterAChat() {
        PersonalHomePageActivity page = openHerProfile();
        host.click(R.id.tv_isAppraise);
        assertEquals("与Ta私聊后才可进行评价哦", alertMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        page.finish();

        TestMoney.credit(host.server, MAN, 0, 20);
        asMe("user/private/chat", "userId", herId());
        tapHomeRow((MainActivity) host.current());
        page = host.waitFor(PersonalHomePageActivity.class, 10000);
        host.settle(1000);
        host.click(R.id.tv_isAppraise);
        DialogFragment rating = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("MineEvaluationDialog");
        host.settle(500);
        rating.getDialog().findViewById(R.id.ly_fun).performClick();
        rating.getDialog().findViewById(R.id.tv_appraise).performClick();
        host.settle(1000);
        assertEquals(1, asMe("user/appraise/count", "userId", herId()).getAsJsonObject("data").get("fun").getAsInt());
        host.click(R.id.tv_isAppraise);
        rating = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("MineEvaluationDialog");
        host.settle(1000);
        assertTrue(AppHost.visibleTexts(page).size() > 0);
        assertEquals("已评价有趣", ((android.widget.TextView) rating.getDialog().findViewById(R.id.tv_appraise)).getText().toString());
        assertEquals("1", ((android.widget.TextView) rating.getDialog().findViewById(R.id.tv_fun)).getText().toString());
    }

    @Test
    public void manReportsHerWithARemarkAndAPicture() throws Exception {
        pictureInGallery();
        PersonalHomePageActivity page = openHerProfile();
        host.click(R.id.iv_report);
        page.iv_report1.performClick();
        host.waitFor(ReportActivity.class, 10000);
        host.click(R.id.rb_report_three);
        host.type(R.id.et_remark, "照片不是本人");
        RecyclerView pictures = host.current().findViewById(R.id.ry_img_content);
        pictures.getChildAt(0).findViewById(R.id.image_view).performClick();
        host.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        pick(host.waitFor(PictureSelectorActivity.class, 10000));
        host.waitFor(ReportActivity.class, 10000);
        assertEquals("5/6", ((TextView) host.current().findViewById(R.id.tv_img_number)).getText().toString());
        host.click(R.id.tv_submit);
        host.waitForToast("举报成功", 15000);
        JsonObject notice = asMe("sys/msg/list").getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("举报已受理", notice.get("title").getAsString());
    }

    @Test
    public void manPaysForHerAlbumAndARedEnvelopePhotoThenBurnsAPhoto() throws Exception {
        her = ServerCalls.member(host.server, WOMAN, "女");
        herPhoto("burn");
        herPhoto("PAY");
        ServerCalls.call(host.server, her.get("token").getAsString(), "pic/modify/view", "type", "付费(10币)");
        PersonalHomePageActivity page = openHerProfile();
        page.viewPager.setCurrentItem(1);
        host.settle(300);
        assertEquals("成为会员，免费解锁", page.tv_open.getText().toString());
        host.click(R.id.tv_pay);
        host.settle(1000);
        DialogFragment recharge = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ProgressBarDialogFragment");
        assertTrue(recharge.getDialog().isShowing());
        recharge.dismiss();
        TestMoney.credit(host.server, MAN, 0, 15);
        host.click(R.id.tv_pay);
        host.settle(1000);
        assertEquals(View.GONE, page.ly_album_permiss.getVisibility());
        assertEquals(5, coins());

        host.click(R.id.ly_ablum_permiss);
        RecyclerView grid = host.waitFor(TherAlbumPhotoListActivity.class, 10000).findViewById(R.id.rv_content);
        host.settle(1000);
        grid.getChildAt(0).findViewById(R.id.image_view).performClick();
        ViewPager pager = host.waitFor(TherPhotoPreviewActivity.class, 10000).findViewById(R.id.preview_pager);
        host.settle(500);
        shown(pager).findViewById(R.id.tv_pay_one).performClick();
        host.settle(1000);
        assertEquals(0, coins());
        assertEquals(View.GONE, shown(pager).findViewById(R.id.fy_pay).getVisibility());

        pager.setCurrentItem(1, false);
        host.settle(300);
        assertEquals("按住屏幕查看(2s)", ((TextView) shown(pager).findViewById(R.id.tv_fire_tip)).getText().toString());
        shown(pager).findViewById(R.id.preview_image).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        host.settle(1000);
        assertEquals("照片已焚毁，会员可将查看时长延至6s", ((TextView) shown(pager).findViewById(R.id.tv_fire_tip)).getText().toString());
        JsonObject burnt = asMe("pic/albumList", "userId", herId()).getAsJsonObject("data").getAsJsonArray("list").get(1).getAsJsonObject();
        assertEquals("Y", burnt.get("isView").getAsString());
    }

    /** The page of a pager that is on screen. */
    private static View shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }
}
