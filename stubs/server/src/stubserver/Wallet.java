// Part of the stand-in for the app's backend, which can't be had: wallet, prices, payments, recharge, membership, red envelopes, withdrawals.
package stubserver;

import stubserver.State.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;

final class Wallet {
    private final StubServer srv;
    private final State st;

    Wallet(StubServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    void register() {
        srv.route("wallet/balance", this::balance);
        srv.route("sys/pay/args", q -> args());
        srv.route("wallet/recharge/price", q -> rechargePrices());
        srv.route("wallet/member/price", q -> memberPrices());
        srv.route("wallet/cash/payment", this::payment);
        srv.route("wallet/recharge", this::recharge);
        srv.route("vip/debuts", this::buyVip);
        srv.route("pay/ail/app/pay", q -> order(q, "alipay"));
        srv.route("pay/wx/appPay", q -> order(q, "wxpay"));
        srv.route("wallet/red/envelopes", this::sendEnvelope);
        srv.route("wallet/envelopes", this::envelope);
        srv.route("wallet/update/red/envelopes", this::claimEnvelope);
        srv.route("wallet/cash/out", this::cashOut);
        srv.route("wallet/record/drawCash", this::coinsOut);
        srv.route("wallet/cash/payHist", q -> State.page(q.me().cashHist, q.i("pageNum", 1)));
        srv.route("wallet/details/list", q -> State.page(q.me().coinHist, q.i("pageNum", 1)));
        srv.route("wallet/list", q -> State.page(q.me().walletNotices, q.i("pageNum", 1)));
    }

    private Object balance(Req q) throws Fail {
        User u = q.me();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cash", State.money(u.cash));
        m.put("withdrawCash", State.money(u.cash));
        m.put("lowCash", "1");
        m.put("virtual", String.valueOf(u.virtual));
        m.put("withdrawVirtual", String.valueOf(u.earned));
        m.put("lowVirtual", "10");
        m.put("outRatio", String.valueOf(st.outRatio));
        m.put("outRatioTip", "收到的火种币可按" + st.outRatio + "的比例提现到支付宝");
        m.put("tip", "现金余额可用于支付与提现，充值的火种币不可提现");
        m.put("serviceTip", "提现将在1-3个工作日内到账");
        return m;
    }

    private Map<String, Object> args() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("photoMoney", String.valueOf(st.photoMoney));
        m.put("outRatio", String.valueOf(st.outRatio));
        m.put("authDay", String.valueOf(st.authDay));
        m.put("goddessMoney", String.valueOf(st.goddessMoney));
        m.put("redPacketMoney", String.valueOf(st.redPacketMoney));
        m.put("moodMoney", String.valueOf(st.moodMoney));
        m.put("activityMoney", String.valueOf(st.activityMoney));
        m.put("femaleMoney", String.valueOf(st.femaleMoney));
        m.put("returnTime", String.valueOf(st.returnTime));
        return m;
    }

    private List<Object> rechargePrices() {
        List<Object> out = new ArrayList<>();
        for (int[] p : st.rechargePrices) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("money", String.valueOf(p[0]));
            m.put("virtMenoy", String.valueOf(p[1]));
            m.put("suggest", p[0] == 30 ? "Y" : "N");
            out.add(m);
        }
        return out;
    }

    private List<Object> memberPrices() {
        List<Object> out = new ArrayList<>();
        for (int[] p : st.memberPrices) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("timeId", String.valueOf(p[0]));
            m.put("time", p[1] + "个月");
            m.put("price", String.valueOf(p[2]));
            m.put("priceV", String.valueOf(p[3]));
            m.put("suggest", p[1] == 3 ? "Y" : "N");
            out.add(m);
        }
        return out;
    }

    private int[] memberPlan(String timeId) throws Fail {
        for (int[] p : st.memberPrices) if (String.valueOf(p[0]).equals(timeId)) return p;
        throw fail(-1, "会员套餐不存在");
    }

    /** Pays from the cash wallet; the amount is then owed to the caller as a recharge or a membership. */
    private Object payment(Req q) throws Fail {
        User u = q.me();
        if (!"inside".equals(q.s("type"))) throw fail(-1, "仅支持钱包余额支付");
        String payType = q.s("payType", "");
        if (!payType.equals("recharge") && !payType.equals("buy_members")) throw fail(-1, "未知的支付项目");
        double amount = q.d("quantity", 0);
        if (amount <= 0) throw fail(-1, "支付金额错误");
        if (u.cash < amount) throw fail(-1, "钱包余额不足");
        st.cash(u, -amount, q.s("remark", payType.equals("recharge") ? "充值火种币" : "开通会员"));
        u.paid.merge(payType, amount, Double::sum);
        return "支付成功";
    }

    private void consume(User u, String payType, double amount) throws Fail {
        double have = u.paid.getOrDefault(payType, 0.0);
        if (have + 1e-6 < amount) throw fail(-1, "未找到对应的支付记录，请先支付");
        u.paid.put(payType, have - amount);
    }

    private Object recharge(Req q) throws Fail {
        User u = q.me();
        int money = (int) q.d("money", 0);
        long coins = -1;
        for (int[] p : st.rechargePrices) if (p[0] == money) coins = p[1];
        if (coins < 0) throw fail(-1, "充值金额无效");
        consume(u, "recharge", money);
        st.coins(u, coins, "recharge", q.s("context", "充值火种币"));
        return String.valueOf(u.virtual);
    }

    private Object buyVip(Req q) throws Fail {
        User u = q.me();
        int[] plan = memberPlan(q.s("month", ""));
        consume(u, "buy_members", plan[2]);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Math.max(u.vipUntil, System.currentTimeMillis()));
        c.add(Calendar.MONTH, plan[1]);
        u.vipUntil = c.getTimeInMillis();
        st.official(u, "会员开通成功", "您已开通" + plan[1] + "个月会员，有效期至" + State.fmt(u.vipUntil, "yyyy-MM-dd"));
        return State.fmt(u.vipUntil, "yyyy-MM-dd HH:mm:ss");
    }

    /** Alipay / WeChat orders: the order is recorded and its arguments returned; nothing is paid here. */
    private Object order(Req q, String channel) throws Fail {
        User u = q.me();
        String type = q.s("type", "");
        double amount = q.d("totalAmount", 0);
        if (amount <= 0) throw fail(-1, "支付金额错误");
        if (type.equals("buy_members")) {
            if (memberPlan(q.s("vipDay", ""))[2] != (int) amount) throw fail(-1, "会员价格不符");
        } else if (type.equals("recharge")) {
            boolean known = false;
            for (int[] p : st.rechargePrices) known |= p[0] == (int) amount;
            if (!known) throw fail(-1, "充值金额无效");
        } else if (!type.isEmpty()) {
            throw fail(-1, "未知的支付项目");
        }
        String tradeNo = q.s("outTradeNo", State.fmt(System.currentTimeMillis(), "yyyyMMddHHmmss")) + u.id;
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("outTradeNo", tradeNo);
        o.put("channel", channel);
        o.put("userId", u.id);
        o.put("type", type);
        o.put("totalAmount", State.money(amount));
        o.put("status", "unpaid");
        o.put("createDate", State.now());
        st.orders.add(o);
        Map<String, Object> m = new LinkedHashMap<>();
        if (channel.equals("alipay")) {
            // The sign value is a random token, not a signature computed over the order string
            // with the merchant's key, and app_id is a fixed string; Alipay's gateway checks that
            // signature for app payments, so the real Alipay service would refuse this order.
            m.put("body", "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + tradeNo
                    + "&total_amount=" + State.money(amount) + "&subject=" + q.s("subject", type) + "&sign=" + st.randomToken());
        } else {
            // A real WeChat Pay app payment needs a prepayId issued by WeChat's unified-order API
            // and a sign computed over these fields with the merchant key. This stub builds
            // prepayId locally from the trade number, uses fixed appid and mchId strings, and
            // makes sign a random uppercase token, so WeChat would not accept the payment.
            m.put("appid", "wx_stub_app");
            m.put("mchId", "stub_mch");
            m.put("prepayId", "wx" + tradeNo);
            m.put("nonceStr", st.randomToken());
            m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            m.put("sign", st.randomToken().toUpperCase());
        }
        return m;
    }

    /** A red envelope: paid with coins (type ""), from the cash wallet ("inside"); "outer" needs a finished outside payment. */
    private Object sendEnvelope(Req q) throws Fail {
        User me = q.me();
        User to = q.has("userId") ? st.users.get(q.s("userId")) : null;
        if (to == null || to == me) throw fail(-2, "红包接收人不存在");
        String moneyType = q.s("moneyType", "virtual"), type = q.s("type", "");
        double number = q.d("number", 0);
        if (number <= 0) throw fail(-2, "请输入发送的红包数量");
        if (type.equals("outer")) throw fail(-2, "未找到支付记录，红包未发出");
        if (moneyType.equals("virtual")) {
            if (number != Math.floor(number)) throw fail(-2, "火种币数量必须是整数");
            if (me.virtual < number) throw fail(-1, "火种币不足，请先充值");
            st.coins(me, -(long) number, "expense", "给" + to.userName + "发红包");
        } else {
            if (me.cash < number) throw fail(-1, "钱包余额不足");
            st.cash(me, -number, "给" + to.userName + "发红包");
        }
        String id = q.s("id", st.newId());
        if (st.envelopes.containsKey(id)) id = id + "-" + st.newId();
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", id);
        e.put("userId", to.id);
        e.put("number", moneyType.equals("virtual") ? String.valueOf((long) number) : State.money(number));
        e.put("moneyType", moneyType);
        e.put("type", type);
        e.put("payUserId", me.id);
        e.put("finishType", "N");
        e.put("createTime", State.now());
        st.envelopes.put(id, e);
        st.walletNotice(to, me.userName + "给你发了一个红包");
        return id;
    }

    private Object envelope(Req q) throws Fail {
        q.me();
        Map<String, Object> e = st.envelopes.get(q.s("id", ""));
        if (e == null) throw fail(-1, "红包不存在");
        return e;
    }

    private Object claimEnvelope(Req q) throws Fail {
        User me = q.me();
        Map<String, Object> e = st.envelopes.get(q.s("id", ""));
        if (e == null || !me.id.equals(e.get("userId"))) throw fail(-1, "红包不存在");
        if ("Y".equals(e.get("finishType"))) throw fail(-1, "红包已领取");
        e.put("finishType", "Y");
        String from = st.users.get((String) e.get("payUserId")).userName;
        if ("virtual".equals(e.get("moneyType"))) st.coins(me, Long.parseLong((String) e.get("number")), "revenue", "领取" + from + "的红包");
        else st.cash(me, Double.parseDouble((String) e.get("number")), "领取" + from + "的红包");
        return e.get("number");
    }

    private Object cashOut(Req q) throws Fail {
        User u = q.me();
        String account = q.need("aliPay", "支付宝账号"), name = q.need("realName", "真实姓名");
        if (u.cash <= 0) throw fail(-1, "可提现余额不足");
        double amount = u.cash;
        st.cash(u, -amount, "提现到支付宝 " + account + "（" + name + "）");
        return State.money(amount);
    }

    private Object coinsOut(Req q) throws Fail {
        User u = q.me();
        String account = q.need("aliPay", "支付宝账号"), name = q.need("realName", "真实姓名");
        long coins = u.earned;
        if (coins <= 0) throw fail(-1, "可提现火种币不足");
        double yuan = Math.floor(coins * st.outRatio) / 10.0;   // 10 coins = 1 yuan, times the payout ratio
        st.coins(u, -coins, "withdraw", "提现" + State.money(yuan) + "元到支付宝 " + account + "（" + name + "）");
        u.earned = 0;
        return State.money(yuan);
    }
}
