// Stand-in for the RongCloud sight (short video) message (not served by any registry): the local
// video file and its length in seconds.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private int duration;

    private SightMessage() {
    }

    public SightMessage(byte[] data) {
        JSONObject json = parseJson(data);
        localPath = ImageMessage.uri(json, "localPath");
        mediaUrl = ImageMessage.uri(json, "sightUrl");
        duration = json.optInt("duration", 0);
        readCommon(json);
    }

    public static SightMessage obtain(Uri localUri, int duration) {
        SightMessage message = new SightMessage();
        message.localPath = localUri;
        message.duration = duration;
        return message;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public byte[] encode() {
        // The RongCloud sight message also records the video file's size, its name and a
        // thumbnail. This stub encodes only the local path, the remote address and the duration.
        JSONObject json = new JSONObject();
        try {
            ImageMessage.put(json, "localPath", localPath);
            ImageMessage.put(json, "sightUrl", mediaUrl);
            json.put("duration", duration);
            writeCommon(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return toBytes(json);
    }
}
