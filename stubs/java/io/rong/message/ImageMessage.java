// Stand-in for the RongCloud IM lib (not served by any registry): an image message. Both users live
// in one process, so the receiver's copy points at the sender's local file (no upload).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = parseJson(data);
        thumUri = uri(json, "thumUri");
        localUri = uri(json, "localUri");
        remoteUri = uri(json, "remoteUri");
        readCommon(json);
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    /** The best uri to show the full image: remote, else local, else the thumbnail. */
    public Uri getMediaUri() {
        return remoteUri != null ? remoteUri : localUri != null ? localUri : thumUri;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            put(json, "thumUri", thumUri);
            put(json, "localUri", localUri);
            put(json, "remoteUri", remoteUri);
            writeCommon(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return toBytes(json);
    }

    static void put(JSONObject json, String key, Uri uri) throws JSONException {
        if (uri != null) {
            json.put(key, uri.toString());
        }
    }

    static Uri uri(JSONObject json, String key) {
        String value = json.optString(key, null);
        return value != null ? Uri.parse(value) : null;
    }
}
