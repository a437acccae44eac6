// Stand-in for the RongCloud IM lib (not served by any registry): base of every message content.
// A content is carried as the bytes of encode(); a subclass decodes them in its (byte[]) constructor.
// The fields every content has (extra, sender user info, burn-after-read time) are written and read
// by writeCommon/readCommon as JSON keys next to the subclass's own keys.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private String extra;
    private UserInfo userInfo;
    private long destructTime;

    protected MessageContent() {
    }

    /** Subclasses decode their own bytes; this base reads nothing. */
    public MessageContent(byte[] data) {
    }

    /** The content as bytes (JSON in the contents of this stand-in). */
    public abstract byte[] encode();

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Seconds the receiver may see the message once opened; 0 means it is not burn-after-read. */
    public long getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    public boolean isDestruct() {
        return destructTime > 0;
    }

    /** The object name from @MessageTag (the class name when there is no tag). */
    public static String objectNameOf(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag != null ? tag.value() : type.getName();
    }

    /** The @MessageTag flag (counted when there is no tag). */
    public static int flagOf(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag != null ? tag.flag() : MessageTag.ISCOUNTED;
    }

    /** A content of the same class decoded from this one's bytes, or this content when the class cannot decode. */
    public static MessageContent copyOf(MessageContent content) {
        if (content == null) {
            return null;
        }
        MessageContent copy = decode(content.getClass().getName(), content.encode());
        return copy != null ? copy : content;
    }

    /** Builds a content of the named class through its (byte[]) constructor, or null. */
    public static MessageContent decode(String className, byte[] data) {
        if (className == null || data == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(className, true, MessageContent.class.getClassLoader());
            return (MessageContent) type.getConstructor(byte[].class).newInstance((Object) data);
        } catch (Exception e) {
            return null;
        }
    }

    protected void writeCommon(JSONObject json) throws JSONException {
        if (!TextUtils.isEmpty(extra)) {
            json.put("extra", extra);
        }
        if (userInfo != null) {
            JSONObject user = new JSONObject();
            user.put("id", userInfo.getUserId());
            user.put("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) {
                user.put("portrait", userInfo.getPortraitUri().toString());
            }
            json.put("user", user);
        }
        if (destructTime > 0) {
            json.put("burnDuration", destructTime);
        }
    }

    protected void readCommon(JSONObject json) {
        extra = json.has("extra") ? json.optString("extra") : null;
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            String portrait = user.optString("portrait", null);
            userInfo = new UserInfo(user.optString("id", null), user.optString("name", null),
                    portrait != null ? Uri.parse(portrait) : null);
        }
        destructTime = json.optLong("burnDuration", 0);
    }

    protected static JSONObject parseJson(byte[] data) {
        if (data == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(data, UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    protected static byte[] toBytes(JSONObject json) {
        return json.toString().getBytes(UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeByteArray(encode());
    }
}
