// Part of the stand-in for the app's backend, which can't be had: notices, unread counters, notification settings, system texts.
package stubserver;

import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;

final class Notices {
    private final StubServer srv;
    private final State st;

    Notices(StubServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    void register() {
        srv.route("sys/msg/list", q -> State.page(q.me().official, q.i("pageNum", 1)));
        srv.route("activity/events/interact", q -> State.page(q.me().interacts, q.i("pageNum", 1)));
        srv.route("sys/notice", this::counters);
        srv.route("sys/reset/notice", this::reset);
        srv.route("sys/notice/setting", this::settings);
        srv.route("sys/protocol", this::protocol);
        srv.route("sys/android/flag", q -> flag());
    }

    /** Unread counters per category, with the latest notice of each. */
    private Object counters(Req q) throws Fail {
        User u = q.me();
        List<Object> out = new ArrayList<>();
        for (String c : State.CATEGORIES) {
            String[] last = u.lastNotice.get(c);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", c);
            m.put("count", u.unread.getOrDefault(c, 0));
            m.put("content", last == null ? "" : last[0]);
            m.put("createDate", last == null ? "" : last[1]);
            out.add(m);
        }
        return out;
    }

    /** Each screen sends "-1" for its own category: that counter goes back to 0. */
    private Object reset(Req q) throws Fail {
        User u = q.me();
        int n = 0;
        for (String c : State.CATEGORIES) {
            if (q.s(c) != null) {
                u.unread.put(c, 0);
                n++;
            }
        }
        if (n == 0) throw fail(-1, "未指定通知类型");
        return "已读";
    }

    private Object settings(Req q) throws Fail {
        User u = q.me();
        int n = 0;
        for (String k : State.NOTICE_KEYS) {
            if (!q.has(k)) continue;
            String v = q.s(k).trim();
            if (!v.equals("Y") && !v.equals("N")) throw fail(-1, "设置值只能是Y或N");
            u.notices.put(k, v);
            n++;
        }
        if (n == 0) throw fail(-1, "未指定设置项");
        return "设置成功";
    }

    private Object protocol(Req q) throws Fail {
        String v = q.s("value", "protocol");
        if (v.equals("protocol")) return "<h3>用户协议</h3><p>使用本应用即表示您同意遵守平台规则，文明交友，不发布违法违规内容。</p>";
        if (v.equals("privacy")) return "<h3>隐私政策</h3><p>我们仅在提供服务所需的范围内使用您的手机号、位置和照片，您可在隐私设置中隐藏自己。</p>";
        if (v.equals("regulate")) return "<h3>使用规范</h3><p>禁止广告、诈骗、色情及任何违法内容，违规账号将被封禁。</p>";
        if (v.equals("会员特权描述")) return "<h3>会员特权</h3><p>无限次查看主页，免费发布动态与活动，每日" + State.FREE_UNLOCKS + "次免费私聊或解锁相册。</p>";
        throw fail(-1, "文档不存在");
    }

    private Map<String, Object> flag() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("value", "N");          // no forced update
        m.put("version", "1.0.0");
        return m;
    }
}
