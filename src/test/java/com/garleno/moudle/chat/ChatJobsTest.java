package com.garleno.moudle.chat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garleno.AppHost;
import com.garleno.MainActivity;
import com.garleno.R;
import com.garleno.ServerCalls;
import com.garleno.moudle.general.OpenHbDialog;
import com.garleno.moudle.user.PersonalHomeActivity;
import com.garleno.moudle.user.PersonalHomePageActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.activity.CustomerServiceActivity;
import io.rong.imkit.plugin.location.AMapLocationActivity;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.LocalMessageStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.*;
import io.rong.sight.record.SightRecordActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.TestMoney;
import ygg.supper.picture.PictureSelectorActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Message tab, conversations and the chat plugins; A (男, signed in) talks with B (女). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Every conversation here is private except the customer-service one.
     */
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;
    private AppHost host;
    /**
     * Filled in per test; aToken and bToken are set only by chat(), so balance() and calls made as
     * B need a test that opened its chat through chat().
     */
    private String a, b, aToken, bToken;

    @Before
    public void start() throws ReflectiveOperationException {
        host = new AppHost();
        // Registers Media under the media authority, so inserts from media() and the picture
        // selector's queries both reach the same in-memory rows.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // the IM stand-in keeps one store per process, and user ids start again with each server
        Field boxes = LocalMessageStore.class.getDeclaredField("boxes");
        // The store is read through reflection on its private field; clearing it drops
        // conversations a previous test left under ids this server will hand out again.
        boxes.setAccessible(true);
        ((Map<?, ?>) boxes.get(LocalMessageStore.get())).clear();
        // The user-info manager is reset for the same reason, before anything is launched.
        RongUserInfoManager.getInstance().uninit();
    }

    @After
    public void stop() {
        // Runs after every test, including failed ones, so each test gets a fresh host.
        host.stop();
    }

    @Test
    public void openAChatAndTalk() {
        // B is created first, as another phone would, so A's home list can show B.
        b = ServerCalls.member(host.server, "13900000002", "女").get("userId").getAsString();
        a = host.signedIn("13900000001", "男").get("userId").getAsString();
        // With the later tests' balance checks, credit's last amount is fire coins, which unlock
        // private chat here.
        TestMoney.credit(host.server, "13900000001", 0, 100);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 10000);
        host.click(R.id.rb_home);
        host.settle(1500);
        // Member names are 用户 plus the phone number from index 7: 13900000002 gives 用户0002.
        tap("用户0002");
        host.waitFor(PersonalHomePageActivity.class, 10000);
        host.settle(1500);
        host.click(R.id.tv_chat);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 解锁私聊（20火种币)
        ConversationActivity chat = host.waitFor(ConversationActivity.class, 10000);
        assertEquals("用户0002", chat.title_name.getText().toString());
        say("你好");
        // Reads B's side of the conversation with A. Index 0 is the first message, since B's box
        // was empty.
        assertEquals("你好", ((TextMessage) LocalMessageStore.get().getMessages(b, PRIVATE, a).get(0).getContent()).getContent());
        // Still unread on B's side, because nobody has opened the chat as B.
        assertEquals(1, LocalMessageStore.get().getUnreadCount(b, PRIVATE, a));
        host.back();
        // the closed chat's plugins are no longer registered
        assertFalse(RongExtensionManager.getInstance().getExtensionModules().stream().anyMatch(m -> m instanceof ConversationActivity.MyExtensionModule));
        host.back();
        // B answers while A is back on the main screen.
        send(b, a, TextMessage.obtain("在吗"));
        host.settle(300);
        TextView badge = main.findViewById(R.id.tv_total_unred_number);
        // The tab badge shows the total unread count over all conversations.
        assertEquals("1", badge.getText().toString());
        host.click(R.id.rd_message);
        host.settle(1500);
        // A conversation row reads name, a line break, the last message, two spaces and the unread
        // count in brackets.
        tap("用户0002\n在吗  (1)");
        // Inside a chat, each message renders as "sender: text".
        assertTrue(AppHost.visibleTexts(host.waitFor(ConversationActivity.class, 10000)).contains("用户0002: 在吗"));
        host.back();
        // Opening the chat marked B's message read, so the badge hides.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void messageTabCountsUnreadAndLeadsHome() {
        b = ServerCalls.member(host.server, "13900000002", "女").get("userId").getAsString();
        String c = ServerCalls.member(host.server, "13900000003", "女").get("userId").getAsString();
        a = host.signedIn("13900000001", "男").get("userId").getAsString();
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 10000);
        host.click(R.id.rd_message);
        host.settle(500);
        // The empty-list hint is tappable and switches the main screen to the home tab.
        tap("暂无会话，去首页看看");
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        send(b, a, TextMessage.obtain("一"));
        send(b, a, TextMessage.obtain("二"));
        send(c, a, TextMessage.obtain("三"));
        host.settle(300);
        TextView badge = main.findViewById(R.id.tv_total_unred_number);
        // 2 unread from B plus 1 from C gives 3.
        assertEquals("3", badge.getText().toString());
        host.click(R.id.rd_message);
        host.settle(1000);
        List<String> rows = AppHost.visibleTexts(main);
        // C wrote last, so C's row must sit above B's, which lists the newest conversation first.
        int newest = rows.indexOf("用户0003\n三  (1)");
        assertTrue(newest >= 0 && newest < rows.indexOf("用户0002\n二  (2)"));
        tap("用户0002\n二  (2)");
        host.waitFor(ConversationActivity.class, 10000);
        host.back();
        // B's 2 are read after opening the chat; only C's 1 remains, and B's row loses its count
        // suffix.
        assertEquals("1", badge.getText().toString());
        assertTrue(AppHost.visibleTexts(main).contains("用户0002\n二"));
    }

    @Test
    public void sendPicturesAndAVideoFromTheAlbum() throws IOException {
        ConversationActivity chat = chat();
        // Inserted one then two; the selector lists newest first, so position 0 is two.jpg and is
        // sent first.
        File one = media("one.jpg", "image/jpeg", 0);
        File two = media("two.jpg", "image/jpeg", 0);
        plugin("相册");
        host.waitFor(PictureSelectorActivity.class, 10000);
        pick(0, 1);
        host.back();
        // In B's box, index 0 is the 你好 from chat(), so the pictures follow at 1 and 2 in pick
        // order.
        List<Message> got = LocalMessageStore.get().getMessages(b, PRIVATE, a);
        assertEquals(Uri.fromFile(two), ((ImageMessage) got.get(1).getContent()).getThumUri());
        assertEquals(Uri.fromFile(one), ((ImageMessage) got.get(2).getContent()).getThumUri());
        // Each sent message's extra carries the sender's userId as JSON.
        assertTrue(got.get(1).getContent().getExtra().contains("\"userId\":\"" + a + "\""));
        ListView list = chat.getWindow().getDecorView().findViewWithTag("rc_message_list");
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.rc_img).getVisibility());

        // 5000 ms in the media row is shown as a 5-second clip.
        File clip = media("clip.mp4", "video/mp4", 5000);
        plugin("相册");
        host.waitFor(PictureSelectorActivity.class, 10000);
        // The clip is now the newest item, at position 0.
        pick(0);
        host.back();
        // Index 3 comes after 你好 and the two pictures.
        SightMessage sight = (SightMessage) LocalMessageStore.get().getMessages(b, PRIVATE, a).get(3).getContent();
        assertEquals(Uri.fromFile(clip), sight.getLocalPath());
        assertEquals(5, sight.getDuration());
        assertTrue(AppHost.visibleTexts(chat).contains("用户0001: [小视频] 5\""));
    }

    @Test
    public void aPictureFromTheAlbumShowsAsSent() throws IOException {
        chat();
        media("one.jpg", "image/jpeg", 0);
        plugin("相册");
        host.waitFor(PictureSelectorActivity.class, 10000);
        pick(0);
        host.back();
        // A's own box: index 0 is the received 你好, index 1 the picture A sent.
        Message sent = LocalMessageStore.get().getMessages(a, PRIVATE, b).get(1);
        assertTrue(sent.getContent() instanceof ImageMessage);
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
    }

    @Test
    public void recordAndSendAShortVideo() throws IOException {
        ConversationActivity chat = chat();
        plugin("拍摄");
        // The plugin asks for permissions first; answer grants every one asked for and returns the
        // list, which must include RECORD_AUDIO.
        assertTrue(Arrays.asList(answer(chat, true)).contains(Manifest.permission.RECORD_AUDIO));
        SightRecordActivity recorder = host.waitFor(SightRecordActivity.class, 10000);
        // The limit the plugin passes to the recorder.
        assertEquals(10, recorder.getIntent().getIntExtra("maxRecordDuration", 0));
        File clip = media("camera.mp4", "video/mp4", 3000);   // the camera app records it
        ShadowActivity.IntentForResult capture = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // Hands the recorder the camera's result, as if the user had finished recording.
        shadowOf(recorder).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        host.back();
        SightMessage sight = (SightMessage) LocalMessageStore.get().getMessages(b, PRIVATE, a).get(1).getContent();
        File sent = new File(sight.getLocalPath().getPath());
        assertTrue(sent.exists());
        // The sent clip is a file placed in the folder named by the recordSightDir extra, not the
        // media file itself.
        assertEquals(recorder.getIntent().getStringExtra("recordSightDir"), sent.getParent());
        // The display shows 0 even though the media row gave 3000 ms.
        assertTrue(AppHost.visibleTexts(chat).contains("用户0001: [小视频] 0\""));
    }

    @Test
    public void burnAfterReading() throws IOException {
        ConversationActivity chat = chat();
        View root = chat.getWindow().getDecorView();
        plugin("阅后即焚");
        // One step lets the hint dialog appear before it is read.
        host.step();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(hint).getMessage().toString().contains("阅后即焚模式"));
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the hint shows the burn-mode indicator in the chat.
        assertEquals(View.VISIBLE, root.findViewWithTag("rc_burn_mode").getVisibility());
        say("看完就没了");
        media("secret.jpg", "image/jpeg", 0);
        plugin("相册");
        host.waitFor(PictureSelectorActivity.class, 10000);
        pick(0);
        host.back();
        List<Message> got = LocalMessageStore.get().getMessages(b, PRIVATE, a);
        // Both the text at index 1 and the picture at index 2 carry a 10 destruct time.
        assertEquals(10, got.get(1).getContent().getDestructTime());
        assertTrue(got.get(2).getContent() instanceof ImageMessage);
        assertEquals(10, got.get(2).getContent().getDestructTime());

        // B's burn picture counts down once A sees it, then is gone
        ImageMessage picture = ImageMessage.obtain(Uri.fromFile(media("b.jpg", "image/jpeg", 0)), null);
        picture.setDestructTime(10);
        send(b, a, picture);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // After 100 ms the delivered picture is listed: 你好, A's text, A's picture and B's picture
        // make 4 rows.
        looper.idleFor(Duration.ofMillis(100));
        ListView list = root.findViewWithTag("rc_message_list");
        assertEquals(4, list.getCount());
        assertEquals("10", burnCount(list));
        looper.idleFor(Duration.ofSeconds(3));
        // The countdown drops one per second: 10 minus 3 gives 7.
        assertEquals("7", burnCount(list));
        // Another 8 seconds passes the tenth, so the row goes and A's box drops to 3 messages.
        looper.idleFor(Duration.ofSeconds(8));
        assertEquals(3, list.getCount());
        assertEquals(3, LocalMessageStore.get().getMessages(a, PRIVATE, b).size());
    }

    @Test
    public void sendALocation() {
        ConversationActivity chat = chat();
        plugin("位置");
        // Denied first: a dialog with a message appears and the chat stays open.
        answer(chat, false);
        host.settle(200);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
        assertTrue(host.current() instanceof ConversationActivity);
        plugin("位置");
        // Granted the second time, which opens the location screen.
        answer(chat, true);
        View root = host.waitFor(AMapLocationActivity.class, 10000).getWindow().getDecorView();
        ((EditText) root.findViewWithTag("rc_location_lat")).setText("23.137");
        ((EditText) root.findViewWithTag("rc_location_lng")).setText("113.325");
        ((EditText) root.findViewWithTag("rc_location_poi")).setText("天河体育中心");
        root.findViewWithTag("rc_location_send").performClick();
        host.back();
        LocationMessage place = (LocationMessage) LocalMessageStore.get().getMessages(b, PRIVATE, a).get(1).getContent();
        // Coordinates round-trip through the typed text, so they are compared within 1e-9.
        assertEquals(23.137, place.getLat(), 1e-9);
        assertEquals(113.325, place.getLng(), 1e-9);
        assertTrue(place.getExtra().contains("\"userId\":\"" + a + "\""));
        assertTrue(AppHost.visibleTexts(chat).contains("用户0001: [位置] 天河体育中心"));
    }

    @Test
    public void sendARedEnvelope() {
        ConversationActivity chat = chat();
        // 50 fire coins (the last amount); sending 20 leaves 30.
        TestMoney.credit(host.server, "13900000001", 0, 50);
        plugin("红包");
        SendHbActivity send = host.waitFor(SendHbActivity.class, 10000);
        host.click(R.id.tv_send_hb);
        // Sending without a count only raises this toast.
        assertEquals("请输入发送的红包数量", AppHost.lastToast());
        host.type(R.id.tv_money, "20");
        host.type(R.id.et_content, "恭喜发财");
        host.click(R.id.tv_send_hb);
        host.settle(1000);
        assertTrue(send.isFinishing());
        host.back();
        Message got = LocalMessageStore.get().getMessages(b, PRIVATE, a).get(1);
        assertEquals("[红包]", ((TextMessage) got.getContent()).getContent());
        assertTrue(got.getContent().getExtra().contains("\"note\":\"恭喜发财\""));
        // The extra's redenvelopeId is what B uses to look the envelope up on the server.
        String id = JsonParser.parseString(got.getContent().getExtra()).getAsJsonObject().get("redenvelopeId").getAsString();
        JsonObject envelope = ServerCalls.call(host.server, bToken, "wallet/envelopes", "id", id).getAsJsonObject("data");
        assertEquals("20", envelope.get("number").getAsString());
        assertEquals("N", envelope.get("finishType").getAsString());
        // 50 minus the 20 sent.
        assertEquals("30", balance("virtual"));
        assertTrue(AppHost.visibleTexts(chat).contains("用户0001: [红包]"));
    }

    @Test
    public void redEnvelopeRechargeAndCash() {
        chat();
        // 100 in cash (the first amount) and no coins, so a 20-coin envelope cannot be paid.
        TestMoney.credit(host.server, "13900000001", 100, 0);
        plugin("红包");
        SendHbActivity send = host.waitFor(SendHbActivity.class, 10000);
        host.type(R.id.tv_money, "20");
        host.click(R.id.tv_send_hb);
        host.settle(1000);
        // too few coins: 60 coins for ¥6 from the wallet, then the envelope goes
        DialogFragment recharge = (DialogFragment) send.getSupportFragmentManager().findFragmentByTag("ProgressBarDialogFragment");
        // cb_1 is the 60-coin option; confirming opens the payment dialog.
        recharge.getView().findViewById(R.id.cb_1).performClick();
        recharge.getView().findViewById(R.id.positive_button).performClick();
        payFromWallet(send);
        assertEquals("60", balance("virtual"));
        // The ¥6 came out of the 100 cash, leaving 94.0.
        assertEquals("94.0", balance("cash"));
        host.click(R.id.tv_send_hb);
        host.settle(1000);
        host.back();
        // 60 minus the 20-coin envelope.
        assertEquals("40", balance("virtual"));

        plugin("红包");
        send = host.waitFor(SendHbActivity.class, 10000);
        host.click(R.id.ly_selector_type);
        // The type popup switches the envelope to cash.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cash).performClick();
        host.type(R.id.tv_money, "5");
        host.click(R.id.tv_send_hb);
        payFromWallet(send);
        host.back();
        // 94 minus the ¥5 envelope.
        assertEquals("89.0", balance("cash"));
        List<Message> got = LocalMessageStore.get().getMessages(b, PRIVATE, a);
        // 你好 plus two envelopes; index 2 is the cash one.
        assertEquals(3, got.size());
        assertTrue(got.get(2).getContent().getExtra().contains("\"redenvelopeType\":\"现金\""));
    }

    @Test
    public void openAReceivedRedEnvelopeOnce() {
        ConversationActivity chat = chat();
        TestMoney.credit(host.server, "13900000002", 0, 10);
        // The server must know envelope hb1, funded by B for A, before A opens the message that
        // names it.
        ServerCalls.call(host.server, bToken, "wallet/red/envelopes", "payUserId", b, "id", "hb1", "moneyType", "virtual",
                "number", "10", "type", "", "userId", a);
        TextMessage hb = TextMessage.obtain("[红包]");
        // The extra matches the JSON keys the sender side writes; redenvelopeId links it to hb1.
        hb.setExtra("{\"redenvelopeId\":\"hb1\",\"name\":\"用户0002\",\"note\":\"拿去花\",\"redenvelopeType\":\"火种币\",\"value\":\"10\"}");
        send(b, a, hb);
        host.settle(300);
        tap("用户0002: [红包]");
        host.settle(1000);
        OpenHbDialog dialog = (OpenHbDialog) chat.getSupportFragmentManager().findFragmentByTag("OpenHbDialog");
        assertEquals("拿去花", ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
        dialog.getView().findViewById(R.id.ly_open).performClick();
        // Opening credits A's 10 coins.
        host.waitForToast("已领取10火种币", 5000);
        assertEquals("10", balance("virtual"));
        tap("用户0002: [红包]");
        // A second open only shows this toast, and the balance stays 10.
        host.waitForToast("红包已领取", 5000);
        assertEquals("10", balance("virtual"));
    }

    @Test
    public void contactCustomerService() {
        a = host.signedIn("13900000001", "男").get("userId").getAsString();
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 10000);
        host.click(R.id.rb_home);
        // The avatar on the home fragment opens A's own page, where the service entry is.
        main.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.iv_user_img).performClick();
        host.waitFor(PersonalHomeActivity.class, 10000);
        host.settle(1000);
        host.click(R.id.tv_kefu);
        CustomerServiceActivity service = host.waitFor(CustomerServiceActivity.class, 10000);
        assertTrue(AppHost.visibleTexts(service).contains("在线客服 · 用户0001"));
        say("我想开通会员");
        // A's box for the customer-service conversation, keyed by this literal id.
        Message sent = LocalMessageStore.get().getMessages(a, Conversation.ConversationType.CUSTOMER_SERVICE, "YOUR_CUSTOMER_SERVICE_ID").get(0);
        assertEquals("我想开通会员", ((TextMessage) sent.getContent()).getContent());
        assertTrue(AppHost.visibleTexts(service).contains("用户0001: 我想开通会员"));
    }

    // ------------------------------------------------------------------ the phone and the other user

    /** B wrote to A; A opens that conversation from the Message tab. */
    private ConversationActivity chat() {
        // B's login answer supplies both B's id and B's token.
        JsonObject other = ServerCalls.member(host.server, "13900000002", "女");
        b = other.get("userId").getAsString();
        bToken = other.get("token").getAsString();
        JsonObject me = host.signedIn("13900000001", "男");
        a = me.get("userId").getAsString();
        aToken = me.get("token").getAsString();
        // Sent before launch, so the Message tab already shows the row with (1).
        send(b, a, TextMessage.obtain("你好"));
        host.launch();
        host.waitFor(MainActivity.class, 10000);
        host.click(R.id.rd_message);
        host.settle(1000);
        tap("用户0002\n你好  (1)");
        return host.waitFor(ConversationActivity.class, 10000);
    }

    /** Another user sends a message, as the IM cloud carries it from that user's phone. */
    private static void send(String from, String to, MessageContent content) {
        // Addressed to `to`. It is stored first as outgoing in the sender's box, which is why
        // tests can read B's side with getMessages(b, ...), then marked SENT and delivered to the
        // recipient.
        Message message = Message.obtain(to, PRIVATE, content);
        LocalMessageStore.get().storeOutgoing(from, message);
        message.setSentStatus(Message.SentStatus.SENT);
        LocalMessageStore.get().deliver(message);
    }

    private void say(String text) {
        View root = host.current().getWindow().getDecorView();
        ((EditText) root.findViewWithTag("rc_edit_text")).setText(text);
        // The send button is found by tag in whichever screen is current.
        root.findViewWithTag("rc_send").performClick();
        // One step lets the send finish before the store is checked.
        host.step();
    }

    private void plugin(String title) {
        View root = host.current().getWindow().getDecorView();
        // The toggle opens the plugin panel; each item is tagged rc_plugin: plus its title.
        root.findViewWithTag("rc_plugin_toggle").performClick();
        root.findViewWithTag("rc_plugin:" + title).performClick();
    }

    /** Taps the first shown view with this text (or the list row or parent that takes the tap). */
    private void tap(String text) {
        // Matches the whole text exactly, line breaks included.
        View view = find(host.current().getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        // Climbs from the match toward the root until a view with a click listener is found. A
        // view whose parent is an AdapterView is clicked as that list's item instead, because list
        // rows take taps through the adapter, not through listeners.
        for (; view != null && !view.hasOnClickListeners(); view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reached only if no ancestor took the tap; the error lists what was visible.
        if (view == null) {
            throw new AssertionError("nothing to tap for " + text + " in " + AppHost.visibleTexts(host.current()));
        }
        view.performClick();
    }

    private static View find(View view, Predicate<View> wanted) {
        // Depth-first in child order. A view that is not VISIBLE ends its branch, even if it
        // matches, so hidden subtrees are never searched.
        if (view.getVisibility() != View.VISIBLE || wanted.test(view)) {
            return view.getVisibility() == View.VISIBLE ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user answers the permission request the screen made; returns the permissions asked for. */
    private static String[] answer(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // New ints are 0, which is PERMISSION_GRANTED, so only a denial has to fill in results.
        int[] results = new int[ask.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ask.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Called directly, as the system would after the dialog.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
        return ask.requestedPermissions;
    }

    /** A real small file in the app's external files dir, listed by Android's media provider. */
    private static File media(String name, String mimeType, long millis) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // Always writes an 8×8 JPEG, even for video names; a video's duration comes only from the
        // media row.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Video.VideoColumns.DURATION, millis);
        // Videos and images go to different URIs, which is how Media keeps them apart.
        RuntimeEnvironment.getApplication().getContentResolver().insert(mimeType.startsWith("video")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Ticks these rows of the picture selector (newest first) and confirms. */
    private void pick(int... positions) {
        GridView grid = (GridView) find(host.current().getWindow().getDecorView(), v -> v instanceof GridView);
        for (int position : positions) {
            // Clicks the item with no view; the position doubles as the id.
            grid.performItemClick(null, position, position);
        }
        // The confirm label shows the count picked, out of 9.
        tap("完成(" + positions.length + "/9)");
    }

    /** The countdown on the received burn picture (the list's last row). */
    private static String burnCount(ListView list) {
        // The last child is the last row on screen, here B's received picture.
        View row = list.getChildAt(list.getChildCount() - 1);
        // Fails unless the fire badge is shown on that row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.fl_receiver_fire).getVisibility());
        return ((TextView) row.findViewById(R.id.tv_receiver_fire)).getText().toString();
    }

    private void payFromWallet(FragmentActivity activity) {
        host.settle(300);
        // This is the payment dialog; the recharge dialog above has the tag without the 1.
        DialogFragment pay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProgressBarDialogFragment1");
        // Chooses the wallet, then confirms, and waits for the payment to finish.
        pay.getView().findViewById(R.id.ly_wallt).performClick();
        pay.getView().findViewById(R.id.positive_button).performClick();
        host.settle(1500);
    }

    private String balance(String field) {
        // Needs aToken, so only tests that went through chat() can call it.
        return ServerCalls.call(host.server, aToken, "wallet/balance").getAsJsonObject("data").get(field).getAsString();
    }

    /** Android's media provider, as far as the picture selector reads it: the rows inserted, by kind. */
    public static class Media extends ContentProvider {
        /**
         * Held per provider instance; ids are 1-based, so the first insert gets _ID 1.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
            // Records which URI the row was inserted under, so query returns only rows of that
            // kind.
            row.put("kind", uri.toString());
            rows.add(row);
            // The returned id equals the row's _ID.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the projection; a column the row lacks comes back null. Selection and
            // order are not applied, so rows come in insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                if (uri.toString().equals(row.getAsString("kind"))) {
                    cursor.addRow(Arrays.stream(projection).map(row::get).toArray());
                }
            }
            return cursor;
        }

        /**
         * Only insert and query do anything; the rest are minimal.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
