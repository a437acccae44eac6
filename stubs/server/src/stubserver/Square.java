// Part of the stand-in for the app's backend, which can't be had: square posts (moods, activities), likes, comments, sign-ups, reports.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.State.Comment;
import stubserver.State.Join;
import stubserver.State.Post;
import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.str;

final class Square {
    private static final List<String> EVENT_TYPES = Arrays.asList("HEALTH", "PARTY", "FINE_FOOD", "MOVIE", "GAME", "TRAVEL", "SHOPPING", "CHAT");
    private final StubServer srv;
    private final State st;

    Square(StubServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    void register() {
        srv.route("activity/events/add", this::add);
        srv.route("activity/events/nearby", q -> list(q, null, null, -1));
        srv.route("activity/events/type/list", q -> list(q, q.s("type", ""), null, 1));
        srv.route("activity/events/list", q -> list(q, null, q.s("userId", q.me().id), q.i("type", 0)));
        srv.route("activity/events/statusEvents/list", this::byStatus);
        srv.route("activity/events/id", q -> postJson(post(q, "eventId"), q.me(), null, null));
        srv.route("activity/events/abort", this::abort);
        srv.route("activity/events/prise", this::prise);
        srv.route("activity/events/prise/list", this::priseList);
        srv.route("activity/events/reply/comment", this::comment);
        srv.route("activity/events/comm/list", q -> comments(q, false));
        srv.route("activity/events/selfComm/list", q -> comments(q, true));
        srv.route("activity/events/join", this::join);
        srv.route("activity/events/join/list", this::joinList);
        srv.route("activity/events/own/join/list", this::ownJoinList);
        srv.route("activity/events/refuse/join", this::refuseJoin);
        srv.route("activity/events/join/pic", this::joinPic);
        srv.route("sys/banner/list", this::banners);
        srv.route("user/report", this::report);
    }

    private Post post(Req q, String k) throws Fail {
        q.me();
        Post p = q.has(k) ? st.posts.get(q.s(k)) : null;
        if (p == null) throw fail(-2, "动态不存在或已删除");
        return p;
    }

    /** May the viewer see the post? "hidden" hides it from the author's own sex. */
    private boolean visible(Post p, User viewer) {
        User a = st.users.get(p.uid);
        if (a == null || "1".equals(a.ban)) return false;
        return viewer == null || a == viewer || p.hidden != 1 || State.empty(viewer.sex) || !viewer.sex.equals(a.sex);
    }

    Map<String, Object> postJson(Post p, User viewer, String lat, String lng) {
        User a = st.users.get(p.uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("uid", p.uid);
        m.put("userId", p.uid);
        m.put("userName", a.userName);
        m.put("userIcon", st.url(a.userIcon));
        m.put("sex", a.sex);
        m.put("goddess", a.goddess);
        m.put("auth", a.auth);
        m.put("isVip", State.isVip(a));
        m.put("type", p.type);
        m.put("eventsType", p.eventsType);
        m.put("createTime", p.createTime);
        m.put("startDate", p.startDate);
        m.put("timeSlot", p.timeSlot);
        m.put("expectation", p.expectation);
        m.put("city", State.empty(p.city) ? p.address : p.city);
        m.put("address", p.address);
        m.put("site", p.site);
        m.put("content", p.content);
        m.put("lat", p.lat);
        m.put("lng", p.lng);
        double km = State.distanceKm(lat, lng, p.lat, p.lng);
        m.put("distance", km < 0 ? "" : String.format("%.2f", km));
        List<Object> photos = new ArrayList<>();
        boolean breach = false;
        for (Map<String, Object> ph : p.photoList) {
            Map<String, Object> c = new LinkedHashMap<>(ph);
            c.put("url", st.url((String) ph.get("url")));
            breach |= "NOPASS".equals(ph.get("verifyStatus"));
            photos.add(c);
        }
        m.put("photoList", photos);
        m.put("priseCount", p.likes.size());
        m.put("commCount", p.comments.size());
        m.put("joinCount", p.joins.size());
        m.put("isPrise", viewer != null && p.likes.containsKey(viewer.id) ? 1 : 0);
        boolean joined = false;
        for (Join j : p.joins) joined |= viewer != null && j.userId.equals(viewer.id);
        m.put("isJoin", joined ? 1 : 0);
        m.put("rules", breach ? 1 : 0);
        m.put("status", p.eventsStatus);
        m.put("eventsStatus", p.eventsStatus);
        m.put("commentStatus", p.commentStatus);
        m.put("hidden", p.hidden);
        return m;
    }

    private Object add(Req q) throws Fail {
        User me = q.me();
        if (q.has("uid") && !q.s("uid").equals(me.id)) throw fail(-2, "只能以自己的身份发布");
        int type = q.i("type", -1);
        if (type != 0 && type != 1) throw fail(-2, "发布类型错误");
        Post p = new Post();
        p.type = type;
        p.content = q.s("content", "");
        if (type == 0 && p.content.isEmpty()) throw fail(-2, "请输入动态内容");
        if (type == 1) {
            p.eventsType = q.s("eventsType", "");
            if (!EVENT_TYPES.contains(p.eventsType)) throw fail(-2, "请选择活动类型");
            p.startDate = q.s("startDate", "");
            if (p.startDate.isEmpty()) throw fail(-2, "请选择活动日期");   // -1 would mean "recharge" here
            p.timeSlot = q.s("timeSlot", "");
            p.expectation = q.s("expectation", "");
            p.city = q.s("city", "");
        }
        String bad = State.forbiddenWord(p.content + p.expectation);
        if (bad != null) throw fail(-2, "发布内容涉嫌违规：" + bad);
        p.address = q.s("address", "");
        p.site = q.s("site", "");
        p.lat = q.s("lat", "0.0");
        p.lng = q.s("lng", "0.0");
        p.commentStatus = q.i("commentStatus", 0);
        p.hidden = q.i("hidden", 0);
        p.eventsStatus = 0;
        for (JsonElement e : q.array("photoList")) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            String key = st.key(str(o, "url"));
            if (State.empty(key)) continue;
            Map<String, Object> ph = new LinkedHashMap<>();
            ph.put("url", key);
            ph.put("verifyStatus", !st.stored(key) || "NOPASS".equals(str(o, "verifyStatus")) ? "NOPASS" : "PASS");
            ph.put("viewType", str(o, "viewType") == null ? "0" : str(o, "viewType"));
            p.photoList.add(ph);
        }
        if (!State.today().equals(me.postDay)) { me.postDay = State.today(); me.postsToday = 0; }
        boolean free = "男".equals(me.sex) ? State.vip(me)
                : "女".equals(me.sex) && "Y".equals(me.auth) && me.postsToday < State.FEMALE_FREE_POSTS;
        int price = type == 1 ? st.activityMoney : st.moodMoney;
        if (!free && me.virtual < price) throw fail(-1, "火种币不足，请先充值");
        if (!free) st.coins(me, -price, "expense", type == 1 ? "发布活动" : "发布动态");
        me.postsToday++;
        p.id = st.newId();
        p.uid = me.id;
        p.created = System.currentTimeMillis();
        p.createTime = State.now();
        st.posts.put(p.id, p);
        return p.id;
    }

    /** The square lists: type/eventsType filters, author filter, city, author sex, distance and sort order. */
    private Object list(Req q, String eventsType, String author, int postType) throws Fail {
        User me = q.me();
        String lat = q.s("userLat", me.lat), lng = q.s("userLng", me.lng);
        double max = q.d("distance", 0);
        List<Post> hits = new ArrayList<>();
        for (Post p : st.posts.values()) {
            if (!visible(p, me)) continue;
            if (author != null && !p.uid.equals(author)) continue;
            if (postType >= 0 && p.type != postType) continue;
            if (eventsType != null && !eventsType.equals(p.eventsType)) continue;
            if (author == null) {
                if (!State.sameCity(q.s("city"), p.city, p.address)) continue;
                if (q.has("sex") && !q.s("sex").equals(st.users.get(p.uid).sex)) continue;
                double km = State.distanceKm(lat, lng, p.lat, p.lng);
                if (max > 0 && km > max && !q.has("city")) continue;
            }
            hits.add(p);
        }
        sort(hits, "Y".equals(q.s("startTime")) && !"Y".equals(q.s("release")));
        return page(hits, me, q, lat, lng);
    }

    private static void sort(List<Post> hits, boolean byStart) {
        Comparator<Post> newest = (a, b) -> Long.compare(b.created, a.created);
        if (!byStart) hits.sort(newest);
        else hits.sort(Comparator.comparing((Post p) -> p.startDate.isEmpty() ? "9999" : p.startDate).thenComparing(newest));
    }

    private Map<String, Object> page(List<Post> hits, User me, Req q, String lat, String lng) {
        List<Object> out = new ArrayList<>();
        for (Post p : hits) out.add(postJson(p, me, lat, lng));
        return State.page(out, q.i("pageNum", 1));
    }

    private Object byStatus(Req q) throws Fail {
        User me = q.me();
        String author = q.s("userId", me.id);
        int status = q.i("status", 0);
        List<Post> hits = new ArrayList<>();
        for (Post p : st.posts.values()) {
            if (p.type == 1 && p.uid.equals(author) && p.eventsStatus == status && visible(p, me)) hits.add(p);
        }
        sort(hits, false);
        return page(hits, me, q, me.lat, me.lng);
    }

    private Object abort(Req q) throws Fail {
        User me = q.me();
        Post p = post(q, "eventId");
        if (!p.uid.equals(me.id)) throw fail(-2, "只能结束自己的活动");
        if (p.type != 1) throw fail(-2, "只有活动可以结束");
        p.eventsStatus = 1;
        return "活动已结束";
    }

    /** Like only: there is no unlike, so a like given again changes nothing. */
    private Object prise(Req q) throws Fail {
        User me = q.me();
        Post p = post(q, "eventId");
        if (!visible(p, me)) throw fail(-2, "动态不存在或已删除");
        if (p.likes.containsKey(me.id)) return "已点赞";
        p.likes.put(me.id, State.now());
        st.interact(st.users.get(p.uid), me, p, true, null);
        return "点赞成功";
    }

    private Object priseList(Req q) throws Fail {
        User me = q.me();
        Post p = post(q, "eventId");
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : p.likes.entrySet()) {
            User u = st.users.get(e.getKey());
            if (u == null) continue;
            Map<String, Object> m = st.profile(u, me);
            m.put("createDate", e.getValue());
            list.add(m);
        }
        return list;
    }

    private Object comment(Req q) throws Fail {
        User me = q.me();
        Post p = post(q, "activityId");
        if (!visible(p, me)) throw fail(-2, "动态不存在或已删除");
        if (p.commentStatus == 1) throw fail(-2, "该动态已关闭评论");
        String text = q.need("context", "评论内容");
        String bad = State.forbiddenWord(text);
        if (bad != null) throw fail(-2, "评论内容涉嫌违规：" + bad);
        Comment c = new Comment();
        c.id = st.newId();
        c.activityId = p.id;
        c.userId = me.id;
        c.context = text;
        c.createDate = State.now();
        if (q.has("commId")) {
            Comment top = null;
            for (Comment t : p.comments) if (t.id.equals(q.s("commId")) && t.commId == null) top = t;
            if (top == null) throw fail(-2, "回复的评论不存在");
            c.commId = top.id;
            c.replyUserId = q.has("replyUserId") && st.users.containsKey(q.s("replyUserId")) ? q.s("replyUserId") : top.userId;
        } else {
            c.replyUserId = p.uid;
        }
        p.comments.add(c);
        st.interact(st.users.get(c.replyUserId), me, p, false, text);
        return c.id;
    }

    private Object comments(Req q, boolean onlyMine) throws Fail {
        User me = q.me();
        Post p = post(q, "eventId");
        List<Object> out = new ArrayList<>();
        for (Comment top : p.comments) {
            if (top.commId != null) continue;
            boolean mine = top.userId.equals(me.id);
            List<Object> replies = new ArrayList<>();
            for (Comment r : p.comments) {
                if (!top.id.equals(r.commId)) continue;
                mine |= r.userId.equals(me.id) || me.id.equals(r.replyUserId);
                Map<String, Object> m = commentJson(r);
                User to = st.users.get(r.replyUserId);
                m.put("commId", r.commId);
                m.put("replyUserId", r.replyUserId);
                m.put("replyUserName", to == null ? "" : to.userName);
                m.put("replyUserIcon", to == null ? "" : st.url(to.userIcon));
                replies.add(m);
            }
            if (onlyMine && !mine) continue;
            Map<String, Object> m = commentJson(top);
            m.put("activityId", p.id);
            m.put("commList", replies);
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> commentJson(Comment c) {
        User u = st.users.get(c.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("userId", c.userId);
        m.put("userName", u.userName);
        m.put("userIcon", st.url(u.userIcon));
        m.put("context", c.context);
        m.put("createDate", c.createDate);
        return m;
    }

    private Object join(Req q) throws Fail {
        User me = q.me();
        Post p = post(q, "eventId");
        if (p.type != 1) throw fail(-2, "只有活动可以报名");
        if (p.uid.equals(me.id)) throw fail(-2, "不能报名自己的活动");
        if (p.eventsStatus != 0) throw fail(-2, "活动已结束");
        User a = st.users.get(p.uid);
        if (!State.empty(me.sex) && me.sex.equals(a.sex)) throw fail(-2, "同性别不可报名活动");
        for (Join j : p.joins) if (j.userId.equals(me.id)) throw fail(-2, "您已报名该活动");
        Join j = new Join();
        j.eventId = p.id;
        j.userId = me.id;
        j.joinPic = st.key(q.need("joinPic", "报名照片"));
        j.joinTime = State.now();
        j.created = System.currentTimeMillis();
        p.joins.add(j);
        st.bump(a, "signUp", me.userName + " 报名了你的活动");
        return "报名成功";
    }

    private Map<String, Object> joinJson(Join j, User viewer, boolean messageStyle) {
        User u = st.users.get(j.userId);
        Map<String, Object> m = st.profile(u, viewer);
        m.put("activityId", j.eventId);
        m.put("eventId", j.eventId);
        m.put("joinPic", st.url(j.joinPic));
        m.put("isViewPic", j.viewed ? "Y" : "N");
        m.put("joinTime", j.joinTime);
        m.put("joinStatus", messageStyle ? (j.refused ? "拒绝" : "N") : (j.refused ? "Y" : "N"));
        return m;
    }

    private Object joinList(Req q) throws Fail {
        User me = q.me();
        Post p = post(q, "eventId");
        if (!p.uid.equals(me.id)) throw fail(-2, "只能查看自己活动的报名");
        List<Object> out = new ArrayList<>();
        for (Join j : p.joins) out.add(joinJson(j, me, false));
        return out;
    }

    /** Sign-ups to my own activities, newest first. */
    private Object ownJoinList(Req q) throws Fail {
        User me = q.me();
        List<Join> all = new ArrayList<>();
        for (Post p : st.posts.values()) if (p.uid.equals(me.id)) all.addAll(p.joins);
        all.sort((a, b) -> Long.compare(b.created, a.created));
        List<Object> out = new ArrayList<>();
        for (Join j : all) out.add(joinJson(j, me, true));
        return State.page(out, q.i("pageNum", 1));
    }

    private Join ownJoin(Req q) throws Fail {
        User me = q.me();
        Post p = post(q, "activityId");
        if (!p.uid.equals(me.id)) throw fail(-2, "只能处理自己活动的报名");
        for (Join j : p.joins) if (j.userId.equals(q.s("userId"))) return j;
        throw fail(-2, "报名记录不存在");
    }

    private Object refuseJoin(Req q) throws Fail {
        Join j = ownJoin(q);
        if (!j.refused) {
            j.refused = true;
            st.official(st.users.get(j.userId), "报名结果", "您报名的活动未通过发起人的选择");
        }
        return "已拒绝";
    }

    private Object joinPic(Req q) throws Fail {
        Join j = ownJoin(q);
        j.viewed = true;
        st.files.remove(j.joinPic);          // burnt: the photo is served no more
        return "照片已焚毁";
    }

    /** Banners are made from the most liked visible posts that have a picture. */
    private Object banners(Req q) {
        User me = q.meOrNull();
        List<Post> withPics = new ArrayList<>();
        for (Post p : st.posts.values()) {
            if (visible(p, me) && !p.photoList.isEmpty() && "PASS".equals(p.photoList.get(0).get("verifyStatus"))) withPics.add(p);
        }
        withPics.sort((a, b) -> a.likes.size() != b.likes.size() ? b.likes.size() - a.likes.size() : Long.compare(b.created, a.created));
        List<Object> out = new ArrayList<>();
        for (Post p : withPics.subList(0, Math.min(5, withPics.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("url", st.url((String) p.photoList.get(0).get("url")));
            m.put("jumpUrl", "event:" + p.id);
            out.add(m);
        }
        return out;
    }

    private Object report(Req q) throws Fail {
        User me = q.me();
        User t = q.user("reportedUserId");
        if (t == me) throw fail(-1, "不能举报自己");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", st.newId());
        r.put("userId", me.id);
        r.put("reportedUserId", t.id);
        r.put("eventId", q.s("eventId", ""));
        r.put("reportContext", q.s("reportContext", "其他"));
        r.put("remark", q.s("remark", ""));
        JsonArray pics = q.array("picList");
        List<String> keys = new ArrayList<>();
        for (JsonElement e : pics) if (e.isJsonObject()) keys.add(st.key(str(e.getAsJsonObject(), "url")));
        r.put("picList", keys);
        r.put("createDate", State.now());
        st.reports.add(r);
        st.official(me, "举报已受理", "您对用户 " + t.userName + " 的举报已收到，我们会尽快核实处理。");
        return "举报成功";
    }
}
