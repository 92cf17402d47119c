// Part of the backend stand-in: VIP endpoints (orders, payment confirmation, free trial).
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class PayApi {

    static final int FREE_USED = 12001;
    static final int NO_SUCH_GOODS = 12002;
    static final int NO_SUCH_ORDER = 12003;
    /** A member who paid (7 is the free trial). */
    static final int PAID_VIP = 8;
    static final String WX_APPID = "wx-stand-in";
    static final String WX_MCH_ID = "1000000001";

    static void register(BackendServer s) {
        Store st = s.store;
        // The free temporary VIP: once per account; makes the account a trial member (usertype 7).
        s.on("/user/exchange/free", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            if (c.user.freeUsed) {
                return error(FREE_USED, "free membership already claimed");
            }
            c.user.freeUsed = true;
            c.user.usertype = 7;
            // the new network stack drops replies whose content is null
            return ok(java.util.Collections.singletonMap("usertype", c.user.usertype));
        });
        // A WeChat Pay order: the fields the app puts in its PayReq.
        s.on("/pay/wx/order", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.Order o = newOrder(st, c, "wx");
            if (o == null) {
                return error(NO_SUCH_GOODS, "no such goods");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("appid", WX_APPID);
            m.put("mch_id", WX_MCH_ID);
            m.put("prepay_id", "wx" + o.guid);
            m.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            m.put("timestamp", String.valueOf(o.createtime / 1000));
            m.put("sign", md5(String.valueOf(m)));
            m.put("out_trade_no", o.guid);
            return ok(m);
        });
        // The app's confirmation after WeChat reported the payment: only an order issued to the caller.
        s.on("/pay/confirm/order", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.Order o = find(st, c.get("orderid"));
            if (o == null || !o.userid.equals(c.user.guid) || !o.paytype.equals("wx")) {
                return error(NO_SUCH_ORDER, "no such order");
            }
            pay(o, c.user);
            return ok(null);
        });
        // An Alipay order: the order string the app hands to PayTask, with where Alipay reports the payment.
        s.on("/pay/alipay/order", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            Store.Order o = newOrder(st, c, "alipay");
            if (o == null) {
                return error(NO_SUCH_GOODS, "no such goods");
            }
            String order = "out_trade_no=" + o.guid + "&total_amount=" + price(o.goodstype)
                    + "&notify_url=" + encode(s.url() + "/pay/alipay/notify");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order", order + "&sign=" + md5(order));
            return ok(m);
        });
        // Alipay's own notice of a payment (not the app's): only an Alipay order this server issued.
        s.on("/pay/alipay/notify", c -> {
            Store.Order o = find(st, c.get("out_trade_no"));
            if (o == null || !o.paytype.equals("alipay") || !c.get("trade_status").equals("TRADE_SUCCESS")) {
                return new BackendServer.Reply(200, "text/plain", "failure".getBytes(StandardCharsets.UTF_8));
            }
            pay(o, st.users.get(o.userid));
            return new BackendServer.Reply(200, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
        });
        // The caller's orders, newest first (the app's PayRecordInfo); status 0 = paid, 1 = unpaid.
        s.on("/pay/get/record", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Order o : st.orders) {
                if (o.userid.equals(c.user.guid)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("productid", o.goodstype);
                    m.put("purchasedate", String.valueOf(o.createtime));
                    m.put("status", o.paid ? 0 : 1);
                    out.add(0, m);
                }
            }
            return ok(out);
        });
    }

    private static Store.Order newOrder(Store st, BackendServer.Call c, String paytype) {
        int goodstype = c.getInt("goodstype", 0);
        if (goodstype < 1 || goodstype > 3) {
            return null;
        }
        Store.Order o = new Store.Order();
        o.guid = st.newId("o");
        o.userid = c.user.guid;
        o.goodstype = goodstype;
        o.paytype = paytype;
        o.createtime = System.currentTimeMillis();
        st.orders.add(o);
        return o;
    }

    private static Store.Order find(Store st, String guid) {
        for (Store.Order o : st.orders) {
            if (o.guid.equals(guid)) {
                return o;
            }
        }
        return null;
    }

    /** Marks the order paid once and extends the buyer's membership by its term, from its end or from now. */
    private static void pay(Store.Order o, Store.User u) {
        if (o.paid) {
            return;
        }
        o.paid = true;
        long from = System.currentTimeMillis();
        if (u.usertype == PAID_VIP && !u.expirydate.isEmpty()) {
            from = Math.max(from, Long.parseLong(u.expirydate));
        }
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(from);
        end.add(Calendar.MONTH, o.goodstype == 1 ? 1 : o.goodstype == 2 ? 3 : 12);
        u.usertype = PAID_VIP;
        u.expirydate = String.valueOf(end.getTimeInMillis());
    }

    private static String price(int goodstype) {
        return goodstype == 1 ? "15.00" : goodstype == 2 ? "40.00" : "150.00";
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
