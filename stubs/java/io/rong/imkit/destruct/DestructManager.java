// Stand-in for the RongCloud IM kit (not served by any registry): burn-after-read countdowns. When a
// received burn message is shown, startDestruct marks it read and counts its destruct time down once a
// second on the main thread, telling the listeners of its uid (onTick with the seconds left, then
// onStop); at zero the message is removed from the store.
package io.rong.imkit.destruct;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.LocalMessageStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DestructManager {
    private static final DestructManager INSTANCE = new DestructManager();

    private final Map<String, Map<String, RongIMClient.DestructCountDownTimerListener>> listeners = new HashMap<>();
    private final Map<String, Long> remaining = new HashMap<>();
    private Handler handler;

    public static DestructManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(String uId, RongIMClient.DestructCountDownTimerListener listener, String tag) {
        if (uId == null || listener == null) {
            return;
        }
        Map<String, RongIMClient.DestructCountDownTimerListener> byTag = listeners.get(uId);
        if (byTag == null) {
            byTag = new LinkedHashMap<>();
            listeners.put(uId, byTag);
        }
        byTag.put(tag, listener);
    }

    /** Seconds left of a running countdown, as text ("" when none runs for this uid). */
    public synchronized String getUnFinishTime(String uId) {
        Long left = remaining.get(uId);
        return left != null ? String.valueOf(left) : "";
    }

    public void startDestruct(final Message message) {
        if (message == null || message.getContent() == null || !message.getContent().isDestruct()
                || message.getUId() == null || message.getMessageDirection() != Message.MessageDirection.RECEIVE) {
            return;
        }
        synchronized (this) {
            if (remaining.containsKey(message.getUId())) {
                return;
            }
            if (message.getReadTime() == 0) {
                message.setReadTime(System.currentTimeMillis());
            }
            remaining.put(message.getUId(), message.getContent().getDestructTime());
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(message, this);
            }
        }, 1000);
    }

    private void tick(Message message, Runnable next) {
        String uId = message.getUId();
        long left;
        ArrayList<RongIMClient.DestructCountDownTimerListener> toTell;
        synchronized (this) {
            left = remaining.get(uId) - 1;
            Map<String, RongIMClient.DestructCountDownTimerListener> byTag = listeners.get(uId);
            toTell = byTag != null ? new ArrayList<>(byTag.values()) : new ArrayList<RongIMClient.DestructCountDownTimerListener>();
            if (left > 0) {
                remaining.put(uId, left);
            } else {
                remaining.remove(uId);
                listeners.remove(uId);
            }
        }
        for (RongIMClient.DestructCountDownTimerListener listener : toTell) {
            listener.onTick(Math.max(left, 0), uId);
        }
        if (left > 0) {
            handler.postDelayed(next, 1000);
            return;
        }
        message.setSentStatus(Message.SentStatus.DESTROYED);
        for (RongIMClient.DestructCountDownTimerListener listener : toTell) {
            listener.onStop(uId);
        }
        LocalMessageStore.get().remove(message);
    }
}
