// Stand-in for the app's backend: the one store of all orders (shop "0", massage "1", medicine "3",
// VIP "6", recharges), used by every area. Each order is a JSONObject with the keys of the app's
// MallOrder bean: orderId, orderSn, type, orderStatus (OrderStatusEnum code), clientId, totalAmount,
// postFee, goodsList [{goodsId, goodsImg, goodsName, spec, price, quantity}], reviewStatus, times …
// A recharge order is type "6" with "recharge": true (paid only through billing, never by balance).
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Orders {
    private Orders() {
    }

    static Map<String, JSONObject> all(State st) {
        return st.area("orders", LinkedHashMap::new);
    }

    /** Stores a new order: gives it orderId, orderSn, formattedAddTime and reviewStatus 0 when absent. */
    public static JSONObject add(State st, JSONObject o) {
        long id = st.nextId();
        o.putIfAbsent("orderId", String.valueOf(id));
        o.putIfAbsent("orderSn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        o.putIfAbsent("formattedAddTime", now());
        o.putIfAbsent("reviewStatus", 0);
        all(st).put(o.getString("orderId"), o);
        return o;
    }

    /** The order, or null. */
    public static JSONObject get(State st, String orderId) {
        return orderId == null ? null : all(st).get(orderId);
    }

    /** The user's orders, newest first. */
    public static List<JSONObject> mine(State st, Account a) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all(st).values()) {
            if (a.clientId.equals(o.getString("clientId"))) {
                out.add(0, o);
            }
        }
        return out;
    }

    /** The caller's own order named by the "orderId" parameter; refused when absent or another user's. */
    public static JSONObject own(Req r) {
        Account a = r.user();
        JSONObject o = get(r.state, r.need("orderId"));
        if (o == null || !a.clientId.equals(o.getString("clientId"))) {
            throw new Refusal("订单不存在");
        }
        return o;
    }

    /** The status an order of this type takes once paid. */
    static int paidStatus(JSONObject o) {
        switch (o.getString("type")) {
            case "1":
                return 2; // 推拿：付款后等待上门服务，服务后确认
            case "6":
                return 8; // 专家预约：已付款
            default:
                return 1; // 商城、中药：待发货
        }
    }

    /** Pays an unpaid order from the user's balance; refused when the balance is short. */
    static void payFromBalance(Account a, JSONObject o) {
        if (o.getBooleanValue("recharge")) {
            throw new Refusal("充值订单不能使用余额支付");
        }
        BigDecimal amount = o.getBigDecimal("totalAmount");
        if (a.balance.compareTo(amount) < 0) {
            throw new Refusal("余额不足，请先充值");
        }
        a.balance = a.balance.subtract(amount);
        Account.record(a.rich, "订单支付 " + o.getString("orderSn"), "-" + OrderApi.money(amount));
        o.put("orderStatus", paidStatus(o));
        o.put("formattedPaymentTime", now());
    }

    /** The back office's order named by "orderId": of this type and status, refused otherwise. */
    static JSONObject at(Req r, String type, int status, String refusal) {
        JSONObject o = get(r.state, r.need("orderId"));
        if (o == null || !type.equals(o.getString("type")) || o.getIntValue("orderStatus") != status) {
            throw new Refusal(refusal);
        }
        return o;
    }

    /** The back office ships a paid order. */
    static Object ship(JSONObject o) {
        o.put("orderStatus", 2);
        o.put("formattedPostTime", now());
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
