/*
 * Robolectric tests for CompleteUserInfoActivity, both right after sign-up and when a member edits
 * a profile later, checked against the server held by AppHost and against the preference store.
 * newUser signs up on the server and writes the preferences the earlier screens would leave, so
 * launching stops at CompleteUserInfoActivity. pictureInGallery must run before pickPicture, which
 * expects exactly one picture in the selector. The helpers drive dialogs, lists, the date wheel
 * and the picture selector as taps would, and each test then reads back what the server and the
 * store hold.
 */
package com.garleno.moudle.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.AppHost;
import com.garleno.GuangzhouGeocoder;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.garleno.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Calendar;

import ygg.supper.picture.PictureSelectorActivity;
import ygg.supper.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Completing the profile after sign-up (picture, pickers, location, upload), and editing it later. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GuangzhouGeocoder.class)
public class ProfileJobsTest {

    private AppHost host;
    private String token;

    @Before
    public void start() {
        host = new AppHost();
        // Sets the device position before each test; no test chooses the saved city field, so the
        // city expected in the saved profile comes from this location step.
        AppHost.standAt(23.13, 113.26);
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The named preference store that newUser seeds and that the tests read back after saving.
     */
    private static SPUtils store() {
        return SPUtils.getInstance("com.torleria.lantern");
    }

    /** A phone number that signed up and chose 男 and gave an invite code, as the earlier screens leave it. */
    private void newUser(String phone) {
        // The server is given only what precedes this screen: the sign-up, a read of the userId,
        // and sex set to 男.
        token = ServerCalls.signUp(host.server, phone);
        String userId = ServerCalls.call(host.server, token, "user/info").getAsJsonObject("data").get("userId").getAsString();
        ServerCalls.call(host.server, token, "user/update/userInfo", "userId", userId, "sex", "男");
        // These keys mark login, the sex choice and the invite code as done, and supply the token,
        // the id, and the upload token and host.
        store().put("userIsLogin", true);
        store().put("userToken", token);
        store().put("userId", userId);
        store().put("qnUpToken", ServerCalls.call(host.server, token, "user/getupToken").get("data").getAsString());
        store().put("qnUpHost", ServerCalls.call(host.server, token, "pic/host").get("data").getAsString());
        store().put("isSelectSex", true);
        store().put("sex", "男");
        store().put("isInputInviteCode", true);
    }

    /** A real JPEG saved into the phone's pictures through MediaStore, as a camera app saves one. */
    private static void pictureInGallery() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_0001.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Width and height match the 240×320 bitmap written below.
        values.put(MediaStore.MediaColumns.WIDTH, 240);
        values.put(MediaStore.MediaColumns.HEIGHT, 320);
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 90));
        String path;
        // The path MediaStore assigned to the new row is read back from DATA, and the JPEG is
        // written there, after any missing directories are created.
        try (Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The first view of this type (showing this text, if given) under root. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text in the dialog on top. */
    private void tapInDialog(String text) {
        // If the text is missing, find returns null and this line throws; host.step follows each
        // tap.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text).performClick();
        host.step();
    }

    /** Taps item i of a list on the screen on top (its view with this id). */
    private void tapItem(int listId, int i, int itemViewId) {
        RecyclerView list = host.current().findViewById(listId);
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so i
        // must be an item already on screen.
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(itemViewId).performClick();
        host.step();
    }

    /** Turns the year wheel of the date picker to this year (as a fling ends) and confirms. */
    private void pickYear(int year) throws Exception {
        NumberPicker wheel = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null);
        // The public setValue does not notify the OnValueChangeListener. The private
        // setValueInternal with true does, as a finished fling would, so the dialog records the
        // year before 确定 is tapped.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(wheel, year, true);
        tapInDialog("确定");
    }

    /** Picks the picture in the gallery with the app's selector and comes back. */
    private void pickPicture() throws Exception {
        host.click(R.id.iv_user_img);
        PictureSelectorActivity selector = host.waitFor(PictureSelectorActivity.class, 10000);
        GridView grid = find(selector.getWindow().getDecorView(), GridView.class, null);
        // Exactly one picture must be in the gallery or this fails, so pictureInGallery runs only
        // once in each test that picks.
        assertEquals(1, grid.getAdapter().getCount());
        // A fresh item view from the adapter is passed as the clicked view for position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // After the pick the confirm label reads 完成(1/1), and it is matched in full.
        find(selector.getWindow().getDecorView(), TextView.class, "完成(1/1)").performClick();
        host.settle(300);
        host.settle(1500);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    @Test
    public void newUserCompletesProfileAndReachesMain() throws Exception {
        newUser("13800000011");
        pictureInGallery();
        host.launch();
        host.waitFor(CompleteUserInfoActivity.class, 10000);
        pickPicture();

        host.type(R.id.et_user_nick, "阿杰");
        host.click(R.id.tv_resident_city);
        host.waitFor(ResidentCityActivity.class, 10000);
        // Item 0 of the city list is chosen and confirmed with the title's right text; the saved
        // profile later holds 北京市 for it.
        tapItem(R.id.ry_city, 0, R.id.fy_content);
        host.click(R.id.title_right_text);
        host.settle(300);

        host.click(R.id.tv_date_birth);
        pickYear(1995);

        host.click(R.id.tv_current_job);
        host.waitFor(CurrentJobActivity.class, 10000);
        // The job screen reuses the ry_city list id, and its item 2 becomes the saved profession
        // 设计师.
        tapItem(R.id.ry_city, 2, R.id.fy_content);
        host.settle(300);

        host.click(R.id.tv_height);
        host.waitFor(SettingHeightOrWeightActivity.class, 10000);
        host.type(R.id.et_content, "178");
        host.click(R.id.tv_save);
        host.settle(300);

        // Each multi-choice dialog takes one tap on an option and one on 确定.
        host.click(R.id.tv_dating_show);
        tapInDialog("健身");
        tapInDialog("确定");
        host.click(R.id.tv_expect_frend);
        tapInDialog("有趣");
        tapInDialog("确定");
        assertEquals("178CM", text(R.id.tv_height));

        host.click(R.id.tv_complete);
        host.waitFor(MainActivity.class, 10000);

        JsonObject me = ServerCalls.call(host.server, token, "user/info").getAsJsonObject("data");
        String saved = "";
        // Values are joined in key order, each followed by a space, so the expected string ends in
        // a space. city holds the located city, separate from the chosen resideCity.
        for (String key : new String[]{"userName", "resideCity", "profession", "socialContact", "expectedPerson", "height", "city"}) {
            saved += me.get(key).getAsString() + " ";
        }
        assertEquals("阿杰 北京市 设计师 健身 有趣 178 广州市 ", saved);
        // Only the year is checked, since month and day keep whatever the wheel started at.
        assertTrue(me.get("birthday").getAsString().startsWith("1995-"));
        String icon = me.get("userIcon").getAsString();
        // The uploaded avatar URL is sent to the server's image audit and must come back as pass.
        assertEquals("pass", ServerCalls.call(host.server, token, "audit/image/sync", "url", icon)
                .getAsJsonObject("data").get("suggestion").getAsString());
        assertTrue(store().getBoolean("isCompleteUserInfo"));
        assertEquals("广州市", store().getString("city"));
        assertEquals("阿杰", store().getString("username"));
        assertEquals(icon, store().getString("user_img"));
    }

    @Test
    public void memberEditsProfileAndOnlyTheChangeIsSaved() throws Exception {
        // This member already has a full profile, so the form opens filled in and shows the
        // monthly change counter; this local token shadows the field.
        JsonObject member = host.signedIn("13800000021", "男");
        String token = member.get("token").getAsString();
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        host.click(R.id.iv_user_img);
        host.waitFor(PersonalHomeActivity.class, 10000);
        host.click(R.id.tv_user_info);
        host.waitFor(CompleteUserInfoActivity.class, 10000);
        host.settle(500);
        assertEquals("用户0021", text(R.id.et_user_nick));
        assertEquals("设计师", text(R.id.tv_current_job));
        assertEquals("170CM", text(R.id.tv_height));
        assertEquals("健身/旅行", text(R.id.tv_dating_show));
        assertEquals("本月可改次数5", text(R.id.tv_update_number));

        // Only the nickname changes: infoCount stays at the 5 shown before the edit, and
        // socialContact is left as it was.
        host.type(R.id.et_user_nick, "新名字");
        host.click(R.id.tv_complete);
        host.waitFor(PersonalHomeActivity.class, 10000);

        JsonObject me = ServerCalls.call(host.server, token, "user/info").getAsJsonObject("data");
        assertEquals("新名字", me.get("userName").getAsString());
        assertEquals(2, me.get("nameCount").getAsInt());
        assertEquals(5, me.get("infoCount").getAsInt());
        assertEquals("健身/旅行", me.get("socialContact").getAsString());
        assertEquals("新名字", store().getString("username"));
    }

    @Test
    public void avatarAgeAndRefusedUploadAreChecked() throws Exception {
        newUser("13800000031");
        pictureInGallery();
        // replaceFirst swaps the segment between the first two colons for forged and keeps the
        // rest; a token that does not begin with stub: would pass through unchanged.
        String issued = store().getString("qnUpToken");
        // an upload token this server never gave out (the signature differs)
        store().put("qnUpToken", issued.replaceFirst("^stub:[^:]+:", "stub:forged:"));
        host.launch();
        host.waitFor(CompleteUserInfoActivity.class, 10000);

        // Completing with no avatar is refused first.
        host.click(R.id.tv_complete);
        host.waitForToast("请上传真人头像", 5000);

        host.click(R.id.tv_date_birth);
        // Confirming without turning the wheel is refused as under 18 and leaves the field empty.
        tapInDialog("确定");
        assertEquals("当前年龄未满18岁哦～", AppHost.lastToast());
        assertEquals("", text(R.id.tv_date_birth));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        host.click(R.id.tv_date_birth);
        // A year 18 back is accepted, and the field then starts with that year.
        pickYear(year - 18);
        assertTrue(text(R.id.tv_date_birth).startsWith((year - 18) + "-"));

        // Clears the toasts recorded so far, so the next wait for the same text comes from the
        // refused upload rather than from the earlier missing-avatar refusal.
        ShadowToast.reset();
        // The avatar upload carries the altered token, so completing is refused with the same
        // toast and the completion flag stays false.
        pickPicture();
        host.click(R.id.tv_complete);
        host.waitForToast("请上传真人头像", 5000);
        assertFalse(store().getBoolean("isCompleteUserInfo"));

        // A URL under the stored host that was never uploaded comes back from the audit as block.
        assertEquals("block", ServerCalls.call(host.server, token, "audit/image/sync", "url",
                store().getString("qnUpHost") + "never-uploaded.jpg").getAsJsonObject("data").get("suggestion").getAsString());
    }
}
