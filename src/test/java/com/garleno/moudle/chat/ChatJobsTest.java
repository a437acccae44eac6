package com.garleno.moudle.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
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

    @Before
    public void start() throws ReflectiveOperationException {
        host = new AppHost();
        // the IM stand-in keeps one store per process; user ids start again with each server
        Field boxes = LocalMessageStore.class.getDeclaredField("boxes");
        boxes.setAccessible(true);
        ((Map<?, ?>) boxes.get(LocalMessageStore.get())).clear();
        RongUserInfoManager.getInstance().uninit();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Runs the app until an activity of this type is on top; implicit intents are resolved as a phone would. */
    private <T extends Activity> T open(Class<T> type) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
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

    /** The user leaves the screen on top: its result goes to the screen below, which comes back. */
    @SuppressWarnings("unchecked")
    private Activity back() {
        Activity top = host.current();
        top.finish();
        try {
            Field field = AppHost.class.getDeclaredField("stack");
            field.setAccessible(true);
            List<ActivityController<? extends Activity>> stack = (List<ActivityController<? extends Activity>>) field.get(host);
            Activity below = host.current();
            for (ActivityController<? extends Activity> controller : stack) {
                if (controller.get() == top) {
                    controller.pause().stop().destroy();
                }
            }
            for (ActivityController<? extends Activity> controller : stack) {
                if (controller.get() == below) {
                    if (shadowOf(top).getResultIntent() != null || shadowOf(top).getResultCode() != 0) {
                        shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                    }
                    controller.restart().resume();
                }
            }
            host.step();
            return below;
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
}
