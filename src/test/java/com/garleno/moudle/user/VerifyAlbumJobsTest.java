/*
 * Drives the app's profile screens under Robolectric against a test server, checking each outcome
 * on screen, in stored preferences and through direct server calls. Each test signs a member in
 * through openMine, which also uploads an avatar and opens the personal home screen; most then
 * call verified to finish real-person verification over the API. Gallery files come from
 * inGallery, are ticked in the picture selector by pick and reach the album through upload, after
 * which list and cell read the album's RecyclerView. The token field decides whom call acts as, so
 * tests swap it to see the album as another member.
 */
package com.garleno.moudle.user;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garleno.AppHost;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.garleno.moudle.AlbumPhotoPreviewActivity;
import com.garleno.moudle.square.SquareContentDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import ygg.supper.picture.PictureSelectorActivity;
import ygg.supper.utils.SPUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies the Android framework on the JVM, so activities, dialogs and the content
 * resolver below run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyAlbumJobsTest {

    /**
     * Created fresh in start and stopped in stop, so each test gets its own host.
     */
    private AppHost host;
    /**
     * Session token that call sends; openMine sets it, and a test may point it at another member
     * and later restore it.
     */
    private String token;

    @Before
    public void start() {
        host = new AppHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The preferences file the app keeps the signed-in user in; openMine reads qnUpToken, userId
     * and qnUpHost from it.
     */
    private static SPUtils store() {
        return SPUtils.getInstance("com.torleria.lantern");
    }

    /**
     * Acts as whichever member token holds at the moment of the call.
     */
    private JsonObject call(String path, String... params) {
        return ServerCalls.call(host.server, token, path, params);
    }

    /**
     * The view must be a TextView, or the cast throws ClassCastException.
     */
    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** A member whose kept profile has its avatar (the profile screen asks for one), at Mine. */
    private void openMine(String phone, String sex) {
        token = host.signedIn(phone, sex).get("token").getAsString();
        // For phone 13700000001 the key is "avatar_13700000001.jpg".
        String key = "avatar_" + phone + ".jpg";
        // The upload must succeed with the upload token the app stored at sign-in, or the test
        // stops here.
        assertTrue(new UploadManager(new Configuration.Builder().zone(FixedZone.zone2).useHttps(false).build())
                .syncPut(new byte[]{-1, -40, -1, -39}, key, store().getString("qnUpToken"),
                        new UploadOptions(new HashMap<>(), null, false, null, null)).isOK());
        // The profile's userIcon is pointed at the uploaded key so the server has an avatar on
        // record.
        call("user/update/userInfo", "userId", store().getString("userId"), "userIcon", key);
        // The full URL, upload host plus key, is kept where verified later reads it as the
        // face-check image.
        store().put("user_img", store().getString("qnUpHost") + key);
        host.launch();
        // Screen waits use a 10000 ms limit throughout this class.
        host.waitFor(MainActivity.class, 10000);
        host.click(R.id.iv_user_img);
        host.waitFor(PersonalHomeActivity.class, 10000);
        host.settle(500);
    }

    /** Real-person verification as the app asks the server for it (the first test drives it on screen). */
    private void verified() {
        // The face step must come first: the last test shows the server refusing auth=Y with
        // "请先完成人脸认证" when it is skipped.
        call("pic/face/token", "bizId", "1", "imageUrl", store().getString("user_img"));
        call("user/update/userInfo", "userId", store().getString("userId"), "auth", "Y");
        // Leaving and returning makes the current screen load the verified state again.
        host.leaveAndComeBack();
        host.settle(500);
    }

    /** Files in the phone's gallery, listed by MediaStore as a camera app saves them (.mp4: a 5 s video). */
    private static void inGallery(String... names) throws Exception {
        for (String name : names) {
            boolean video = name.endsWith(".mp4");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
            // DURATION is put on image rows too; only video rows use it.
            values.put(MediaStore.Video.VideoColumns.DURATION, 5000);
            Uri row = RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            File file;
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // Reads back the file path MediaStore assigned to the new row; the file itself is
                // created only below.
                cursor.moveToFirst();
                file = new File(cursor.getString(0));
            }
            // The path's folders may not exist yet, and FileOutputStream would fail without them.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                if (video) {
                    out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
                } else {
                    // Photos are real 600 by 800 JPEGs at quality 90, so the app can decode them.
                    Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
        }
    }

    /** In the app's picture selector: ticks the newest count items, then "完成". */
    private void pick(int count) {
        host.waitFor(PictureSelectorActivity.class, 10000);
        host.settle(300);
        View root = host.current().getWindow().getDecorView();
        // The first GridView found in the window is taken as the selector's grid.
        GridView grid = find(root, GridView.class, null);
        for (int i = 0; i < count; i++) {
            // Ticks positions 0 to count-1; getChildAt only returns laid-out children, so count
            // cannot go past the cells on screen.
            grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
        }
        // Matched by prefix, since the button's label continues after the bracket.
        find(root, TextView.class, "完成(").performClick();
        host.step();
    }

    /**
     * Depth-first search in child order that returns the first match, or null when none exists.
     */
    private static <T extends View> T find(View view, Class<T> type, String textStart) {
        // With textStart set, the match is cast to TextView, so type must be a TextView kind when
        // a prefix is given.
        if (type.isInstance(view) && (textStart == null || ((TextView) view).getText().toString().startsWith(textStart))) {
            return type.cast(view);
        }
        // Views that are not ViewGroups end the loop at once, which makes them leaves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, textStart);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private RecyclerView list() {
        return host.current().findViewById(R.id.rv_content);
    }

    private View cell(int position, int id) {
        // findViewHolderForAdapterPosition gives null for positions not laid out, so asking for an
        // off-screen cell throws NullPointerException.
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** From Mine: my album, "上传照片/视频", the newest count items of the gallery. */
    private void upload(int count) {
        host.click(R.id.ly_photo_album);
        host.waitFor(MineAlbumPhotoListActivity.class, 10000);
        // The title's right button opens the picture selector on this screen.
        host.click(R.id.title_right_layout);
        pick(count);
        // After the picker closes, 1500 ms of settling lets the upload finish and the list refresh
        // before callers count items.
        host.waitFor(MineAlbumPhotoListActivity.class, 10000);
        host.settle(1500);
    }

    private void back(Class<? extends android.app.Activity> to) {
        host.click(R.id.title_left_image_one);
        host.waitFor(to, 10000);
        host.settle(500);
    }

    @Test
    public void womanVerifiesAsRealPersonThenAppliesForGoddess() throws Exception {
        openMine("13700000001", "女");
        host.click(R.id.ly_authentication_center);
        host.waitFor(AuthenticationCenterActivity.class, 10000);
        // A new member starts unverified, and the goddess button stays disabled until
        // verification.
        assertEquals("未认证", text(R.id.tv_auth_state));
        assertTrue(AppHost.visibleTexts(host.current()).contains("女神认证"));
        assertFalse(host.current().findViewById(R.id.bt_godss).isEnabled());
        host.click(R.id.bt_auth);
        host.waitFor(AuthUserImgConfirmActivity.class, 10000);
        host.settle(500);
        // The confirm screen has its own bt_auth, which finishes verification and returns to the
        // centre.
        host.click(R.id.bt_auth);
        host.waitFor(AuthenticationCenterActivity.class, 10000);
        // Success is checked in three places: the screen text, the isAuth preference and the
        // server's auth flag.
        assertEquals("已通过真人认证", text(R.id.tv_auth_state));
        assertTrue(store().getBoolean("isAuth"));
        assertEquals("Y", call("user/info").getAsJsonObject("data").get("auth").getAsString());

        inGallery("IMG_0001.jpg", "IMG_0002.jpg");
        host.click(R.id.bt_godss);
        // The first cell of the photo grid opens a chooser dialog whose album entry leads to the
        // selector.
        RecyclerView grid = host.waitFor(GodAuthActivity.class, 10000).findViewById(R.id.ry_img_content);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view).performClick();
        host.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        pick(2);
        host.waitFor(GodAuthActivity.class, 10000);
        // The photo counter is read after the two gallery photos come back from the selector.
        assertEquals("7/9", text(R.id.tv_img_number));
        host.click(R.id.tv_submit);
        host.waitFor(AuthenticationCenterActivity.class, 10000);
        assertEquals("女神认证中", text(R.id.tv_auth_state));
        // Submitting is recorded on the server as isSubmit equal to 1.
        assertEquals(1, call("user/info").getAsJsonObject("data").get("isSubmit").getAsInt());
    }

    @Test
    public void goddessSubmitWithoutPhotosLeavesNoProgressDialog() {
        openMine("13700000006", "女");
        verified();
        host.click(R.id.ly_authentication_center);
        host.waitFor(AuthenticationCenterActivity.class, 10000);
        host.click(R.id.bt_godss);
        host.waitFor(GodAuthActivity.class, 10000);
        host.click(R.id.tv_submit);
        // Checks every dialog shown so far, so any progress dialog still showing after the empty
        // submit fails the test.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }

    @Test
    public void womanUploadsPhotosAndAVideoThatOthersSee() throws Exception {
        openMine("13700000002", "女");
        verified();
        inGallery("IMG_0003.jpg", "IMG_0004.jpg");
        upload(2);
        // Both photos from the first pick are in the album.
        assertEquals(2, list().getAdapter().getItemCount());
        inGallery("VID_0001.mp4");
        host.click(R.id.title_right_layout);
        // The video was added to the gallery last and pick ticks position 0, so the one item
        // chosen here is expected to be that video.
        pick(1);
        host.waitFor(MineAlbumPhotoListActivity.class, 10000);
        host.settle(1500);
        assertEquals(3, list().getAdapter().getItemCount());
        // The newest upload is listed first, so cell 0 carries the video marker.
        assertEquals(View.VISIBLE, cell(0, R.id.iv_type_video).getVisibility());
        String me = store().getString("userId");
        // A second member, here male, views the album through the API with his own token.
        String other = ServerCalls.member(host.server, "13700000012", "男").get("token").getAsString();
        JsonArray seen = ServerCalls.call(host.server, other, "pic/albumList", "userId", me).getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(3, seen.size());
        // The first entry the other member sees is the video, and somewhere the list carries
        // isSelf "Y".
        assertTrue(seen.get(0).toString().contains("\"type\":\"video\"") && seen.toString().contains("\"isSelf\":\"Y\""));

        cell(0, R.id.image_view).performClick();
        host.waitFor(AlbumPhotoPreviewActivity.class, 10000);
        host.click(R.id.title_right_layout);
        // Confirming the delete dialog removes the previewed item, the video at cell 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(500);
        back(MineAlbumPhotoListActivity.class);
        assertEquals(2, list().getAdapter().getItemCount());
        // After the delete the other member's list holds no "video" at all.
        assertFalse(ServerCalls.call(host.server, other, "pic/albumList", "userId", me).toString().contains("video"));
    }

    @Test
    public void anUploadedPhotoStaysAsItWasInTheGallery() throws Exception {
        openMine("13700000006", "女");
        verified();
        inGallery("IMG_0007.jpg");
        File photo;
        // The last image row is taken to be the photo just inserted.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToLast();
            photo = new File(cursor.getString(0));
        }
        byte[] taken = Files.readAllBytes(photo.toPath());
        upload(1);
        assertEquals(1, list().getAdapter().getItemCount());
        // The gallery file must read back byte for byte as before the upload.
        assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void womanMarksBurnAndRedEnvelopePhotosRestoresBurnsAndSetsPrivacy() throws Exception {
        openMine("13700000004", "女");
        verified();
        inGallery("IMG_0005.jpg", "IMG_0006.jpg");
        upload(2);
        cell(0, R.id.image_view).performClick();
        host.waitFor(AlbumPhotoPreviewActivity.class, 10000);
        // tv_burn marks the previewed photo, cell 0, as burn-after-viewing, and the toast confirms
        // it.
        host.click(R.id.tv_burn);
        host.waitForToast("设置成功", 5000);
        back(MineAlbumPhotoListActivity.class);
        // The marked cell now shows its type badge in the list.
        assertTrue(cell(0, R.id.iv_type).isShown());
        back(PersonalHomeActivity.class);

        assertTrue(host.current().findViewById(R.id.tv_album_tip).isShown());
        host.click(R.id.tv_album_tip);
        host.waitFor(MineAlbumPhotoListActivity.class, 10000);
        host.settle(500);
        host.click(R.id.title_right_layout);
        // Confirming with nothing ticked is refused with the toast "请选择照片".
        assertEquals("请选择照片", AppHost.lastToast());
        // Ticks cb_original of cell 1, the photo not marked as burn, so the confirm below applies
        // to it.
        cell(1, R.id.cb_original).performClick();
        host.click(R.id.title_right_layout);
        host.waitFor(PersonalHomeActivity.class, 10000);
        assertEquals("设置成功", AppHost.lastToast());

        // mine keeps this member's token so it can be restored after acting as the viewer.
        String me = store().getString("userId"), mine = token;
        token = ServerCalls.member(host.server, "13700000014", "男").get("token").getAsString();
        JsonArray seen = call("pic/albumList", "userId", me).getAsJsonObject("data").getAsJsonArray("list");
        // Seen by another member, cell 0's photo is "burn" and cell 1's is "PAY", matching the
        // order shown in the album list.
        assertEquals("burn", seen.get(0).getAsJsonObject().get("viewType").getAsString());
        assertEquals("PAY", seen.get(1).getAsJsonObject().get("viewType").getAsString());
        // Viewing the burn photo as the other member sets isView "Y" on it.
        call("pic/update/lookHis", "pictureId", seen.get(0).getAsJsonObject().get("id").getAsString());
        assertTrue(call("pic/albumList", "userId", me).toString().contains("\"isView\":\"Y\""));
        host.leaveAndComeBack();
        host.settle(500);
        // One viewer burned the photo, so the owner's home screen counts 1.
        assertEquals("已有1人焚毁了你的照片", text(R.id.tv_fire_number));
        host.click(R.id.ly_fire_retore);
        host.waitForToast("恢复成功", 5000);
        // Restoring clears every isView "Y" from the list.
        assertFalse(call("pic/albumList", "userId", me).toString().contains("\"isView\":\"Y\""));

        host.click(R.id.ly_photo_album_provacy);
        host.settle(300);
        // The privacy dialog is a DialogFragment found by its tag on the home screen's fragment
        // manager.
        DialogFragment privacy = (DialogFragment) ((PersonalHomeActivity) host.current()).getSupportFragmentManager()
                .findFragmentByTag("PhotoAlbumPrivacyDialog");
        privacy.getDialog().findViewById(R.id.tv_type_thress).performClick();
        host.settle(500);
        assertEquals("审核", text(R.id.tv_photo_album_provacy));
        // Still acting as the other member, who gets code 0 when asking for access to the album
        // now set to review.
        assertEquals(0, call("pic/album/auth", "graphUserId", me).get("code").getAsInt());
        // Back to the owner, whose stored photoStatus must match the choice on screen.
        token = mine;
        assertEquals("审核", call("user/info").getAsJsonObject("data").get("photoStatus").getAsString());
    }

    @Test
    public void aPhotoDeletedFromTheAlbumLeavesMine() throws Exception {
        openMine("13700000006", "女");
        verified();
        inGallery("IMG_0007.jpg");
        upload(1);
        back(PersonalHomeActivity.class);
        // With one photo uploaded, the empty-album prompt is gone from the home screen; deleting
        // that photo brings it back.
        assertFalse(AppHost.visibleTexts(host.current()).contains("\n有照片才有吸引力哦~\n"));
        host.click(R.id.ly_photo_album);
        host.waitFor(MineAlbumPhotoListActivity.class, 10000);
        host.settle(1000);
        cell(0, R.id.image_view).performClick();
        host.waitFor(AlbumPhotoPreviewActivity.class, 10000);
        host.click(R.id.title_right_layout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(MineAlbumPhotoListActivity.class, 10000);
        back(PersonalHomeActivity.class);
        assertTrue(AppHost.visibleTexts(host.current()).contains("\n有照片才有吸引力哦~\n"));
    }

    @Test
    public void myPostsAndActivitiesAreListedAndOpen() {
        openMine("13700000003", "女");
        verified();
        // Type 0 is a plain post and type 1 an activity with its own fields; the screen lists them
        // on separate pages.
        call("activity/events/add", "type", "0", "content", "今天天气很好");
        call("activity/events/add", "type", "1", "content", "一起看电影", "eventsType", "MOVIE",
                "startDate", "2030-01-01", "timeSlot", "晚上", "city", "广州市");
        host.click(R.id.tv_mine_dynamic);
        MineDynamicActivity screen = host.waitFor(MineDynamicActivity.class, 10000);
        host.settle(1000);
        List<String> texts = AppHost.visibleTexts(screen);
        // The first page shows the movie activity and not the plain post.
        assertTrue(texts.contains("电影") && !texts.contains("今天天气很好"));
        ((ViewPager) screen.findViewById(R.id.vp_content)).setCurrentItem(1);
        host.settle(1000);
        assertTrue(AppHost.visibleTexts(screen).contains("今天天气很好"));
        // Fragment index 1 is taken to be the second page, the one holding the posts.
        RecyclerView moods = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_content);
        moods.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.waitFor(SquareContentDetailActivity.class, 10000);
        host.settle(500);
        assertTrue(AppHost.visibleTexts(host.current()).contains("今天天气很好"));
    }

    @Test
    public void verificationGatesTheAlbumAndTheBadge() {
        openMine("13700000005", "男");
        host.click(R.id.ly_photo_album);
        // An unverified member gets this alert instead of the album, and its positive button leads
        // to the verification centre.
        assertEquals("真人认证后才可进行上传照片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(AuthenticationCenterActivity.class, 10000);
        List<String> texts = AppHost.visibleTexts(host.current());
        // A male member sees the male badge and not the female one.
        assertTrue(texts.contains("男神认证") && !texts.contains("女神认证"));
        assertTrue(host.current().findViewById(R.id.bt_godss_one).isShown());
        assertFalse(host.current().findViewById(R.id.bt_godss_one).isEnabled());
        // The server refuses the badge request before real-person verification.
        assertEquals("请先完成真人认证", call("pic/god/verify").get("message").getAsString());
        // Setting auth to Y directly is refused without the face step, and the preference stays
        // false.
        assertEquals("请先完成人脸认证", call("user/update/userInfo", "userId", store().getString("userId"), "auth", "Y").get("message").getAsString());
        assertFalse(store().getBoolean("isAuth"));
    }
}
