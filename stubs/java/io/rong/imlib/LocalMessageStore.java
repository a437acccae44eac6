// Stand-in for the RongCloud IM cloud and its local database (not served by any registry): one
// in-memory store per process, holding for every user id that user's conversations (messages and
// unread count) and the messages not yet handed to that user's receive listener. Both users of a
// chat live in the same process, so a message sent by one is stored for both.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalMessageStore {
    private static final LocalMessageStore INSTANCE = new LocalMessageStore();

    private final Map<String, Box> boxes = new HashMap<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private int nextMessageId = 1;
    private boolean dispatching;
    private boolean changedAgain;

    /** One user's data. */
    private static final class Box {
        final LinkedHashMap<String, Conv> conversations = new LinkedHashMap<>();
        final List<Message> undelivered = new ArrayList<>();
    }

    private static final class Conv {
        Conversation.ConversationType type;
        String targetId;
        final List<Message> messages = new ArrayList<>();
        int unread;
        long lastTime;
    }

    private LocalMessageStore() {
    }

    public static LocalMessageStore get() {
        return INSTANCE;
    }

    private Box box(String userId) {
        Box box = boxes.get(userId);
        if (box == null) {
            box = new Box();
            boxes.put(userId, box);
        }
        return box;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    private Conv conv(Box box, Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Conv conv = box.conversations.get(key);
        if (conv == null) {
            conv = new Conv();
            conv.type = type;
            conv.targetId = targetId;
            box.conversations.put(key, conv);
        }
        return conv;
    }

    private static boolean persisted(Message message) {
        return (MessageContent.flagOf(message.getContent().getClass()) & MessageTag.ISPERSISTED) != 0;
    }

    private static boolean counted(Message message) {
        return (MessageContent.flagOf(message.getContent().getClass()) & 2) != 0;
    }

    /** Stores a message that {@code senderId} sends: status SENDING, new id, uid and time. */
    public Message storeOutgoing(String senderId, Message message) {
        synchronized (this) {
            message.setMessageId(nextMessageId++);
            if (message.getUId() == null) {
                message.setUId(UUID.randomUUID().toString());
            }
            message.setSenderUserId(senderId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentStatus(Message.SentStatus.SENDING);
            message.setSentTime(System.currentTimeMillis());
            message.setObjectName(MessageContent.objectNameOf(message.getContent().getClass()));
            if (persisted(message)) {
                Conv conv = conv(box(senderId), message.getConversationType(), message.getTargetId());
                conv.messages.add(message);
                conv.lastTime = message.getSentTime();
            }
        }
        notifyChanged();
        return message;
    }

    /**
     * Hands a sent message to its receiver: a private, customer-service or system message goes to
     * the user its target names, as a copy decoded from the content's bytes, counted unread when its
     * tag says so, and kept for that user's receive listener. Returns the receiver's copy, or null
     * when the conversation type has no single receiver.
     */
    public Message deliver(Message sent) {
        Conversation.ConversationType type = sent.getConversationType();
        if (type != Conversation.ConversationType.PRIVATE && type != Conversation.ConversationType.CUSTOMER_SERVICE
                && type != Conversation.ConversationType.SYSTEM) {
            return null;
        }
        String receiverId = sent.getTargetId();
        if (receiverId == null || receiverId.equals(sent.getSenderUserId())) {
            return null;
        }
        Message copy = new Message();
        synchronized (this) {
            copy.setMessageId(nextMessageId++);
            copy.setUId(sent.getUId());
            copy.setConversationType(type);
            copy.setTargetId(sent.getSenderUserId());
            copy.setSenderUserId(sent.getSenderUserId());
            copy.setMessageDirection(Message.MessageDirection.RECEIVE);
            copy.setSentStatus(Message.SentStatus.RECEIVED);
            copy.setSentTime(sent.getSentTime());
            copy.setReceivedTime(System.currentTimeMillis());
            copy.setExtra(sent.getExtra());
            copy.setContent(MessageContent.copyOf(sent.getContent()));
            Box box = box(receiverId);
            if (persisted(copy)) {
                Conv conv = conv(box, type, copy.getTargetId());
                conv.messages.add(copy);
                conv.lastTime = copy.getSentTime();
                if (counted(copy)) {
                    conv.unread++;
                }
            }
            box.undelivered.add(copy);
        }
        notifyChanged();
        return copy;
    }

    /** The messages received by {@code userId} that its receive listener has not been given yet; they are cleared. */
    public synchronized List<Message> takeUndelivered(String userId) {
        Box box = boxes.get(userId);
        if (box == null || box.undelivered.isEmpty()) {
            return new ArrayList<>();
        }
        List<Message> list = new ArrayList<>(box.undelivered);
        box.undelivered.clear();
        return list;
    }

    /** The messages of one conversation of {@code userId}, oldest first. */
    public synchronized List<Message> getMessages(String userId, Conversation.ConversationType type, String targetId) {
        Box box = userId != null ? boxes.get(userId) : null;
        Conv conv = box != null && type != null ? box.conversations.get(key(type, targetId)) : null;
        return conv != null ? new ArrayList<>(conv.messages) : new ArrayList<Message>();
    }

    /** The conversations of {@code userId} that hold messages, newest first (titles are left to the kit). */
    public synchronized List<Conversation> getConversations(String userId) {
        List<Conversation> list = new ArrayList<>();
        Box box = userId != null ? boxes.get(userId) : null;
        if (box == null) {
            return list;
        }
        final Map<Conversation, Long> times = new HashMap<>();
        for (Conv conv : box.conversations.values()) {
            if (conv.messages.isEmpty()) {
                continue;
            }
            Message last = conv.messages.get(conv.messages.size() - 1);
            Conversation conversation = Conversation.obtain(conv.type, conv.targetId, conv.targetId);
            conversation.setUnreadMessageCount(conv.unread);
            conversation.setLatestMessage(last.getContent());
            conversation.setLatestMessageId(last.getMessageId());
            conversation.setSenderUserId(last.getSenderUserId());
            conversation.setObjectName(last.getObjectName());
            conversation.setSentTime(last.getSentTime());
            conversation.setReceivedTime(last.getReceivedTime());
            times.put(conversation, conv.lastTime);
            list.add(conversation);
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                int byTime = Long.compare(times.get(b), times.get(a));
                return byTime != 0 ? byTime : Integer.compare(b.getLatestMessageId(), a.getLatestMessageId());
            }
        });
        return list;
    }

    public synchronized int getUnreadCount(String userId, Conversation.ConversationType type, String targetId) {
        Box box = userId != null ? boxes.get(userId) : null;
        Conv conv = box != null && type != null ? box.conversations.get(key(type, targetId)) : null;
        return conv != null ? conv.unread : 0;
    }

    /** Unread messages of {@code userId} over the given types (all types when none are given). */
    public synchronized int getTotalUnreadCount(String userId, Conversation.ConversationType... types) {
        Box box = userId != null ? boxes.get(userId) : null;
        if (box == null) {
            return 0;
        }
        int total = 0;
        for (Conv conv : box.conversations.values()) {
            if (types == null || types.length == 0 || contains(types, conv.type)) {
                total += conv.unread;
            }
        }
        return total;
    }

    private static boolean contains(Conversation.ConversationType[] types, Conversation.ConversationType type) {
        for (Conversation.ConversationType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /** Marks a conversation of {@code userId} read; returns whether anything was unread. */
    public boolean clearUnread(String userId, Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Box box = userId != null ? boxes.get(userId) : null;
            Conv conv = box != null && type != null ? box.conversations.get(key(type, targetId)) : null;
            if (conv == null || conv.unread == 0) {
                return false;
            }
            conv.unread = 0;
        }
        notifyChanged();
        return true;
    }

    /** Removes this very message object from whichever conversation holds it. */
    public boolean remove(Message message) {
        boolean removed = false;
        synchronized (this) {
            for (Box box : boxes.values()) {
                for (Conv conv : box.conversations.values()) {
                    Iterator<Message> it = conv.messages.iterator();
                    while (it.hasNext()) {
                        if (it.next() == message) {
                            it.remove();
                            removed = true;
                        }
                    }
                }
            }
        }
        if (removed) {
            notifyChanged();
        }
        return removed;
    }

    /** Moves everything kept under {@code fromUserId} to {@code toUserId} (a provisional id replaced by the real one). */
    public void moveUser(String fromUserId, String toUserId) {
        synchronized (this) {
            Box from = boxes.remove(fromUserId);
            if (from == null) {
                return;
            }
            Box to = box(toUserId);
            for (Conv conv : from.conversations.values()) {
                Conv target = conv(to, conv.type, conv.targetId);
                target.messages.addAll(conv.messages);
                target.unread += conv.unread;
                target.lastTime = Math.max(target.lastTime, conv.lastTime);
                for (Message message : conv.messages) {
                    if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                        message.setSenderUserId(toUserId);
                    }
                }
            }
            to.undelivered.addAll(from.undelivered);
        }
        notifyChanged();
    }

    public void addChangeListener(Runnable listener) {
        if (listener != null && !changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    /**
     * Tells the listeners (open conversation screens, unread observers) that data changed: at once
     * on the main thread (a change made while they run makes them run once more), else posted to it.
     */
    public void notifyChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyChanged();
                }
            });
            return;
        }
        if (dispatching) {
            changedAgain = true;
            return;
        }
        dispatching = true;
        try {
            do {
                changedAgain = false;
                for (Runnable listener : changeListeners) {
                    listener.run();
                }
            } while (changedAgain);
        } finally {
            dispatching = false;
        }
    }
}
