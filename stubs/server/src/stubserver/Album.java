// Part of the stand-in for the app's backend, which can't be had: album, photo access, view requests, picture host, audits, face checks.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.State.Photo;
import stubserver.State.User;
import stubserver.State.ViewRequest;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;

final class Album {
    private static final List<String> VIEW_TYPES = Arrays.asList("normal", "PAY", "burn", "PAY_burn");
    private final StubServer srv;
    private final State st;
    private final byte[] secret = new byte[20];

    Album(StubServer srv) {
        this.srv = srv;
        this.st = srv.st;
        st.rnd.nextBytes(secret);
    }

    void register() {
        srv.route("pic/host", q -> st.filesPrefix);
        srv.route("user/getupToken", this::upToken);
        srv.route("pic/albumList", this::albumList);
        srv.route("pic/add/sources", this::addSources);
        srv.route("pic/photo/type", this::photoType);
        srv.route("pic/delete", this::delete);
        srv.route("pic/modify/view", this::modifyView);
        srv.route("pic/album/auth", this::albumAuth);
        srv.route("pic/request/pay/album", this::payAlbum);
        srv.route("pic/insert/lookHis", this::payPhoto);
        srv.route("pic/update/lookHis", this::burn);
        srv.route("pic/reset/auth", this::resetBurns);
        srv.route("pic/record/request", this::viewRequest);
        srv.route("pic/auth/list", this::viewRequests);
        srv.route("pic/set/auth", this::decide);
        srv.route("pic/god/verify", this::verifyGod);
        srv.route("pic/face/token", this::faceToken);
        srv.route("audit/face/verify", this::faceVerify);
        srv.route("audit/text/scan", this::scanText);
        srv.route("audit/image/sync", this::scanImage);
    }

    /** A Qiniu-shaped upload token (accessKey:sign:policy), so the Qiniu SDK accepts it; this server checks it on upload. */
    private Object upToken(Req q) {
        try {
            String policy = "{\"scope\":\"lantern\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 30 * 24 * 3600) + "}";
            Base64.Encoder b64 = Base64.getUrlEncoder();
            String encoded = b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            String token = "stub:" + b64.encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8))) + ":" + encoded;
            st.uploadTokens.add(token);
            return token;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private User owner(Req q, String k) throws Fail {
        User me = q.me();
        if (!q.has(k)) return me;
        User u = st.users.get(q.s(k));
        if (u == null) throw fail(-2, "用户不存在");
        return u;
    }

    private ViewRequest request(User applicant, User owner) {
        ViewRequest last = null;
        for (ViewRequest r : st.viewRequests) if (r.applicantId.equals(applicant.id) && r.ownerId.equals(owner.id)) last = r;
        return last;
    }

    private boolean access(User viewer, User owner) {
        if (viewer == owner || owner.photoStatus.equals("公开")) return true;
        if (owner.photoStatus.startsWith("付费")) return viewer.paidAlbums.contains(owner.id);
        ViewRequest r = request(viewer, owner);
        return r != null && r.status.equals("pass");
    }

    private static int price(String photoStatus, int def) {
        Matcher m = Pattern.compile("(\\d+)").matcher(photoStatus);
        return m.find() ? Integer.parseInt(m.group(1)) : def;
    }

    private Object albumList(Req q) throws Fail {
        User me = q.me(), owner = owner(q, "userId");
        if (owner != me) me.lastAlbumOwner = owner.id;
        ViewRequest r = request(me, owner);
        List<Object> list = new ArrayList<>();
        for (Photo p : st.photos.values()) {
            if (!p.userId.equals(owner.id)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("userId", p.userId);
            m.put("url", st.url(p.key));
            m.put("type", p.type);
            m.put("viewType", p.viewType);
            m.put("verifyStatus", p.verifyStatus);
            m.put("isSelf", p.isSelf);
            m.put("isPay", owner == me || me.paidPhotos.contains(p.id) ? "Y" : "N");
            m.put("isView", owner != me && me.burned.contains(p.id) ? "Y" : "N");
            list.add(0, m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("isPay", owner == me || me.paidAlbums.contains(owner.id) ? "Y" : "N");
        out.put("audit", r == null ? "noAudit" : r.status);
        out.put("list", list);
        return out;
    }

    private Object addSources(Req q) throws Fail {
        User me = q.me();
        List<Photo> added = new ArrayList<>();
        for (JsonElement e : q.array("list")) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            Photo p = new Photo();
            p.key = st.key(str(o, "pictureUrl") != null ? str(o, "pictureUrl") : str(o, "url"));
            if (State.empty(p.key)) throw fail(-1, "缺少图片地址");
            p.id = st.newId();
            p.userId = me.id;
            p.type = "video".equals(str(o, "type")) ? "video" : "image";
            p.verifyStatus = !st.stored(p.key) || "NOPASS".equals(str(o, "pictureStatus")) ? "NOPASS" : "PASS";
            p.isSelf = "Y".equals(str(o, "isSelf")) && me.faceKeys.contains(p.key) ? "Y" : "N";
            p.viewType = VIEW_TYPES.contains(str(o, "viewType")) ? str(o, "viewType") : "normal";
            added.add(p);
        }
        if (added.isEmpty()) throw fail(-1, "请选择照片");
        for (Photo p : added) st.photos.put(p.id, p);
        return added.size() + "张照片已保存";
    }

    private Photo ownPhoto(Req q) throws Fail {
        User me = q.me();
        Photo p = st.photos.get(q.s("picId", ""));
        if (p == null || !p.userId.equals(me.id)) throw fail(-1, "照片不存在");
        return p;
    }

    private Object photoType(Req q) throws Fail {
        Photo p = ownPhoto(q);
        String type = q.s("type", "");
        if (!VIEW_TYPES.contains(type)) throw fail(-1, "照片类型错误");
        User me = q.me();
        if (type.startsWith("PAY") && !("女".equals(me.sex) && "Y".equals(me.auth))) throw fail(-1, "真人认证的女士才可设置红包照片");
        p.viewType = type;
        return type;
    }

    private Object delete(Req q) throws Fail {
        st.photos.remove(ownPhoto(q).id);
        return "已删除";
    }

    private Object modifyView(Req q) throws Fail {
        User me = q.me();
        String type = q.s("type", "");
        if (!type.equals("公开") && !type.equals("审核") && !type.matches("付费\\(\\d+币\\)")) throw fail(-1, "相册权限错误");
        me.photoStatus = type;
        return type;
    }

    /** Code 1 when the caller may see the owner's album. */
    private Object albumAuth(Req q) throws Fail {
        User me = q.me(), owner = owner(q, "graphUserId");
        if (owner != me) me.lastAlbumOwner = owner.id;
        return access(me, owner) ? new Reply(1, "可以查看", null) : new Reply(0, "相册未解锁", owner.photoStatus);
    }

    /** Unlocks the paid album last looked at (the app sends only the viewer's own id). */
    private Object payAlbum(Req q) throws Fail {
        User me = q.me();
        User owner = me.lastAlbumOwner == null ? null : st.users.get(me.lastAlbumOwner);
        if (owner == null) throw fail(-2, "请先打开对方的相册");
        if (access(me, owner)) return "已解锁";
        if (!owner.photoStatus.startsWith("付费")) throw fail(-2, "该相册需要申请查看");
        if (State.unlocksLeft(me) > 0) {
            me.unlocksUsed++;
        } else {
            int price = price(owner.photoStatus, st.photoMoney);
            if (me.virtual < price) throw fail(-1, "火种币不足，请先充值");
            st.coins(me, -price, "expense", "解锁" + owner.userName + "的相册");
            st.coins(owner, price, "revenue", me.userName + "解锁了你的相册");
        }
        me.paidAlbums.add(owner.id);
        return "解锁成功";
    }

    private Photo othersPhoto(Req q, User me) throws Fail {
        Photo p = st.photos.get(q.s("pictureId", ""));
        if (p == null) throw fail(-2, "照片不存在");
        if (p.userId.equals(me.id)) throw fail(-2, "这是你自己的照片");
        return p;
    }

    /** Pays for one red-envelope (PAY) photo. */
    private Object payPhoto(Req q) throws Fail {
        User me = q.me();
        Photo p = othersPhoto(q, me);
        if (!p.viewType.startsWith("PAY") || me.paidPhotos.contains(p.id)) return "已解锁";
        User owner = st.users.get(p.userId);
        if (me.virtual < st.redPacketMoney) throw fail(-1, "火种币不足，请先充值");
        st.coins(me, -st.redPacketMoney, "expense", "查看" + owner.userName + "的红包照片");
        st.coins(owner, st.redPacketMoney, "revenue", me.userName + "查看了你的红包照片");
        me.paidPhotos.add(p.id);
        return "解锁成功";
    }

    /** A burn-after-view photo was seen: it stays burned for this viewer; the owner's counter goes up. */
    private Object burn(Req q) throws Fail {
        User me = q.me();
        Photo p = othersPhoto(q, me);
        if (!p.viewType.endsWith("burn")) return "普通照片";
        if (p.viewType.startsWith("PAY") && !me.paidPhotos.contains(p.id)) throw fail(-2, "请先解锁该照片");
        if (me.burned.add(p.id)) st.users.get(p.userId).picview++;
        return "照片已焚毁";
    }

    private Object resetBurns(Req q) throws Fail {
        User me = q.me();
        for (User u : st.users.values()) {
            for (Photo p : st.photos.values()) if (p.userId.equals(me.id)) u.burned.remove(p.id);
        }
        me.picview = 0;
        return "已恢复";
    }

    private Object viewRequest(Req q) throws Fail {
        User me = q.me(), owner = owner(q, "graphUserId");
        if (owner == me) throw fail(-1, "不能申请查看自己的相册");
        String key = st.key(q.need("url", "照片"));
        ViewRequest old = request(me, owner);
        if (old != null && old.status.equals("wait")) throw fail(-1, "申请已发送，请等待对方同意");
        if (old != null && old.status.equals("pass")) return "已通过";
        ViewRequest r = new ViewRequest();
        r.id = st.newId();
        r.applicantId = me.id;
        r.ownerId = owner.id;
        r.key = key;
        r.createDate = State.now();
        st.viewRequests.add(r);
        st.bump(owner, "apply", me.userName + " 申请查看你的相册");
        return "申请已发送";
    }

    private Object viewRequests(Req q) throws Fail {
        User me = q.me();
        List<Object> out = new ArrayList<>();
        for (ViewRequest r : st.viewRequests) {
            if (!r.ownerId.equals(me.id)) continue;
            User a = st.users.get(r.applicantId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", r.id);
            m.put("userId", a.id);
            m.put("userName", a.userName);
            m.put("userIcon", st.url(a.userIcon));
            m.put("url", st.url(r.key));
            m.put("isView", r.viewed ? "Y" : "N");
            m.put("status", r.status);
            m.put("createDate", r.createDate);
            out.add(0, m);
        }
        return State.page(out, q.i("pageNum", 1));
    }

    /** Decide a view request (status pass/noPass) and/or mark the applicant's photo as seen (isView Y). */
    private Object decide(Req q) throws Fail {
        User me = q.me(), applicant = owner(q, "userId");
        ViewRequest r = request(applicant, me);
        if (r == null) throw fail(-1, "申请不存在");
        if ("Y".equals(q.s("isView"))) r.viewed = true;
        String status = q.s("status");
        if (!State.empty(status)) {
            if (!status.equals("pass") && !status.equals("noPass")) throw fail(-1, "审核状态错误");
            if (!r.status.equals(status)) {
                r.status = status;
                st.official(applicant, "相册查看申请", me.userName + (status.equals("pass") ? " 同意了你查看相册的申请" : " 拒绝了你查看相册的申请"));
            }
        }
        return r.status;
    }

    private Object verifyGod(Req q) throws Fail {
        User me = q.me();
        if (!"Y".equals(me.auth)) throw fail(-1, "请先完成真人认证");
        int n = 0;
        for (JsonElement e : q.array("list")) {
            if (!e.isJsonObject()) continue;
            String key = st.key(str(e.getAsJsonObject(), "url"));
            if (!st.stored(key)) throw fail(-1, "照片未上传成功，请重新选择");
            n++;
        }
        if (n == 0) throw fail(-1, "请上传照片");
        me.isSubmit = 1;
        me.goddess = "Y";
        st.official(me, "认证结果", "男".equals(me.sex) ? "恭喜您通过男神认证" : "恭喜您通过女神认证");
        return "提交成功";
    }

    /**
     * Aliyun's real-person verification hands back a verify token that its SDK redeems and an OSS
     * upload token. Here verifyToken and RequestId are random and ossUploadToken is null. The only
     * check is that the image key is stored, and passing it also records that key as one of the
     * caller's face keys.
     */
    private Object faceToken(Req q) throws Fail {
        User me = q.me();
        String key = st.key(q.s("imageUrl", ""));
        if (!st.stored(key)) throw fail(-1, "认证照片不存在，请重新上传");
        me.faceKeys.add(key);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("verifyToken", st.randomToken());
        m.put("ossUploadToken", null);
        m.put("bizId", q.s("bizId", ""));
        m.put("RequestId", st.randomToken());
        return m;
    }

    /**
     * No faces are compared, unlike a face-comparison service, which scores the two images. The
     * call passes when both keys are stored and the target key equals the caller's avatar key, and
     * the source key then joins the caller's face keys.
     */
    private Object faceVerify(Req q) throws Fail {
        User me = q.me();
        String source = st.key(q.s("sourceUrl", "")), target = st.key(q.s("targetUrl", ""));
        if (!st.stored(source)) throw fail(-1, "照片不存在");
        if (!st.stored(target) || !target.equals(me.userIcon)) throw fail(-1, "与头像人脸比对不一致");
        me.faceKeys.add(source);
        return "比对通过";
    }

    /**
     * Aliyun content moderation can also answer with the suggestion review. This gives only pass,
     * for the label normal, or block for any other label.
     */
    private static Map<String, Object> scan(String label) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("scene", "antispam");
        m.put("label", label);
        m.put("suggestion", label.equals("normal") ? "pass" : "block");
        return m;
    }

    private Object scanText(Req q) throws Fail {
        q.me();
        String text = q.s("content", "");
        if (text.trim().isEmpty()) throw fail(-1, "内容不能为空");
        return scan(State.forbiddenWord(text) == null ? "normal" : "abuse");
    }

    /**
     * Aliyun image moderation runs scenes such as porn or terrorism. Here the scene stays antispam
     * and the only test is whether the url is stored, a missing file giving the label missing and
     * so block.
     */
    private Object scanImage(Req q) throws Fail {
        q.me();
        return scan(st.stored(q.s("url", "")) ? "normal" : "missing");
    }
}
