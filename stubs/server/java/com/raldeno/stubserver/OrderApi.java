// Stand-in for the app's backend: carts, addresses, placing shop and massage orders, paying (balance for
// real, billing payloads for Alipay/WeChat/UnionPay), the order list/detail/status moves and reviews,
// plus two back-office actions the app never calls (shipping, an expert taking a massage order).
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.raldeno.base.utility.MD5;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.raldeno.base.network.ServerUrlEnum.*;
import static com.raldeno.stubserver.CoreApi.list;

/**
 * Serves cart, address, order-placing, payment, order-list and review calls from in-memory data.
 * Carts, addresses and coupons are lists kept in each Account's data, goods come from MarketApi,
 * and orders go into the shared Orders store. register binds each endpoint to a handler that reads
 * parameters through Req and rejects bad input by throwing Refusal. Placing an order passes the
 * sent lines through sent, lines and totals, which price them from the catalogue and check stock
 * through stock. ORDER_CONFIRM makes all its checks before it takes stock, marks the coupon used
 * and drops the sent cart lines.
 */
public class OrderApi implements Api {

    /** The user's cart lines: {cartId, goodsId, spec, count, type}. */
    public static List<JSONObject> cart(Account a) {
        return a.data("cart", ArrayList::new);
    }

    /** The user's addresses (MallReceiver keys). */
    public static List<JSONObject> addresses(Account a) {
        return a.data("addresses", ArrayList::new);
    }

    /** The user's coupons, shared with the personal centre: {couponId, userCouponId, price, conditions, status 0 usable/1 used, endTime ms …}. */
    public static List<JSONObject> coupons(Account a) {
        return a.data("coupons", ArrayList::new);
    }

    @Override
    public void register(StubServer s) {
        State st = s.state();
        // ---- cart
        s.post(CART_ADD, r -> {
            Account a = r.user();
            JSONObject g = MarketApi.need(st, r.need("goodsId"), r.str("type", "0"));
            String spec = r.need("spec");
            int count = Math.max(1, r.integer("count", 1));
            for (JSONObject c : cart(a)) {
                if (c.getString("goodsId").equals(g.getString("goodsId")) && spec.equals(c.getString("spec"))) {
                    count += c.getIntValue("count");
                    stock(g, spec, count);
                    c.put("count", count);
                    return null;
                }
            }
            stock(g, spec, count);
            JSONObject c = new JSONObject();
            c.put("cartId", String.valueOf(st.nextId()));
            c.put("goodsId", g.getString("goodsId"));
            c.put("spec", spec);
            c.put("count", count);
            c.put("type", g.getString("type"));
            cart(a).add(0, c);
            return null;
        });
        s.post(CART_LIST, r -> {
            String type = r.str("type", "0");
            JSONArray out = new JSONArray();
            for (JSONObject c : cart(r.user())) {
                if (type.equals(c.getString("type"))) {
                    JSONObject g = MarketApi.goods(st, c.getString("goodsId"));
                    JSONObject o = new JSONObject();
                    o.put("cartId", c.getString("cartId"));
                    o.put("goodsId", c.getString("goodsId"));
                    o.put("goodsName", g.getString("name"));
                    o.put("goodsImg", r.url(g.getString("thumbnailUrl")));
                    o.put("spec", c.getString("spec"));
                    o.put("price", money(stock(g, c.getString("spec"), 0).getBigDecimal("price")));
                    o.put("count", c.getIntValue("count"));
                    out.add(o);
                }
            }
            return out;
        });
        s.post(CART_DEL, r -> {
            List<String> ids = Arrays.asList(r.need("cartIds").split(","));
            cart(r.user()).removeIf(c -> ids.contains(c.getString("cartId")));
            return null;
        });
        s.post(CART_EDIT_NUM, r -> {
            List<JSONObject> cart = cart(r.user());
            JSONArray edits = JSON.parseArray(r.need("cartsInfo"));
            for (int i = 0; i < edits.size(); i++) {
                JSONObject e = edits.getJSONObject(i);
                if (e.getIntValue("count") < 1) {
                    throw new Refusal("商品数量不能小于1");
                }
                for (JSONObject c : cart) {
                    if (c.getString("cartId").equals(e.getString("cartId"))) {
                        stock(MarketApi.goods(st, c.getString("goodsId")), c.getString("spec"), e.getIntValue("count"));
                        c.put("count", e.getIntValue("count"));
                    }
                }
            }
            return null;
        });
        // ---- addresses
        s.post(USER_ADDRESS_LIST, r -> {
            boolean onlyDefault = "1".equals(r.str("isDefault"));
            JSONArray out = new JSONArray();
            for (JSONObject d : addresses(r.user())) {
                if (!onlyDefault || d.getIntValue("isDefault") == 1) {
                    out.add(d);
                }
            }
            return out;
        });
        s.post(USER_AE_ADDRESS, r -> {
            Account a = r.user();
            String phone = CoreApi.phone(r, "phone");
            JSONObject d = null;
            if (r.str("receiverId") != null) {
                d = address(a, r.str("receiverId"));
            } else {
                d = new JSONObject();
                d.put("receiverId", String.valueOf(st.nextId()));
                addresses(a).add(d);
            }
            d.put("name", r.need("name"));
            d.put("phone", phone);
            d.put("area", r.need("area"));
            d.put("address", r.need("address"));
            d.put("detailAddress", d.getString("area") + d.getString("address"));
            d.put("cityId", r.integer("cityId", 0));
            d.put("lat", r.dbl("lat", 0));
            d.put("lng", r.dbl("lng", 0));
            // the first address is the default one
            setDefault(a, r.integer("isDefault", 0) == 1 || addresses(a).size() == 1 ? d : null, d);
            return null;
        });
        s.post(USER_DEFAULT_ADDRESS, r -> {
            Account a = r.user();
            JSONObject d = address(a, r.need("receiveId"));
            setDefault(a, d, d);
            return null;
        });
        s.post(USER_DEL_ADDRESS, r -> {
            List<String> ids = Arrays.asList(r.need("ids").split(","));
            addresses(r.user()).removeIf(d -> ids.contains(d.getString("receiverId")));
            return null;
        });
        // ---- placing an order
        s.post(ORDER_PREPARE, r -> {
            Account a = r.user();
            String type = r.str("type", "0");
            JSONObject t = totals(st, type, lines(st, sent(r), type));
            JSONObject pre = new JSONObject();
            pre.put("totalCount", t.getString("count"));
            pre.put("totalAmount", t.getBigDecimal("total").toPlainString());
            pre.put("totalPostFee", t.getBigDecimal("postFee").toPlainString());
            JSONObject info = new JSONObject();
            info.put("preOrderDate", pre);
            JSONObject def = defaultAddress(a);
            if (def != null) {
                info.put("defaultReceiver", def);
            }
            if ("1".equals(type)) {
                info.put("coupons", usableCoupons(a, t.getBigDecimal("total")));
                JSONArray ex = new JSONArray();
                for (JSONObject e : list(st.seed.getJSONArray("massageExperts"))) {
                    JSONObject o = (JSONObject) e.clone();
                    o.put("avatar", r.url(e.getString("avatar")));
                    ex.add(o);
                }
                info.put("experts", ex);
            }
            return info;
        });
        s.post(ORDER_CONFIRM, r -> {
            Account a = r.user();
            String type = r.need("type");
            if (!"0".equals(type) && !"1".equals(type)) {
                throw new Refusal("参数错误：type");
            }
            JSONArray sent = sent(r);
            List<JSONObject> lines = lines(st, sent, type);
            JSONObject t = totals(st, type, lines);
            JSONObject o = new JSONObject();
            o.put("type", type);
            o.put("clientId", a.clientId);
            o.put("avatar", a.avatar);
            o.put("name", r.need("name"));
            o.put("phone", r.need("phone"));
            o.put("address", r.need("address"));
            o.put("cityId", r.str("cityId", ""));
            o.put("memo", r.str("memo", ""));
            o.put("goodsList", lines);
            o.put("productTotalQuantity", t.getIntValue("count"));
            o.put("postFee", t.getBigDecimal("postFee"));
            BigDecimal total = t.getBigDecimal("total");
            JSONObject coupon = null;
            if ("1".equals(type)) {
                String time = r.need("postTime");
                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    f.setLenient(false);
                    if (f.parse(time).getTime() <= System.currentTimeMillis()) {
                        throw new Refusal("预约时间必须大于当前时间");
                    }
                } catch (ParseException e) {
                    throw new Refusal("参数错误：postTime");
                }
                o.put("formattedPostTime", time);
                o.put("gender", r.str("gender", ""));
                o.put("lat", r.dbl("lat", 0));
                o.put("lng", r.dbl("lng", 0));
                if (r.str("expertId") != null) {
                    expert(st, o, r.str("expertId"));
                }
                if (r.str("couponId") != null) {
                    coupon = coupon(a, "couponId", r.str("couponId"), total);
                    total = total.subtract(coupon.getBigDecimal("price")).max(BigDecimal.ZERO);
                    o.put("preFee", coupon.getBigDecimal("price").stripTrailingZeros().toPlainString());
                }
            }
            // all checks passed: take stock, use the coupon, empty the cart lines
            for (JSONObject l : lines) {
                JSONObject g = MarketApi.goods(st, l.getString("goodsId"));
                JSONObject k = stock(g, l.getString("spec"), l.getIntValue("quantity"));
                k.put("stock", k.getIntValue("stock") - l.getIntValue("quantity"));
                g.put("salesCnt", g.getIntValue("salesCnt") + l.getIntValue("quantity"));
            }
            if (coupon != null) {
                coupon.put("status", 1);
            }
            List<String> cartIds = new ArrayList<>();
            for (int i = 0; i < sent.size(); i++) {
                cartIds.add(sent.getJSONObject(i).getString("cartId"));
            }
            cart(a).removeIf(c -> cartIds.contains(c.getString("cartId")));
            o.put("totalAmount", money(total));
            o.put("orderStatus", "1".equals(type) ? 5 : 0);
            Orders.add(st, o);
            JSONObject info = new JSONObject();
            info.put("orderSaved", true);
            info.put("orderId", o.getString("orderId"));
            info.put("totalAmount", money(total).toPlainString());
            return info;
        });
        // ---- paying
        s.post(ORDER_PAY, r -> {
            Account a = r.user();
            JSONObject o = Orders.own(r);
            int payType = r.integer("payType", 0);
            if (o.getIntValue("orderStatus") != 0) {
                throw new Refusal("订单不是待付款状态");
            }
            String fee = money(o.getBigDecimal("totalAmount")).toPlainString();
            String sn = o.getString("orderSn");
            JSONObject info = new JSONObject();
            // The Alipay, WeChat Pay and UnionPay branches only build a reply here and contact no
            // payment service. In those services the prepay id and the UnionPay tn are issued by
            // the service, but here both are derived from the order number, the WeChat appid and
            // partnerid are fixed strings, and the signatures are plain MD5 over a few fields.
            // None of these branches marks the order paid. Only payType 3, which pays from the
            // balance, changes the order's status.
            if (payType == 0) {
                String order = "out_trade_no=\"" + sn + "\"&subject=\"订单" + sn + "\"&total_fee=\"" + fee + "\"";
                info.put("payinfo", order + "&sign=\"" + MD5.GetMD5Code(order) + "\"&sign_type=\"MD5\"");
            } else if (payType == 1) {
                String nonce = MD5.GetMD5Code(sn + System.nanoTime()).substring(0, 16);
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                info.put("appid", "WX_APP_ID");
                info.put("partnerid", "stand-in");
                info.put("prepayid", "wx" + sn);
                info.put("noncestr", nonce);
                info.put("timestamp", ts);
                info.put("package", "Sign=WXPay");
                info.put("sign", MD5.GetMD5Code("wx" + sn + nonce + ts + fee));
            } else if (payType == 2) {
                info.put("tn", sn + System.currentTimeMillis() % 1000000);
            } else if (payType == 3) {
                Orders.payFromBalance(a, o);
            } else {
                throw new Refusal("参数错误：payType");
            }
            return info;
        });
        // ---- orders
        s.post(ORDER_LIST, r -> {
            Account a = r.user();
            String type = r.str("type", "0");
            Integer status = r.integer("orderStatus");
            Integer review = r.integer("reviewStatus");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : Orders.mine(st, a)) {
                if (type.equals(o.getString("type")) && !o.getBooleanValue("recharge")
                        && (status == null || status == o.getIntValue("orderStatus"))
                        && (review == null || review == o.getIntValue("reviewStatus"))) {
                    out.add(view(r, o));
                }
            }
            return r.paged(out);
        });
        s.post(ORDER_DETAIL, r -> view(r, Orders.own(r)));
        s.post(ORDER_CANCEL, r -> {
            JSONObject o = Orders.own(r);
            int status = o.getIntValue("orderStatus");
            if (status != 0 && status != 5 && status != 6 && status != 7) {
                throw new Refusal("该订单不能取消");
            }
            o.put("orderStatus", 4);
            return null;
        });
        s.post(ORDER_DEL, r -> {
            JSONObject o = Orders.own(r);
            int status = o.getIntValue("orderStatus");
            if (status != 3 && status != 4) {
                throw new Refusal("只有已取消或已完成的订单才可删除");
            }
            Orders.all(st).remove(o.getString("orderId"));
            return null;
        });
        s.post(ORDER_GET_GOODS, r -> {
            JSONObject o = Orders.own(r);
            if (o.getIntValue("orderStatus") != 2) {
                throw new Refusal("只有待收货的订单才可确认收货");
            }
            o.put("orderStatus", 3);
            o.put("formattedEndTime", Orders.now());
            return null;
        });
        // ---- reviews
        s.post(COMMENT_GET_GOODS, r -> {
            JSONObject o = reviewable(r);
            return view(r, o).getJSONArray("goodsList");
        });
        s.post(COMMENT_ORDER, r -> {
            Account a = r.user();
            JSONObject o = reviewable(r);
            JSONArray reviews = JSON.parseArray(r.need("reviewList"));
            if (reviews.isEmpty()) {
                throw new Refusal("评价内容不能为空");
            }
            for (int i = 0; i < reviews.size(); i++) {
                JSONObject v = reviews.getJSONObject(i);
                JSONObject rev = new JSONObject();
                rev.put("userName", a.nickname);
                rev.put("avatar", a.avatar);
                rev.put("score", Math.max(0, Math.min(5, v.getIntValue("score"))));
                rev.put("formattedAddTime", Orders.now());
                rev.put("spec", v.getString("spec"));
                rev.put("content", v.getString("content"));
                JSONObject g = MarketApi.goods(st, v.getString("goodsId"));
                if (g != null) {
                    JSONArray list = g.getJSONArray("reviews");
                    if (list == null) {
                        g.put("reviews", list = new JSONArray());
                    }
                    list.add(0, rev);
                }
                if (i == 0) {
                    o.put("orderReview", rev);
                }
                if (v.containsKey("expertDes")) {
                    o.put("expertStar", v.getIntValue("expertStar"));
                    o.put("expertDes", v.getString("expertDes"));
                }
            }
            o.put("reviewStatus", 1);
            return null;
        });
        // ---- back office (never called by the app)
        s.post("/operator/ship.do", r -> Orders.ship(Orders.at(r, "0", 1, "只有待发货的商城订单才可发货")));
        s.post("/operator/takeMassage.do", r -> {
            JSONObject o = Orders.at(r, "1", 5, "只有等待接单的推拿订单才可接单");
            String expertId = r.str("expertId", o.getString("expertId"));
            expert(st, o, expertId != null ? expertId
                    : st.seed.getJSONArray("massageExperts").getJSONObject(0).getString("clientId"));
            o.put("orderStatus", 0);
            return null;
        });
    }

    /** The "goodsList" parameter: [{goodsId, spec, quantity, cartId?}]. */
    private static JSONArray sent(Req r) {
        JSONArray sent;
        try {
            sent = JSON.parseArray(r.need("goodsList"));
        } catch (RuntimeException e) {
            throw new Refusal("参数错误：goodsList");
        }
        if (sent == null || sent.isEmpty()) {
            throw new Refusal("请选择商品");
        }
        return sent;
    }

    /** The sent order lines, priced from the catalogue. */
    private static List<JSONObject> lines(State st, JSONArray sent, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < sent.size(); i++) {
            JSONObject s = sent.getJSONObject(i);
            JSONObject g = MarketApi.need(st, s.getString("goodsId"), type);
            int qty = s.getIntValue("quantity");
            if (qty < 1) {
                throw new Refusal("商品数量不能小于1");
            }
            JSONObject k = stock(g, s.getString("spec"), qty);
            JSONObject l = new JSONObject();
            l.put("goodsId", g.getString("goodsId"));
            l.put("goodsName", g.getString("name"));
            l.put("goodsImg", g.getString("thumbnailUrl"));
            l.put("spec", k.getString("spec"));
            l.put("price", money(k.getBigDecimal("price")));
            l.put("quantity", qty);
            out.add(l);
        }
        return out;
    }

    /** {count, postFee, total = goods + postFee}: shop orders pay postage below the free-postage sum. */
    private static JSONObject totals(State st, String type, List<JSONObject> lines) {
        int count = 0;
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject l : lines) {
            count += l.getIntValue("quantity");
            sum = sum.add(l.getBigDecimal("price").multiply(BigDecimal.valueOf(l.getIntValue("quantity"))));
        }
        JSONObject rules = st.seed.getJSONObject("orderRules");
        BigDecimal post = "0".equals(type) && sum.compareTo(rules.getBigDecimal("freePostOver")) < 0
                ? rules.getBigDecimal("postFee") : BigDecimal.ZERO;
        JSONObject t = new JSONObject();
        t.put("count", count);
        t.put("postFee", post);
        t.put("total", money(sum.add(post)));
        return t;
    }

    /** The goods' spec with at least `count` in stock; refused otherwise. */
    private static JSONObject stock(JSONObject g, String spec, int count) {
        for (JSONObject k : list(g.getJSONArray("goodsStockList"))) {
            if (k.getString("spec").equals(spec)) {
                if (k.getIntValue("stock") < count) {
                    throw new Refusal(g.getString("name") + "（" + spec + "）库存不足");
                }
                return k;
            }
        }
        throw new Refusal("商品规格不存在");
    }

    /** Unused and unexpired. */
    static boolean live(JSONObject c) {
        return c.getIntValue("status") == 0
                && (c.get("endTime") == null || c.getLongValue("endTime") > System.currentTimeMillis());
    }

    /** A live coupon whose threshold (conditions) the total reaches. */
    static boolean usable(JSONObject c, BigDecimal total) {
        return live(c) && total.compareTo(new BigDecimal(c.getString("conditions") == null ? "0" : c.getString("conditions"))) >= 0;
    }

    /** The user's usable coupons for the total, as the app lists them. */
    static JSONArray usableCoupons(Account a, BigDecimal total) {
        JSONArray out = new JSONArray();
        for (JSONObject c : coupons(a)) {
            if (usable(c, total)) {
                JSONObject o = new JSONObject();
                o.put("couponId", c.getString("couponId"));
                o.put("userCouponId", c.getString("userCouponId"));
                o.put("price", c.getBigDecimal("price"));
                out.add(o);
            }
        }
        return out;
    }

    /** The user's coupon whose key equals id and that the total may use (the last such); refused otherwise. */
    static JSONObject coupon(Account a, String key, String id, BigDecimal total) {
        JSONObject coupon = null;
        for (JSONObject c : coupons(a)) {
            if (id.equals(c.getString(key)) && usable(c, total)) {
                coupon = c;
            }
        }
        if (coupon == null) {
            throw new Refusal("优惠券不可用");
        }
        return coupon;
    }

    /** The user's default address (the last one flagged), or null. */
    static JSONObject defaultAddress(Account a) {
        JSONObject def = null;
        for (JSONObject d : addresses(a)) {
            if (d.getIntValue("isDefault") == 1) {
                def = d;
            }
        }
        return def;
    }

    private static void expert(State st, JSONObject o, String expertId) {
        JSONObject e = CoreApi.find(list(st.seed.getJSONArray("massageExperts")), "clientId", expertId, "技师不存在");
        o.put("expertId", expertId);
        o.put("expertName", e.getString("name"));
        o.put("expertAvatar", e.getString("avatar"));
        o.put("expertLevel", e.getString("expertLevel"));
        o.put("expertPhone", e.getString("phone"));
    }

    private static JSONObject address(Account a, String receiverId) {
        return CoreApi.find(addresses(a), "receiverId", receiverId, "地址不存在");
    }

    /** Makes `def` the only default address; with def null, `d` just keeps its flag cleared. */
    private static void setDefault(Account a, JSONObject def, JSONObject d) {
        for (JSONObject x : addresses(a)) {
            if (def != null || x == d) {
                x.put("isDefault", x == def ? 1 : 0);
            }
        }
    }

    private static JSONObject reviewable(Req r) {
        JSONObject o = Orders.own(r);
        if (o.getIntValue("orderStatus") != 3) {
            throw new Refusal("订单完成后才可评价");
        }
        if (o.getIntValue("reviewStatus") != 0) {
            throw new Refusal("该订单已评价");
        }
        return o;
    }

    /** An order as the app reads it: image paths made absolute. */
    private static JSONObject view(Req r, JSONObject o) {
        JSONObject v = (JSONObject) JSON.parse(o.toJSONString());
        for (JSONObject l : list(v.getJSONArray("goodsList"))) {
            l.put("goodsImg", r.url(l.getString("goodsImg")));
        }
        v.put("expertAvatar", r.url(v.getString("expertAvatar")));
        if (v.getString("images") != null) {
            List<String> urls = new ArrayList<>();
            for (String i : v.getString("images").split(",")) {
                urls.add(r.url(i));
            }
            v.put("images", String.join(",", urls));
        }
        v.remove("recharge");
        return v;
    }

    static BigDecimal money(BigDecimal b) {
        return b.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

}
