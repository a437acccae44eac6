package com.garleno.moudle.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.garleno.moudle.user.PersonalHomeActivity;
import io.rong.imkit.activity.CustomerServiceActivity;
import com.garleno.moudle.general.OpenHbDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import android.content.pm.PackageManager;
import io.rong.imkit.plugin.location.AMapLocationActivity;
import io.rong.message.LocationMessage;
import java.time.Duration;
import org.robolectric.shadows.ShadowLooper;
import android.Manifest;
import io.rong.sight.record.SightRecordActivity;
import java.util.Arrays;
import org.robolectric.shadows.ShadowActivity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import ygg.supper.picture.PictureSelectorActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.LocalMessageStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import android.view.View;


import com.garleno.AppHost;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.garleno.moudle.user.PersonalHomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestMoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private AppHost host;
    private String a;
    private String b;
    private String aToken;
    private String bToken;

    @Before
    public void start() throws ReflectiveOperationException {
        host = new AppHost();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // the IM stand-in keeps one store per process; user ids start again with each server
        Field boxes = LocalMessageStore.class.getDeclaredField("boxes");
        boxes.setAccessible(true);
        ((Map<?, ?>) boxes.get(LocalMessageStore.get())).clear();
        RongUserInfoManager.getInstance().uninit();
    }

    @After
    public void stop() throws ReflectiveOperationException {
        // the screens leave the IM stand-in's process-wide store and observers
        for (ActivityController<? extends Activity> controller : stack()) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        host.stop();
    }

    @SuppressWarnings("unchecked")
    private List<ActivityController<? extends Activity>> stack() throws ReflectiveOperationException {
        Field field = AppHost.class.getDeclaredField("stack");
        field.setAccessible(true);
        return (List<ActivityController<? extends Activity>>) field.get(host);
    }

    /** Runs the app until an activity of this type is on top; implicit intents are resolved as a phone would. */
    private <T extends Activity> T open(Class<T> type) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                if (info != null) {
                    next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
            host.step();
            if (type.isInstance(host.current())) {
                return type.cast(host.current());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + "; on top: " + host.current());
    }

    @Test
    public void openAChatAndTalk() {
        String b = ServerCalls.member(host.server, "13900000002", "女").get("userId").getAsString();
        String a = host.signedIn("13900000001", "男").get("userId").getAsString();
        TestMoney.credit(host.server, "13900000001", 0, 100);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 10000);
        host.click(R.id.rb_home);
        host.settle(1500);
        tap("用户0002");
        open(PersonalHomePageActivity.class);
        host.settle(1500);
        host.click(R.id.tv_chat);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // 解锁私聊（20火种币)
        ConversationActivity chat = open(ConversationActivity.class);
        assertEquals("用户0002", chat.title_name.getText().toString());
        say("你好");
        List<Message> got = LocalMessageStore.get().getMessages(b, Conversation.ConversationType.PRIVATE, a);
        assertEquals("你好", ((TextMessage) got.get(0).getContent()).getContent());
        assertEquals(1, LocalMessageStore.get().getUnreadCount(b, Conversation.ConversationType.PRIVATE, a));

        back();
        back();
        send(b, a, TextMessage.obtain("在吗"));
        host.settle(300);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_total_unred_number)).getText().toString());
        host.click(R.id.rd_message);
        host.settle(1500);
        tap("用户0002\n在吗  (1)");
        chat = open(ConversationActivity.class);
        assertTrue(AppHost.visibleTexts(chat).contains("用户0002: 在吗"));
        back();
        assertEquals(View.GONE, main.findViewById(R.id.tv_total_unred_number).getVisibility());
    }

    /** A (男) is signed in; B (女) wrote to A, and A opens that conversation from the Message tab. */
    private ConversationActivity chat() {
        JsonObject other = ServerCalls.member(host.server, "13900000002", "女");
        b = other.get("userId").getAsString();
        bToken = other.get("token").getAsString();
        JsonObject me = host.signedIn("13900000001", "男");
        a = me.get("userId").getAsString();
        aToken = me.get("token").getAsString();
        send(b, a, TextMessage.obtain("你好"));
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        host.click(R.id.rd_message);
        host.settle(1000);
        tap("用户0002\n你好  (1)");
        return open(ConversationActivity.class);
    }

    /** Taps a plugin of the open conversation's extension board. */
    private void plugin(String title) {
        View root = host.current().getWindow().getDecorView();
        root.findViewWithTag("rc_plugin_toggle").performClick();
        root.findViewWithTag("rc_plugin:" + title).performClick();
    }

    /** A real small picture or video file in the app's external files dir, listed by Android's media provider. */
    private File media(String name, String mimeType, long millis) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
        boolean video = mimeType.startsWith("video");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        if (video) {
            values.put(MediaStore.Video.VideoColumns.DURATION, millis);
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Picks these rows of the open picture selector (newest first) and confirms. */
    private void pick(int... positions) {
        GridView grid = (GridView) findType(host.current().getWindow().getDecorView(), GridView.class);
        for (int position : positions) {
            grid.performItemClick(null, position, position);
        }
        tap("完成(" + positions.length + "/9)");
    }

    /** Android's media provider, as far as the picture selector reads it: the rows inserted, by kind. */
    public static class Media extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
            row.put("kind", uri.toString());
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                if (uri.toString().equals(row.getAsString("kind"))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void sendPicturesAndAVideoFromTheAlbum() throws IOException {
        ConversationActivity chat = chat();
        File one = media("one.jpg", "image/jpeg", 0);
        File two = media("two.jpg", "image/jpeg", 0);
        plugin("相册");
        open(PictureSelectorActivity.class);
        pick(0, 1);
        back();
        List<Message> got = LocalMessageStore.get().getMessages(b, Conversation.ConversationType.PRIVATE, a);
        assertEquals(Uri.fromFile(two), ((ImageMessage) got.get(1).getContent()).getThumUri());
        assertEquals(Uri.fromFile(one), ((ImageMessage) got.get(2).getContent()).getThumUri());
        assertTrue(got.get(1).getContent().getExtra().contains("\"userId\":\"" + a + "\""));
        ListView list = (ListView) chat.getWindow().getDecorView().findViewWithTag("rc_message_list");
        assertEquals(3, list.getCount());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.rc_img).getVisibility());

        File clip = media("clip.mp4", "video/mp4", 5000);
        plugin("相册");
        open(PictureSelectorActivity.class);
        pick(0);
        back();
        got = LocalMessageStore.get().getMessages(b, Conversation.ConversationType.PRIVATE, a);
        SightMessage sight = (SightMessage) got.get(3).getContent();
        assertEquals(Uri.fromFile(clip), sight.getLocalPath());
        assertEquals(5, sight.getDuration());
        assertTrue(AppHost.visibleTexts(chat).contains("用户0001: [小视频] 5\""));
    }

    @Test
    public void recordAndSendAShortVideo() throws IOException {
        ConversationActivity chat = chat();
        plugin("拍摄");
        // the recorder needs the microphone too: the phone asks, the user allows
        assertTrue(Arrays.asList(answer(chat, true)).contains(Manifest.permission.RECORD_AUDIO));
        SightRecordActivity recorder = open(SightRecordActivity.class);
        assertEquals(10, recorder.getIntent().getIntExtra("maxRecordDuration", 0));
        // the camera app records a clip and hands it back
        File clip = media("camera.mp4", "video/mp4", 3000);
        ShadowActivity.IntentForResult capture = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        shadowOf(recorder).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        back();
        List<Message> got = LocalMessageStore.get().getMessages(b, Conversation.ConversationType.PRIVATE, a);
        SightMessage sight = (SightMessage) got.get(1).getContent();
        File sent = new File(sight.getLocalPath().getPath());
        assertTrue(sent.exists());
        assertEquals(recorder.getIntent().getStringExtra("recordSightDir"), sent.getParent());
        assertTrue(AppHost.visibleTexts(chat).contains("用户0001: [小视频] 0\""));
    }

    @Test
    public void burnAfterReading() throws IOException {
        ConversationActivity chat = chat();
        View root = chat.getWindow().getDecorView();
        plugin("阅后即焚");
        host.step();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(hint).getMessage().toString().contains("阅后即焚模式"));
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, root.findViewWithTag("rc_burn_mode").getVisibility());
        say("看完就没了");
        media("secret.jpg", "image/jpeg", 0);
        plugin("相册");
        open(PictureSelectorActivity.class);
        pick(0);
        back();
        List<Message> got = LocalMessageStore.get().getMessages(b, Conversation.ConversationType.PRIVATE, a);
        assertEquals(10, got.get(1).getContent().getDestructTime());
        assertEquals(10, got.get(2).getContent().getDestructTime());
        assertTrue(got.get(2).getContent() instanceof ImageMessage);

        // B's burn picture counts down once A sees it, then is gone
        ImageMessage picture = ImageMessage.obtain(Uri.fromFile(media("b.jpg", "image/jpeg", 0)), null);
        picture.setDestructTime(10);
        send(b, a, picture);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(100));
        ListView list = (ListView) root.findViewWithTag("rc_message_list");
        assertEquals(4, list.getCount());
        assertEquals("10", burnCount(list));
        looper.idleFor(Duration.ofSeconds(3));
        assertEquals("7", burnCount(list));
        looper.idleFor(Duration.ofSeconds(8));
        assertEquals(3, list.getCount());
        assertEquals(3, LocalMessageStore.get().getMessages(a, Conversation.ConversationType.PRIVATE, b).size());
    }

    /** The countdown shown on the received burn picture (the list's last row). */
    private static String burnCount(ListView list) {
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fl_receiver_fire).getVisibility());
        return ((TextView) row.findViewById(R.id.tv_receiver_fire)).getText().toString();
    }

    @Test
    public void sendALocation() {
        ConversationActivity chat = chat();
        plugin("位置");
        answer(chat, true);
        Activity picker = open(AMapLocationActivity.class);
        View root = picker.getWindow().getDecorView();
        ((EditText) root.findViewWithTag("rc_location_lat")).setText("23.137");
        ((EditText) root.findViewWithTag("rc_location_lng")).setText("113.325");
        ((EditText) root.findViewWithTag("rc_location_poi")).setText("天河体育中心");
        root.findViewWithTag("rc_location_send").performClick();
        back();
        Message got = LocalMessageStore.get().getMessages(b, Conversation.ConversationType.PRIVATE, a).get(1);
        LocationMessage place = (LocationMessage) got.getContent();
        assertEquals(23.137, place.getLat(), 1e-9);
        assertEquals(113.325, place.getLng(), 1e-9);
        assertTrue(place.getExtra().contains("\"userId\":\"" + a + "\""));
        assertTrue(AppHost.visibleTexts(chat).contains("用户0001: [位置] 天河体育中心"));
    }

    /** The user answers the permission request the screen made; returns the permissions asked for. */
    private static String[] answer(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[ask.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ask.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
        return ask.requestedPermissions;
    }

    @Test
    public void sendARedEnvelope() {
        ConversationActivity chat = chat();
        TestMoney.credit(host.server, "13900000001", 0, 50);
        plugin("红包");
        SendHbActivity send = open(SendHbActivity.class);
        host.click(R.id.tv_send_hb);
        assertEquals("请输入发送的红包数量", AppHost.lastToast());
        host.type(R.id.tv_money, "20");
        host.type(R.id.et_content, "恭喜发财");
        host.click(R.id.tv_send_hb);
        host.settle(1000);
        assertTrue(send.isFinishing());
        back();
        Message got = LocalMessageStore.get().getMessages(b, Conversation.ConversationType.PRIVATE, a).get(1);
        assertEquals("[红包]", ((TextMessage) got.getContent()).getContent());
        JsonObject hb = JsonParser.parseString(got.getContent().getExtra()).getAsJsonObject();
        assertEquals("恭喜发财", hb.get("note").getAsString());
        JsonObject envelope = ServerCalls.call(host.server, bToken, "wallet/envelopes", "id", hb.get("redenvelopeId").getAsString())
                .getAsJsonObject("data");
        assertEquals("20", envelope.get("number").getAsString());
        assertEquals("N", envelope.get("finishType").getAsString());
        assertEquals("30", ServerCalls.call(host.server, aToken, "wallet/balance").getAsJsonObject("data").get("virtual").getAsString());
        assertTrue(AppHost.visibleTexts(chat).contains("用户0001: [红包]"));
    }

    @Test
    public void openAReceivedRedEnvelopeOnce() {
        ConversationActivity chat = chat();
        TestMoney.credit(host.server, "13900000002", 0, 10);
        ServerCalls.call(host.server, bToken, "wallet/red/envelopes", "payUserId", b, "id", "hb1", "moneyType", "virtual",
                "number", "10", "type", "", "userId", a);
        TextMessage hb = TextMessage.obtain("[红包]");
        hb.setExtra("{\"redenvelopeId\":\"hb1\",\"name\":\"用户0002\",\"note\":\"拿去花\",\"redenvelopeType\":\"火种币\",\"value\":\"10\"}");
        send(b, a, hb);
        host.settle(300);
        tap("用户0002: [红包]");
        host.settle(1000);
        OpenHbDialog dialog = (OpenHbDialog) chat.getSupportFragmentManager().findFragmentByTag("OpenHbDialog");
        assertEquals("拿去花", ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
        dialog.getView().findViewById(R.id.ly_open).performClick();
        host.waitForToast("已领取10火种币", 5000);
        assertEquals("10", ServerCalls.call(host.server, aToken, "wallet/balance").getAsJsonObject("data").get("virtual").getAsString());

        tap("用户0002: [红包]");
        host.waitForToast("红包已领取", 5000);
        assertEquals("10", ServerCalls.call(host.server, aToken, "wallet/balance").getAsJsonObject("data").get("virtual").getAsString());
    }

    @Test
    public void contactCustomerService() {
        a = host.signedIn("13900000001", "男").get("userId").getAsString();
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 10000);
        host.click(R.id.rb_home);
        main.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.iv_user_img).performClick();
        open(PersonalHomeActivity.class);
        host.settle(1000);
        host.click(R.id.tv_kefu);
        CustomerServiceActivity service = open(CustomerServiceActivity.class);
        assertTrue(AppHost.visibleTexts(service).contains("在线客服 · 用户0001"));
        say("我想开通会员");
        List<Message> sent = LocalMessageStore.get().getMessages(a, Conversation.ConversationType.CUSTOMER_SERVICE, "YOUR_CUSTOMER_SERVICE_ID");
        assertEquals("我想开通会员", ((TextMessage) sent.get(0).getContent()).getContent());
        assertTrue(AppHost.visibleTexts(service).contains("用户0001: 我想开通会员"));
    }

    @Test
    public void redEnvelopeRechargeAndCash() {
        ConversationActivity chat = chat();
        TestMoney.credit(host.server, "13900000001", 100, 0);
        plugin("红包");
        SendHbActivity send = open(SendHbActivity.class);
        host.settle(500);
        host.type(R.id.tv_money, "20");
        host.click(R.id.tv_send_hb);
        host.settle(1000);
        // too few coins: recharge 60 coins for ¥6 from the wallet, then send
        DialogFragment recharge = (DialogFragment) send.getSupportFragmentManager().findFragmentByTag("ProgressBarDialogFragment");
        recharge.getView().findViewById(R.id.cb_1).performClick();
        recharge.getView().findViewById(R.id.positive_button).performClick();
        payFromWallet(send);
        assertEquals("60", balance("virtual"));
        assertEquals("94.0", balance("cash"));
        host.click(R.id.tv_send_hb);
        host.settle(1000);
        back();
        assertEquals("40", balance("virtual"));

        plugin("红包");
        send = open(SendHbActivity.class);
        host.settle(500);
        host.click(R.id.ly_selector_type);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cash).performClick();
        host.type(R.id.tv_money, "5");
        host.click(R.id.tv_send_hb);
        payFromWallet(send);
        back();
        assertEquals("89.0", balance("cash"));
        List<Message> got = LocalMessageStore.get().getMessages(b, Conversation.ConversationType.PRIVATE, a);
        assertEquals(3, got.size());
        assertTrue(got.get(2).getContent().getExtra().contains("\"redenvelopeType\":\"现金\""));
    }

    /** Chooses the wallet in the PayDialog shown and pays. */
    private void payFromWallet(FragmentActivity activity) {
        host.settle(300);
        DialogFragment pay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProgressBarDialogFragment1");
        pay.getView().findViewById(R.id.ly_wallt).performClick();
        pay.getView().findViewById(R.id.positive_button).performClick();
        host.settle(1500);
    }

    private String balance(String field) {
        return ServerCalls.call(host.server, aToken, "wallet/balance").getAsJsonObject("data").get(field).getAsString();
    }

    /** Types a text into the open conversation's input bar and sends it. */
    private void say(String text) {
        View root = host.current().getWindow().getDecorView();
        ((EditText) root.findViewWithTag("rc_edit_text")).setText(text);
        root.findViewWithTag("rc_send").performClick();
        host.step();
    }

    /** Another user sends a message, as the IM cloud would carry it from that user's phone. */
    private static Message send(String from, String to, MessageContent content) {
        Message message = Message.obtain(to, Conversation.ConversationType.PRIVATE, content);
        LocalMessageStore.get().storeOutgoing(from, message);
        message.setSentStatus(Message.SentStatus.SENT);
        LocalMessageStore.get().deliver(message);
        return message;
    }

    /** The screen on top closes (or has closed itself): its result goes to the screen below, which comes back. */
    private Activity back() {
        try {
            List<ActivityController<? extends Activity>> stack = stack();
            ActivityController<? extends Activity> top = null;
            ActivityController<? extends Activity> below = null;
            for (int i = stack.size() - 1; i >= 0 && below == null; i--) {
                if (!stack.get(i).get().isDestroyed()) {
                    if (top == null) {
                        top = stack.get(i);
                    } else if (!stack.get(i).get().isFinishing()) {
                        below = stack.get(i);
                    }
                }
            }
            Activity closing = top.get();
            closing.finish();
            top.pause().stop().destroy();
            if (shadowOf(closing).getResultIntent() != null || shadowOf(closing).getResultCode() != Activity.RESULT_CANCELED) {
                shadowOf(below.get()).receiveResult(closing.getIntent(), shadowOf(closing).getResultCode(), shadowOf(closing).getResultIntent());
            }
            below.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            return below.get();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the first shown view with this text (or the nearest parent that takes taps). */
    private void tap(String text) {
        View view = find(host.current().getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap for " + text + " in " + AppHost.visibleTexts(host.current()));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findType(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findType(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
