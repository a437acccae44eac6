// Part of the stand-in for the app's backend, which can't be had: Qiniu-style uploads (form and resumable) and serving of stored files.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Takes the app's picture uploads as Qiniu's upload host would: a multipart form POST to "/" (or
 * "/qiniu") with fields token, key and file, or the resumable mkblk/bput/mkfile calls for large
 * files. Stored bytes are served at GET /files/&lt;key&gt;, the picture host that pic/host hands out.
 */
final class Files {
    private static final int BLOCK = 4 * 1024 * 1024;
    private final StubServer srv;
    private final State st;

    Files(StubServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    void serve(HttpExchange ex, String key) throws IOException {
        byte[] b;
        synchronized (st) {
            b = st.files.get(key);
        }
        if (b == null) {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            StubServer.send(ex, 404, ("no file " + key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentType(key));
        StubServer.send(ex, 200, b);
    }

    static String contentType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".gif")) return "image/gif";
        if (k.endsWith(".webp")) return "image/webp";
        if (k.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    void upload(HttpExchange ex, String path) throws IOException {
        byte[] body = StubServer.readAll(ex.getRequestBody());
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Reqid", st.randomToken());                 // the Qiniu SDK checks that it talks to an upload host
        headers.put("X-Log", "stub");
        synchronized (st) {
            if (path.isEmpty() || path.equals("/")) {
                form(ex, body, headers);
                return;
            }
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            String token = auth.startsWith("UpToken ") ? auth.substring(8).trim() : "";
            // Any token this stub issued is accepted, whereas Qiniu checks the upload token's
            // signature, scope and deadline.
            if (!st.uploadTokens.contains(token)) {
                srv.sendJson(ex, 401, error("bad token"), headers);
                return;
            }
            String[] seg = path.substring(1).split("/");
            // Qiniu's mkblk path also carries the block size (/mkblk/<blockSize>); this stub
            // ignores that segment and never checks the body against it.
            if (seg[0].equals("mkblk")) {
                String ctx = "ctx" + st.newId();
                ByteArrayOutputStream blk = new ByteArrayOutputStream();
                blk.write(body, 0, body.length);
                st.blocks.put(ctx, blk);
                srv.sendJson(ex, 200, chunkReply(ctx, body, blk.size()), headers);
            } else if (seg[0].equals("bput") && seg.length >= 2 && st.blocks.containsKey(seg[1])) {
                ByteArrayOutputStream blk = st.blocks.get(seg[1]);
                blk.write(body, 0, body.length);
                srv.sendJson(ex, 200, chunkReply(seg[1], body, blk.size()), headers);
            } else if (seg[0].equals("mkfile") && seg.length >= 2) {
                long size = Long.parseLong(seg[1]);
                String key = null;
                // Only the key parameter is read here; Qiniu's mkfile also takes parameters such
                // as mimeType and fname, which this stub skips.
                for (int i = 2; i + 1 < seg.length; i += 2) {
                    if (seg[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                }
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream blk = st.blocks.remove(ctx.trim());
                    if (blk == null) {
                        srv.sendJson(ex, 400, error("unknown ctx " + ctx), headers);
                        return;
                    }
                    blk.writeTo(all);
                }
                if (all.size() != size) {
                    srv.sendJson(ex, 400, error("size mismatch"), headers);
                    return;
                }
                store(ex, key, all.toByteArray(), headers);
            } else {
                srv.sendJson(ex, 400, error("bad upload request"), headers);
            }
        }
    }

    private void form(HttpExchange ex, byte[] body, Map<String, String> headers) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            srv.sendJson(ex, 400, error("multipart form expected"), headers);
            return;
        }
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        Map<String, String> fields = new HashMap<>();
        byte[] file = multipart(body, boundary, fields);
        // As in the resumable path, membership in the set of issued tokens is the only check,
        // unlike Qiniu, which verifies the token itself.
        if (!st.uploadTokens.contains(fields.get("token"))) {
            srv.sendJson(ex, 401, error("bad token"), headers);
            return;
        }
        if (file == null) {
            srv.sendJson(ex, 400, error("file is missing"), headers);
            return;
        }
        if (fields.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file);
            if (!String.valueOf(crc.getValue()).equals(fields.get("crc32").trim())) {
                srv.sendJson(ex, 406, error("crc32 not match"), headers);
                return;
            }
        }
        store(ex, fields.get("key"), file, headers);
    }

    private void store(HttpExchange ex, String key, byte[] data, Map<String, String> headers) throws IOException {
        String hash = etag(data);
        if (key == null || key.isEmpty()) key = hash;          // Qiniu names key-less uploads by their hash
        st.files.put(key, data);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hash", hash);
        m.put("key", key);
        srv.sendJson(ex, 200, m, headers);
    }

    private Map<String, Object> chunkReply(String ctx, byte[] chunk, int offset) {
        CRC32 crc = new CRC32();
        crc.update(chunk);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ctx", ctx);
        m.put("checksum", etag(chunk));
        m.put("crc32", crc.getValue());
        m.put("offset", offset);
        m.put("host", srv.baseUrl().replaceAll("/$", ""));
        m.put("expired_at", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        return m;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", message);
        return m;
    }

    /** Qiniu's etag: SHA-1 of the bytes (or of the 4 MB blocks' SHA-1s), prefixed and URL-safe Base64 encoded. */
    static String etag(byte[] data) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] digest;
            byte prefix;
            if (data.length <= BLOCK) {
                prefix = 0x16;
                digest = sha.digest(data);
            } else {
                prefix = (byte) 0x96;
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int off = 0; off < data.length; off += BLOCK) {
                    sha.reset();
                    sha.update(data, off, Math.min(BLOCK, data.length - off));
                    all.update(sha.digest());
                }
                digest = all.digest();
            }
            byte[] out = new byte[digest.length + 1];
            out[0] = prefix;
            System.arraycopy(digest, 0, out, 1, digest.length);
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits a multipart/form-data body: text fields go into {@code fields}, the "file" part is returned. */
    static byte[] multipart(byte[] body, String boundary, Map<String, String> fields) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2;            // the CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attr(head, "name");
            if ("file".equals(name) || (name == null && attr(head, "filename") != null)) file = data;
            else if (name != null) fields.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
        return file;
    }

    private static String attr(String head, String attr) {
        int i = head.indexOf(" " + attr + "=\"");
        if (i < 0) i = head.indexOf(";" + attr + "=\"");
        if (i < 0) return null;
        int from = i + attr.length() + 3, to = head.indexOf('"', from);
        return to < 0 ? null : head.substring(from, to);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
