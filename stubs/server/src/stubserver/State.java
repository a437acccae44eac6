// Part of the stand-in for the app's backend, which can't be had: the in-memory state of one server instance.
package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything one server knows. All access happens while holding this object's monitor. */
final class State {
    static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;
    static final String[] NOTICE_KEYS = {"chatNotice", "joinNotice", "interactNotice", "codeNotice",
            "requestNotice", "voiceNotice", "vibrateNotice"};
    static final String[] CATEGORIES = {"apply", "official", "comment", "signUp", "wallet", "appraise"};
    static final String[] FORBIDDEN = {"赌博", "毒品", "色情", "代孕", "办证", "枪支", "法轮"};

    final SecureRandom rnd = new SecureRandom();
    String filesPrefix = "";                                   // baseUrl() + "files/"
    int nextUserId = 10001;
    long seq = 1;

    final Map<String, User> users = new LinkedHashMap<>();     // by id
    final Map<String, String> sessions = new HashMap<>();      // token -> user id
    final Map<String, String> sms = new HashMap<>();           // purpose + ":" + phone -> code
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Photo> photos = new LinkedHashMap<>();
    final List<ViewRequest> viewRequests = new ArrayList<>();
    final Map<String, Invite> invites = new LinkedHashMap<>(); // by code
    final Map<String, Map<String, Object>> envelopes = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> orders = new ArrayList<>();
    final Set<String> uploadTokens = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();          // Qiniu key -> bytes
    final Map<String, java.io.ByteArrayOutputStream> blocks = new HashMap<>(); // resumable upload ctx

    // Prices, as sys/pay/args, wallet/recharge/price and wallet/member/price hand them out.
    final int photoMoney = 10, redPacketMoney = 5, femaleMoney = 20, moodMoney = 5, activityMoney = 10;
    final int goddessMoney = 0, authDay = 7, returnTime = 24;
    final double outRatio = 0.7;
    final int[][] rechargePrices = {{6, 60}, {30, 300}, {98, 1000}, {198, 2100}};   // yuan, coins
    final int[][] memberPrices = {{1, 1, 30, 45}, {2, 3, 78, 135}, {3, 12, 228, 540}}; // timeId, months, price, original
    static final int FREE_UNLOCKS = 3, DAILY_VIEWS = 10, FEMALE_FREE_POSTS = 5;
    static final int NAME_EDITS = 3, INFO_EDITS = 5, PAGE = 10;

    static final class User {
        String id, phone = "", passwordHash, deviceId = "", ryToken, qq, weixin, weibo;
        String userName = "", userIcon = "", sex = "", city = "", resideCity = "", lng = "0.0", lat = "0.0";
        String birthday = "", profession = "", socialContact = "", expectedPerson = "", weChat = "";
        String height = "", weight = "", briefly = "", obtainCode = "", dialog = "N", auth = "N", goddess = "N";
        String photoStatus = "公开", hide = "N", hideDistance = "N", hideOnline = "N", ban = "0";
        int weChatStatus = 0, isSubmit = 0, picview = 0;
        long createdAt, lastSeen, vipUntil;                     // vipUntil 0 = never a member
        final Map<String, String> notices = new HashMap<>();  // the seven switches
        String editMonth = "";
        int nameEdits, infoEdits;                               // used this month
        String unlockDay = "", viewDay = "", postDay = "";
        int unlocksUsed, viewsUsed, postsToday;
        double cash;
        long virtual, earned;                                   // earned coins can be withdrawn
        final Map<String, Double> paid = new HashMap<>();     // wallet payments awaiting recharge/vip
        final Map<String, Long> favourites = new LinkedHashMap<>();  // target -> time
        final Map<String, String> appraisedBy = new HashMap<>();    // evaluator -> tag
        final Set<String> chatWith = new HashSet<>();
        final Set<String> paidAlbums = new HashSet<>(), paidPhotos = new HashSet<>(), burned = new HashSet<>();
        final Set<String> faceKeys = new HashSet<>();         // images given to pic/face/token or face verify
        String lastAlbumOwner;
        final Map<String, Integer> unread = new HashMap<>();
        final Map<String, String[]> lastNotice = new HashMap<>();  // category -> {content, date}
        final List<Map<String, Object>> official = new ArrayList<>(), walletNotices = new ArrayList<>();
        final List<Map<String, Object>> interacts = new ArrayList<>(), cashHist = new ArrayList<>(), coinHist = new ArrayList<>();
    }

    static final class Post {
        String id, uid, eventsType = "", city = "", address = "", site = "", lat = "0.0", lng = "0.0";
        String startDate = "", timeSlot = "", expectation = "", content = "", createTime;
        int type, eventsStatus, commentStatus, hidden;
        long created;
        List<Map<String, Object>> photoList = new ArrayList<>(); // {url: key, verifyStatus, viewType}
        final Map<String, String> likes = new LinkedHashMap<>();   // user -> time
        final List<Comment> comments = new ArrayList<>();
        final List<Join> joins = new ArrayList<>();
    }

    static final class Comment {
        String id, activityId, userId, context, createDate, commId, replyUserId;
    }

    static final class Join {
        String eventId, userId, joinPic, joinTime;
        boolean viewed, refused;
        long created;
    }

    static final class Photo {
        String id, userId, key, type = "image", verifyStatus = "PASS", isSelf = "N", viewType = "normal";
    }

    static final class ViewRequest {
        String id, applicantId, ownerId, key, status = "wait", createDate;
        boolean viewed;
    }

    static final class Invite {
        String code, userId, city, way, account, createDate;
        int type, superUserId, usedCount;
        final Set<String> usedBy = new HashSet<>();
    }

    // ----------------------------------------------------------------------------- helpers

    String newId() { return String.valueOf(seq++); }

    String randomToken() { return Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong()); }

    String smsCode() { return String.format("%06d", rnd.nextInt(1_000_000)); }

    static String fmt(long ms, String pattern) { return new SimpleDateFormat(pattern).format(new Date(ms)); }

    static String now() { return fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"); }

    static String today() { return fmt(System.currentTimeMillis(), "yyyy-MM-dd"); }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    /** Full URL of a stored key (what the app hands to Glide). */
    String url(String key) {
        if (empty(key)) return "";
        return key.startsWith("http://") || key.startsWith("https://") ? key : filesPrefix + key;
    }

    /** The stored key for a value the app sends, which may carry the picture host in front. */
    String key(String v) {
        if (v == null) return null;
        v = v.trim();
        return v.startsWith(filesPrefix) ? v.substring(filesPrefix.length()) : v;
    }

    boolean stored(String keyOrUrl) {
        byte[] b = keyOrUrl == null ? null : files.get(key(keyOrUrl));
        return b != null && b.length > 0;
    }

    static String forbiddenWord(String text) {
        if (text == null) return null;
        for (String w : FORBIDDEN) if (text.contains(w)) return w;
        return null;
    }

    User byPhone(String phone) {
        if (empty(phone)) return null;
        for (User u : users.values()) if (phone.trim().equals(u.phone)) return u;
        return null;
    }

    User newUser(String phone) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.phone = phone == null ? "" : phone.trim();
        u.ryToken = randomToken();
        u.createdAt = u.lastSeen = System.currentTimeMillis();
        u.userName = "用户" + u.id;
        for (String k : NOTICE_KEYS) u.notices.put(k, "Y");
        users.put(u.id, u);
        official(u, "欢迎加入", "您的账号已注册成功，ID号为 " + u.id + "。完善资料后即可认识身边的人。");
        return u;
    }

    String login(User u) {
        String t = randomToken();
        sessions.put(t, u.id);
        u.lastSeen = System.currentTimeMillis();
        return t;
    }

    static int isVip(User u) {
        if (u.vipUntil == 0) return 0;
        return u.vipUntil > System.currentTimeMillis() ? 1 : 2;
    }

    static boolean vip(User u) { return isVip(u) == 1; }

    /** Free chat/album unlocks left today (members only). */
    static int unlocksLeft(User u) {
        if (!vip(u)) return 0;
        if (!today().equals(u.unlockDay)) { u.unlockDay = today(); u.unlocksUsed = 0; }
        return Math.max(0, FREE_UNLOCKS - u.unlocksUsed);
    }

    static String money(double v) { return String.valueOf(Math.round(v * 100) / 100.0); }

    // ----------------------------------------------------------------------------- notices

    /** Counts one unread notice of a category, unless the user switched that kind off. */
    void bump(User to, String category, String content) {
        String setting = category.equals("comment") ? "interactNotice" : category.equals("signUp") ? "joinNotice"
                : category.equals("apply") ? "requestNotice" : null;
        to.lastNotice.put(category, new String[]{content, now()});
        if (setting != null && "N".equals(to.notices.get(setting))) return;
        to.unread.merge(category, 1, Integer::sum);
    }

    void official(User to, String title, String explain) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", newId());
        m.put("title", title);
        m.put("explain", explain);
        m.put("sendData", now());
        to.official.add(0, m);
        bump(to, "official", title);
    }

    void walletNotice(User to, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", newId());
        m.put("context", text);
        m.put("createDate", now());
        to.walletNotices.add(0, m);
        bump(to, "wallet", text);
    }

    /** A like (praise = true) or a comment on a post, shown to {@code to} in activity/events/interact. */
    void interact(User to, User actor, Post p, boolean praise, String text) {
        if (to == null || to.id.equals(actor.id)) return;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", newId());
        m.put("activityId", p.id);
        m.put("type", p.type);
        m.put("userId", p.uid);
        m.put("actorId", actor.id);
        m.put("icon", url(actor.userIcon));
        m.put("userName", actor.userName);
        m.put("actContext", p.type == 0 ? p.content : p.expectation);
        m.put("url", p.photoList.isEmpty() ? "" : url((String) p.photoList.get(0).get("url")));
        m.put("isPraise", praise ? "Y" : "N");
        m.put("context", praise ? "" : text);
        m.put("createDate", now());
        to.interacts.add(0, m);
        bump(to, "comment", praise ? actor.userName + " 赞了你的动态" : actor.userName + "：" + text);
    }

    // ----------------------------------------------------------------------------- balances

    /** Moves coins (+ or -) and writes the coin detail and a wallet notice. The caller checks cover first. */
    void coins(User u, long delta, String type, String context) {
        u.virtual += delta;
        if (delta > 0 && type.equals("revenue")) u.earned += delta;
        u.earned = Math.max(0, Math.min(u.earned, u.virtual));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", newId());
        m.put("type", type);
        m.put("changeAmount", String.valueOf(Math.abs(delta)));
        m.put("balance", String.valueOf(u.virtual));
        m.put("context", context);
        m.put("createDate", now());
        u.coinHist.add(0, m);
        walletNotice(u, context + "，火种币" + (delta >= 0 ? "+" : "-") + Math.abs(delta) + "，余额" + u.virtual);
    }

    /** Moves cash (+ or -) and writes the pay history and a wallet notice. The caller checks cover first. */
    void cash(User u, double delta, String context) {
        u.cash = Math.round((u.cash + delta) * 100) / 100.0;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", newId());
        m.put("context", context);
        m.put("type", delta >= 0 ? "revenue" : "expense");
        m.put("money", money(Math.abs(delta)));
        m.put("cashBalance", money(u.cash));
        m.put("createDate", now());
        u.cashHist.add(0, m);
        walletNotice(u, context + "，现金" + (delta >= 0 ? "+" : "-") + money(Math.abs(delta)) + "元，余额" + money(u.cash) + "元");
    }

    // ----------------------------------------------------------------------------- profile view

    static String age(String birthday) {
        try {
            Calendar b = Calendar.getInstance();
            b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            Calendar n = Calendar.getInstance();
            int a = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) a--;
            return String.valueOf(Math.max(a, 0));
        } catch (Exception e) {
            return "";
        }
    }

    static String starSign(String birthday) {
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        try {
            Calendar b = Calendar.getInstance();
            b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            int m = b.get(Calendar.MONTH), d = b.get(Calendar.DAY_OF_MONTH);
            return d < starts[m] ? names[m] : names[m + 1];
        } catch (Exception e) {
            return "";
        }
    }

    static boolean online(User u) { return System.currentTimeMillis() - u.lastSeen < 10 * MINUTE; }

    /** The profile as UserInfoEntity/RegistEntity/list items carry it, as {@code viewer} may see it. */
    Map<String, Object> profile(User u, User viewer) {
        boolean self = viewer != null && viewer.id.equals(u.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.id);
        m.put("userName", u.userName);
        m.put("userIcon", url(u.userIcon));
        m.put("icon", url(u.userIcon));
        m.put("phone", self ? u.phone : "");
        m.put("sex", u.sex);
        m.put("city", u.city);
        m.put("resideCity", u.resideCity);
        boolean farOff = !self && "Y".equals(u.hideDistance), unseen = !self && "Y".equals(u.hideOnline);
        m.put("lng", farOff ? "" : u.lng);
        m.put("lat", farOff ? "" : u.lat);
        m.put("birthday", u.birthday);
        m.put("age", age(u.birthday));
        m.put("starSign", starSign(u.birthday));
        m.put("profession", u.profession);
        m.put("socialContact", u.socialContact);
        m.put("expectedPerson", u.expectedPerson);
        m.put("weChat", self || u.weChatStatus == 0 ? u.weChat : "");
        m.put("weChatStatus", u.weChatStatus);
        m.put("height", u.height);
        m.put("weight", u.weight);
        m.put("briefly", u.briefly);
        m.put("isVip", isVip(u));
        m.put("exVipTime", u.vipUntil == 0 ? "" : fmt(u.vipUntil, "yyyy-MM-dd HH:mm:ss"));
        m.put("goddess", u.goddess);
        m.put("auth", u.auth);
        m.put("isSubmit", u.isSubmit);
        m.put("photoStatus", u.photoStatus);
        m.put("hide", u.hide);
        m.put("hideDistance", u.hideDistance);
        m.put("hideOnline", u.hideOnline);
        m.put("onlineTime", unseen ? "" : fmt(u.lastSeen, "yyyy-MM-dd HH:mm:ss"));
        m.put("isOnline", !unseen && online(u) ? "1" : "0");
        m.put("ban", u.ban);
        m.put("obtainCode", u.obtainCode);
        m.put("dialog", u.dialog);
        m.put("moodCount", countPosts(u.id, 0));
        m.put("picview", u.picview);
        if (self) {
            for (String k : NOTICE_KEYS) m.put(k, u.notices.get(k));
            editMonth(u);
            m.put("nameCount", NAME_EDITS - u.nameEdits);
            m.put("infoCount", INFO_EDITS - u.infoEdits);
            m.put("privateChat", unlocksLeft(u));
            m.put("ryToken", u.ryToken);
            Invite own = ownInvite(u);
            m.put("inviteCode", own == null ? "" : own.code);
        } else {
            for (String k : NOTICE_KEYS) m.put(k, "N");
            m.put("nameCount", 0);
            m.put("infoCount", 0);
            m.put("privateChat", 0);
        }
        if (viewer != null) {
            m.put("isChat", viewer.chatWith.contains(u.id) ? "Y" : "N");
            m.put("isFavorites", viewer.favourites.containsKey(u.id) ? 1 : 0);
            String tag = u.appraisedBy.get(viewer.id);
            m.put("isAppraise", tag == null ? "" : tag);
        }
        return m;
    }

    static void editMonth(User u) {
        String month = fmt(System.currentTimeMillis(), "yyyy-MM");
        if (!month.equals(u.editMonth)) { u.editMonth = month; u.nameEdits = 0; u.infoEdits = 0; }
    }

    int countPosts(String uid, int type) {
        int n = 0;
        for (Post p : posts.values()) if (p.uid.equals(uid) && p.type == type) n++;
        return n;
    }

    Invite ownInvite(User u) {
        Invite last = null;
        for (Invite i : invites.values()) if (i.userId.equals(u.id)) last = i;
        return last;
    }

    static double distanceKm(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Double.parseDouble(lat1), o1 = Double.parseDouble(lng1);
            double a2 = Double.parseDouble(lat2), o2 = Double.parseDouble(lng2);
            if ((a1 == 0 && o1 == 0) || (a2 == 0 && o2 == 0)) return -1;
            double r = Math.toRadians(a2 - a1), s = Math.toRadians(o2 - o1);
            double h = Math.sin(r / 2) * Math.sin(r / 2) + Math.cos(Math.toRadians(a1)) * Math.cos(Math.toRadians(a2)) * Math.sin(s / 2) * Math.sin(s / 2);
            return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        } catch (Exception e) {
            return -1;
        }
    }

    static boolean sameCity(String filter, String... values) {
        if (empty(filter)) return true;
        String f = filter.replace("市", "").trim();
        for (String v : values) if (!empty(v) && (v.contains(f) || f.contains(v.replace("市", "").trim()))) return true;
        return false;
    }

    /** One page of a list as the paged beans read it: {hasNextPage, list}. */
    static Map<String, Object> page(List<?> all, int pageNum) {
        int from = Math.max(0, (Math.max(pageNum, 1) - 1) * PAGE), to = Math.min(all.size(), from + PAGE);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hasNextPage", to < all.size());
        m.put("pageNum", Math.max(pageNum, 1));
        m.put("total", all.size());
        m.put("list", from >= to ? new ArrayList<>() : new ArrayList<>(all.subList(from, to)));
        return m;
    }
}
