// Part of the stand-in for the app's backend, which can't be had: accounts, log-in, profiles, settings, invite codes, people.
package stubserver;

import stubserver.State.Invite;
import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;

final class Accounts {
    private final StubServer srv;
    private final State st;

    Accounts(StubServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    void register() {
        srv.route("LoginRegister/login/register", this::smsLogin);
        srv.route("LoginRegister/newUser", this::newUser);
        srv.route("LoginRegister/login", this::passwordLogin);
        srv.route("LoginRegister/requestCaptcha", this::requestCaptcha);
        srv.route("LoginRegister/bind/Captcha", this::bindCaptcha);
        srv.route("LoginRegister/login/thirdParty", this::thirdParty);
        srv.route("LoginRegister/login/bind", this::loginBind);
        srv.route("user/reset/cipherpaw", this::resetPassword);
        srv.route("user/info", this::info);
        srv.route("user/update/userInfo", this::update);
        srv.route("user/set/hide", this::setHide);
        srv.route("user/check/code", this::inviteStatus);
        srv.route("user/invited/code", this::applyInvite);
        srv.route("user/verify/code", this::useInvite);
        srv.route("user/nearby", this::nearbyUsers);
        srv.route("user/home/restrict", this::restrict);
        srv.route("user/add/favourite", this::favourite);
        srv.route("user/favourite/list", this::favourites);
        srv.route("user/appraise", this::appraise);
        srv.route("user/appraise/count", this::appraiseCount);
        srv.route("user/private/chat", this::privateChat);
    }

    // ----------------------------------------------------------------------------- log-in

    private static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String phone(Req q) throws Fail {
        String phone = q.s("phone", "");
        if (!phone.matches("1\\d{10}")) throw fail(-1, "请输入正确的手机号");
        return phone;
    }

    /** RegistEntity / LoginEntity.userInfo of a freshly logged-in user. */
    private Map<String, Object> session(User u, Req q) {
        if (q.has("deviceId")) u.deviceId = q.s("deviceId");
        Map<String, Object> m = st.profile(u, u);
        m.put("token", st.login(u));
        return m;
    }

    private Map<String, Object> sendCode(String purpose, String phone, Map<String, Object> userInfo) {
        String code = st.smsCode();
        st.sms.put(purpose + ":" + phone, code);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", "验证码已发送至" + phone);
        if (userInfo != null || purpose.equals("register")) m.put("userInfo", userInfo);
        return m;
    }

    /** SMS log-in/registration: the code goes back to the app; an existing phone also gets its session. */
    private Object smsLogin(Req q) throws Fail {
        String phone = phone(q);
        User u = st.byPhone(phone);
        return sendCode("register", phone, u == null ? null : session(u, q));
    }

    private Object newUser(Req q) throws Fail {
        String phone = phone(q);
        User u = st.byPhone(phone);
        if (u == null) {
            if (!st.sms.containsKey("register:" + phone)) throw fail(-1, "请先获取验证码");
            st.sms.remove("register:" + phone);
            u = st.newUser(phone);
        }
        return session(u, q);
    }

    private Object passwordLogin(Req q) throws Fail {
        String phone = phone(q);
        User u = st.byPhone(phone);
        if (u == null) throw fail(-1, "该手机号未注册");
        if (u.passwordHash == null) throw fail(-1, "尚未设置登录密码，请使用验证码登录");
        if (!u.passwordHash.equals(hash(q.s("password", "")))) throw fail(-1, "手机号或密码错误");
        return session(u, q);
    }

    private Object requestCaptcha(Req q) throws Fail {
        String phone = phone(q), type = q.s("type", "");
        User owner = st.byPhone(phone), me = q.meOrNull();
        if (type.equals("sms_tmp_resetpwd")) {
            if (owner == null) throw fail(-1, "该手机号未注册");
            if (me != null && me != owner) throw fail(-1, "请输入本账号绑定的手机号");
        } else if (type.equals("sms_tmp_resetinfo")) {
            // asked for the number in use, before a new one is set
            if (me == null || me != owner) throw fail(-1, "请输入本账号绑定的手机号");
        } else {
            throw fail(-1, "未知的验证码类型");
        }
        return sendCode(type, phone, null);
    }

    private Object bindCaptcha(Req q) throws Fail {
        return sendCode("bind", phone(q), null);
    }

    private String[] thirdId(Req q) throws Fail {
        for (String k : new String[]{"qq", "weixin", "weibo"}) if (q.has(k)) return new String[]{k, q.s(k)};
        throw fail(-2, "缺少第三方账号");
    }

    private static String thirdOf(User u, String platform) {
        return platform.equals("qq") ? u.qq : platform.equals("weixin") ? u.weixin : u.weibo;
    }

    private Map<String, Object> loginEntity(User u, Req q) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", null);
        m.put("message", "登录成功");
        m.put("userInfo", session(u, q));
        return m;
    }

    private Object thirdParty(Req q) throws Fail {
        String[] id = thirdId(q);
        for (User u : st.users.values()) if (id[1].equals(thirdOf(u, id[0]))) return loginEntity(u, q);
        throw fail(-1, "该账号尚未绑定手机号");
    }

    private Object loginBind(Req q) throws Fail {
        String[] id = thirdId(q);
        String phone = phone(q);
        if (!st.sms.containsKey("bind:" + phone)) throw fail(-2, "请先获取验证码");
        st.sms.remove("bind:" + phone);
        User u = st.byPhone(phone);
        if (u == null) u = st.newUser(phone);
        for (User other : st.users.values()) {
            if (other != u && id[1].equals(thirdOf(other, id[0]))) throw fail(-2, "该第三方账号已绑定其他手机号");
        }
        if (id[0].equals("qq")) u.qq = id[1];
        else if (id[0].equals("weixin")) u.weixin = id[1];
        else u.weibo = id[1];
        return loginEntity(u, q);
    }

    private Object resetPassword(Req q) throws Fail {
        String phone = phone(q), password = q.s("password", "");
        User u = st.byPhone(phone);
        if (u == null) throw fail(-1, "该手机号未注册");
        if (st.sms.remove("sms_tmp_resetpwd:" + phone) == null) throw fail(-1, "请先获取验证码");
        if (password.length() < 6) throw fail(-1, "密码至少6位");
        u.passwordHash = hash(password);
        return "密码设置成功";
    }

    // ----------------------------------------------------------------------------- profile

    private Object info(Req q) throws Fail {
        User me = q.me();
        User u = q.has("userId") ? st.users.get(q.s("userId")) : me;
        if (u == null) throw fail(-1, "用户不存在");
        return st.profile(u, me);
    }

    private static final List<String> INFO_FIELDS = Arrays.asList("birthday", "profession", "socialContact",
            "expectedPerson", "weChat", "weChatStatus", "height", "weight", "briefly", "resideCity");

    /** POST user/update/userInfo: eight app methods share it, so every known key is an optional partial update. */
    private Object update(Req q) throws Fail {
        User u = q.me();
        if (q.has("userId") && !q.s("userId").equals(u.id)) throw fail(-1, "只能修改自己的资料");
        boolean complete = !State.empty(u.profession);
        State.editMonth(u);
        if (q.has("phone")) {
            String phone = phone(q);
            User other = st.byPhone(phone);
            if (other != null && other != u) throw fail(-1, "该手机号已被其他账号使用");
            if (other == null && !st.sms.containsKey("sms_tmp_resetinfo:" + u.phone)) throw fail(-1, "请先验证原手机号");
        }
        if (q.has("sex")) {
            String sex = q.s("sex");
            if (!sex.equals("男") && !sex.equals("女")) throw fail(-1, "性别只能是男或女");
            if (!State.empty(u.sex) && !u.sex.equals(sex)) throw fail(-1, "性别设置后不可修改");
        }
        if (q.has("userName") && !q.s("userName").equals(u.userName) && complete && u.nameEdits >= State.NAME_EDITS)
            throw fail(-1, "本月昵称修改次数已用完");
        boolean infoChange = false;
        for (String k : INFO_FIELDS) {
            if (q.s(k) == null) continue;
            String old = k.equals("weChatStatus") ? String.valueOf(u.weChatStatus) : field(u, k);
            String now = k.equals("weChatStatus") ? String.valueOf(weChatStatus(q.s(k), u.weChatStatus)) : q.s(k).trim();
            if (!now.equals(old)) infoChange = true;
        }
        if (infoChange && complete && u.infoEdits >= State.INFO_EDITS) throw fail(-1, "本月资料修改次数已用完");
        String words = State.forbiddenWord(q.s("userName", "") + q.s("briefly", "") + q.s("expectedPerson", ""));
        if (words != null) throw fail(-1, "资料包含违规内容：" + words);
        if (q.has("auth") && q.s("auth").equals("Y") && u.faceKeys.isEmpty()) throw fail(-1, "请先完成人脸认证");

        if (q.has("userName") && !q.s("userName").equals(u.userName)) {
            if (complete) u.nameEdits++;
            u.userName = q.s("userName");
        }
        if (infoChange && complete) u.infoEdits++;
        for (String k : INFO_FIELDS) {
            if (q.s(k) == null) continue;
            if (k.equals("weChatStatus")) u.weChatStatus = weChatStatus(q.s(k), u.weChatStatus);
            else setField(u, k, q.s(k).trim());
        }
        if (q.has("phone") && !q.s("phone").equals(u.phone)) st.sms.remove("sms_tmp_resetinfo:" + u.phone);
        if (q.has("phone")) u.phone = q.s("phone");
        if (q.has("sex")) u.sex = q.s("sex");
        if (q.has("userIcon")) u.userIcon = st.key(q.s("userIcon"));
        if (q.has("lng")) u.lng = q.s("lng");
        if (q.has("lat")) u.lat = q.s("lat");
        if (q.has("city")) u.city = q.s("city");
        if (q.has("dialog")) u.dialog = q.s("dialog");
        if (q.has("auth")) u.auth = q.s("auth").equals("Y") ? "Y" : "N";
        if (q.has("onlineTime")) u.lastSeen = System.currentTimeMillis();
        return "修改成功";
    }

    private static int weChatStatus(String v, int def) {
        v = v.trim();
        if (v.equals("Y") || v.equals("1")) return 1;   // hidden
        if (v.equals("N") || v.equals("0")) return 0;   // shown
        return def;
    }

    private static String field(User u, String k) {
        try {
            return (String) User.class.getDeclaredField(k).get(u);
        } catch (Exception e) {
            return null;
        }
    }

    private static void setField(User u, String k, String v) {
        try {
            User.class.getDeclaredField(k).set(u, v);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object setHide(Req q) throws Fail {
        User u = q.me();
        for (String k : new String[]{"hide", "hideDistance", "hideOnline"}) {
            if (q.has(k)) setField(u, k, q.s(k).equals("Y") ? "Y" : "N");
        }
        if (q.has("weChatStatus")) u.weChatStatus = weChatStatus(q.s("weChatStatus"), u.weChatStatus);
        return "设置成功";
    }

    // ----------------------------------------------------------------------------- invite codes

    private Map<String, Object> inviteJson(Invite i) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Integer.parseInt(i.code.substring(2)));
        m.put("userId", i.userId);
        m.put("inviteCode", i.code);
        m.put("results", "已发放");
        m.put("city", i.city);
        m.put("type", 1);                               // 1 = issued (nobody reviews here, so at once)
        m.put("isUsed", i.usedCount > 0 ? "Y" : "N");
        m.put("usedCount", i.usedCount);
        return m;
    }

    /** The caller's latest code that is unused (the onboarding form fills it in) or a share code (Mine). */
    private Object inviteStatus(Req q) throws Fail {
        User u = q.me();
        Invite own = null;
        for (Invite i : st.invites.values()) if (i.userId.equals(u.id) && (i.usedCount == 0 || i.type == 1)) own = i;
        return own == null ? null : inviteJson(own);
    }

    /** Both overloads: onboarding application (type 0) and a share code for friends (type 1). */
    private Object applyInvite(Req q) throws Fail {
        User u = q.me();
        int type = q.i("type", 0);
        String city = q.s("city", u.city);
        if (q.s("way") != null) {                     // the onboarding form
            if (State.empty(city)) throw fail(-1, "请选择所在城市");
            q.need("way", "信息渠道");
            q.need("wsocialAccountay", "社交账号");
            int sup = q.i("superUserId", 0);
            if (sup != 0 && !st.users.containsKey(String.valueOf(sup))) throw fail(-1, "推荐人ID不存在");
        }
        for (Invite i : st.invites.values()) {
            if (i.userId.equals(u.id) && i.type == type && i.usedCount == 0) return type == 0 ? i.code : null;
        }
        Invite i = new Invite();
        do i.code = "YQ" + (100000 + st.rnd.nextInt(900000)); while (st.invites.containsKey(i.code));
        i.userId = u.id;
        i.type = type;
        i.city = city;
        i.way = q.s("way", "");
        i.account = q.s("wsocialAccountay", "");
        i.superUserId = q.i("superUserId", 0);
        i.createDate = State.now();
        st.invites.put(i.code, i);
        st.official(u, "邀请码发放", "您申请的邀请码为 " + i.code + "，" + (type == 1 ? "快去邀请好友吧。" : "请在注册页面输入使用。"));
        return type == 0 ? i.code : null;
    }

    private Object useInvite(Req q) throws Fail {
        User u = q.me();
        String code = q.s("code", "").toUpperCase();
        Invite i = st.invites.get(code);
        if (i == null) throw fail(-1, "邀请码无效");
        if (i.type == 1 && i.userId.equals(u.id)) throw fail(-1, "不能使用自己分享的邀请码");
        if (i.type == 0 && !i.userId.equals(u.id)) throw fail(-1, "该邀请码仅限申请人本人使用");
        if (i.usedBy.add(u.id)) i.usedCount++;
        u.obtainCode = code;
        u.dialog = "Y";
        return "邀请码验证成功";
    }

    // ----------------------------------------------------------------------------- people

    private Object nearbyUsers(Req q) throws Fail {
        User me = q.me();
        String lat = q.s("userLat", me.lat), lng = q.s("userLng", me.lng);
        double max = q.d("distance", 0);
        long week = System.currentTimeMillis() - 7 * State.DAY;
        List<Object[]> hits = new ArrayList<>();
        for (User u : st.users.values()) {
            if (u == me || "Y".equals(u.hide) || "1".equals(u.ban) || State.empty(u.sex)) continue;
            if (q.has("sex") && !q.s("sex").equals(u.sex)) continue;
            if (!State.sameCity(q.s("city"), u.city, u.resideCity)) continue;
            if ("Y".equals(q.s("newRegister")) && u.createdAt < week) continue;
            if ("Y".equals(q.s("mGod")) && !(u.sex.equals("男") && u.goddess.equals("Y"))) continue;
            if ("Y".equals(q.s("fGod")) && !(u.sex.equals("女") && u.goddess.equals("Y"))) continue;
            if ("Y".equals(q.s("isOnline")) && (!State.online(u) || "Y".equals(u.hideOnline))) continue;
            double km = State.distanceKm(lat, lng, u.lat, u.lng);
            if (max > 0 && km > max && !q.has("city")) continue;
            hits.add(new Object[]{u, km});
        }
        final boolean newest = "Y".equals(q.s("newRegister"));
        hits.sort((a, b) -> {
            User x = (User) a[0], y = (User) b[0];
            if (newest) return Long.compare(y.createdAt, x.createdAt);
            double dx = (double) a[1], dy = (double) b[1];
            if (dx >= 0 && dy >= 0 && dx != dy) return Double.compare(dx, dy);
            if ((dx >= 0) != (dy >= 0)) return dx >= 0 ? -1 : 1;
            return Long.compare(y.lastSeen, x.lastSeen);
        });
        List<Object> list = new ArrayList<>();
        for (Object[] h : hits) {
            Map<String, Object> m = st.profile((User) h[0], me);
            m.put("distance", (double) h[1] < 0 || "Y".equals(((User) h[0]).hideDistance) ? "" : String.format("%.2f", (double) h[1]));
            list.add(m);
        }
        return State.page(list, q.i("pageNum", 1));
    }

    /** Daily quota of profile views for men who are not members; "Y" uses one view. */
    private Object restrict(Req q) throws Fail {
        User u = q.me();
        boolean limited = !State.vip(u) && !"女".equals(u.sex);
        if (!State.today().equals(u.viewDay)) { u.viewDay = State.today(); u.viewsUsed = 0; }
        int left = State.DAILY_VIEWS - u.viewsUsed;
        if (limited && left <= 0) throw fail(-1, "今日查看次数已用完，开通会员无限次查看");
        if (limited && "Y".equals(q.s("isUpdate"))) { u.viewsUsed++; left--; }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.id);
        m.put("isVip", State.isVip(u));
        m.put("restrict", limited ? left : State.DAILY_VIEWS);
        m.put("viewHis", limited ? "N" : "Y");
        return m;
    }

    private Object favourite(Req q) throws Fail {
        User me = q.me(), t = q.user("userId");
        if (t == me) throw fail(-1, "不能收藏自己");
        if (me.favourites.remove(t.id) != null) return "已取消喜欢";
        me.favourites.put(t.id, System.currentTimeMillis());
        return "已喜欢";
    }

    private Object favourites(Req q) throws Fail {
        User me = q.me();
        List<Map.Entry<String, Long>> es = new ArrayList<>(me.favourites.entrySet());
        List<Object> list = new ArrayList<>();
        for (int i = es.size() - 1; i >= 0; i--) {
            User u = st.users.get(es.get(i).getKey());
            if (u == null || "1".equals(u.ban)) continue;
            Map<String, Object> m = st.profile(u, me);
            m.put("favoritesTime", State.fmt(es.get(i).getValue(), "yyyy-MM-dd HH:mm:ss"));
            list.add(m);
        }
        return list;
    }

    private static final List<String> TAGS = Arrays.asList("friendly", "fun", "refreshing", "patient", "cold", "grumpy");

    private Object appraise(Req q) throws Fail {
        User me = q.me(), t = q.user("userId");
        String tag = q.s("type", "");
        if (t == me) throw fail(-1, "不能评价自己");
        if (!TAGS.contains(tag)) throw fail(-1, "请选择评价标签");
        if (!me.chatWith.contains(t.id) && !t.chatWith.contains(me.id)) throw fail(-1, "与Ta私聊后才可进行评价哦");
        t.appraisedBy.put(me.id, tag);
        st.bump(t, "appraise", me.userName + " 评价了你");
        return "评价成功";
    }

    private Object appraiseCount(Req q) throws Fail {
        User me = q.me();
        User t = q.has("userId") ? q.user("userId") : me;
        Map<String, Object> m = new LinkedHashMap<>();
        for (String tag : TAGS) m.put(tag, 0);
        for (String tag : t.appraisedBy.values()) m.put(tag, (Integer) m.get(tag) + 1);
        return m;
    }

    /** Unlocks a chat: free for verified women, a member's free unlock, or femaleMoney coins to the target. */
    private Object privateChat(Req q) throws Fail {
        User me = q.me();
        User t = q.has("userId") ? st.users.get(q.s("userId")) : null;
        if (t == null || t == me) throw fail(-2, "用户不存在");
        if (me.chatWith.contains(t.id)) return "已解锁";
        if ("女".equals(me.sex)) {
            if (!"Y".equals(me.auth)) throw fail(-2, "真人认证后才可私聊");
        } else if (State.unlocksLeft(me) > 0) {
            me.unlocksUsed++;
        } else {
            if (me.virtual < st.femaleMoney) throw fail(-1, "火种币不足，请先充值");
            st.coins(me, -st.femaleMoney, "expense", "解锁与" + t.userName + "私聊");
            st.coins(t, st.femaleMoney, "revenue", me.userName + "解锁了与你的私聊");
        }
        me.chatWith.add(t.id);
        return "解锁成功";
    }
}
