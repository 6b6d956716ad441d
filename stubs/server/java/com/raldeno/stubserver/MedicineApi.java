// Stand-in for the app's backend: herbal medicine orders (by prescription photos or a typed list), the
// user's confirmation of a priced order, the share coupon, and two back-office actions the app never
// calls (the pharmacy pricing an order 6 → 7, shipping a paid one 1 → 2). Orders live in Orders.
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.raldeno.base.network.ServerUrlEnum.*;
import static com.raldeno.stubserver.CoreApi.list;
import static com.raldeno.stubserver.OrderApi.money;

public class MedicineApi implements Api {

    @Override
    public void register(StubServer s) {
        State st = s.state();
        JSONObject seed = st.seed.getJSONObject("medicine");
        s.post(MEDICION_ADD_ORDER, r -> {
            Account a = r.user();
            String cat = r.str("traditionalType", "");
            if (!MarketApi.isCategory(st, "3", cat)) {
                throw new Refusal("请选择类型");
            }
            JSONObject o = new JSONObject();
            List<JSONObject> lines = new ArrayList<>();
            List<String> images = new ArrayList<>();
            int count = 0;
            int mode = r.integer("paymentType", -1);
            if (mode == 0) {
                for (int i = 0; r.file("image" + i) != null; i++) {
                    if (r.file("image" + i).bytes.length == 0) {
                        throw new Refusal("图片上传失败");
                    }
                    images.add("/upload/medicine/" + st.nextId() + ".jpg");
                }
                if (images.isEmpty()) {
                    throw new Refusal("请上传图片");
                }
                if (images.size() > 9) {
                    throw new Refusal("您最多选择9张图片");
                }
                for (int i = 0; i < images.size(); i++) {
                    r.server.download(images.get(i), r.file("image" + i).bytes);
                }
                count = 1; // one prescription
            } else if (mode == 1) {
                JSONArray sent;
                try {
                    sent = JSON.parseArray(r.str("goodsList", "[]"));
                } catch (RuntimeException e) {
                    throw new Refusal("参数错误：goodsList");
                }
                if (sent.isEmpty()) {
                    throw new Refusal("请添加选项");
                }
                for (int i = 0; i < sent.size(); i++) {
                    JSONObject m = sent.getJSONObject(i);
                    String name = m.getString("goodsId") == null ? "" : m.getString("goodsId").trim();
                    int qty;
                    try {
                        qty = Integer.parseInt(String.valueOf(m.get("quantity")).trim());
                    } catch (NumberFormatException e) {
                        qty = 0;
                    }
                    if (name.isEmpty()) {
                        throw new Refusal("请输入药品名称");
                    }
                    if (qty < 1) {
                        throw new Refusal(name + "的数量不正确");
                    }
                    JSONObject l = new JSONObject();
                    l.put("goodsId", name);
                    l.put("goodsName", name);
                    l.put("spec", m.getString("spec") == null || m.getString("spec").isEmpty() ? "g" : m.getString("spec"));
                    l.put("quantity", qty);
                    lines.add(l);
                    count += qty;
                }
            } else {
                throw new Refusal("参数错误：paymentType");
            }
            o.put("type", "3");
            o.put("clientId", a.clientId);
            o.put("avatar", a.avatar);
            o.put("orderStatus", 6);
            o.put("paymentType", mode);
            o.put("traditionalType", cat);
            o.put("memo", r.str("memo", ""));
            o.put("images", String.join(",", images));
            o.put("goodsList", lines);
            o.put("productTotalQuantity", count);
            o.put("phone", r.str("phone", a.phone));
            o.put("cityId", r.str("cityId", ""));
            o.put("bnytAddr", seed.getString("pharmacyAddr"));
            // the user's default address is offered as the receiver
            JSONObject d = OrderApi.defaultAddress(a);
            if (d != null) {
                o.put("name", d.getString("name"));
                o.put("phone", d.getString("phone"));
                o.put("address", d.getString("detailAddress"));
                o.put("cityId", d.getString("cityId"));
            }
            return Orders.add(st, o).getString("orderId");
        });
        s.post(MEDICINE_CONFIRM, r -> {
            JSONObject o = Orders.own(r);
            if (!"3".equals(o.getString("type")) || o.getIntValue("orderStatus") != 7) {
                throw new Refusal("订单状态已变更，请刷新");
            }
            List<JSONObject> offered = list(o.getJSONArray("offered"));
            List<String> codes = r.str("postType", "").isEmpty() ? List.of() : Arrays.stream(r.str("postType").split(",")).distinct().toList();
            boolean send = codes.contains("1");
            if (send != (r.integer("takeFlag", 2) == 1)) {
                throw new Refusal("参数错误：takeFlag");
            }
            BigDecimal total = o.getBigDecimal("drugAmount");
            JSONArray chosen = new JSONArray();
            for (String c : codes) {
                int i = c.equals("1") ? -1 : parse(c) - 2;
                if (i >= offered.size() || i < -1) {
                    throw new Refusal("加工方式不存在");
                }
                if (i >= 0) {
                    chosen.add(offered.get(i));
                    total = total.add(offered.get(i).getBigDecimal("price"));
                }
            }
            if (send) {
                String address = r.str("address", ""), name = r.str("name", "");
                if (address.isEmpty() || name.isEmpty()) {
                    throw new Refusal("请选择收货地址");
                }
                o.put("address", address);
                o.put("name", name);
                JSONObject dic = new JSONObject();
                dic.put("name", "送药");
                dic.put("price", o.getBigDecimal("sendFee"));
                chosen.add(dic);
                total = total.add(o.getBigDecimal("sendFee"));
            } else {
                o.remove("address");
                o.remove("name");
            }
            o.put("phone", r.str("phone", o.getString("phone")));
            o.put("cityId", r.str("cityId", o.getString("cityId")));
            o.put("takeFlag", send ? 1 : 2);
            o.put("list", chosen);
            o.put("totalAmount", money(total));
            o.put("orderStatus", 0);
            JSONObject info = new JSONObject();
            info.put("orderId", o.getString("orderId"));
            info.put("totalAmount", money(total));
            return info;
        });
        s.post(MEDICINE_SHARE, r -> {
            JSONObject c = seed.getJSONObject("shareCoupon");
            if (c == null) {
                return null;
            }
            JSONObject d = new JSONObject();
            d.put("value", "我在中药到家分享了订单，领取" + c.getBigDecimal("price").stripTrailingZeros().toPlainString()
                    + "元" + c.getString("typeName") + "，满" + c.getString("conditions") + "元可用");
            d.put("couponId", c.getString("couponId"));
            return d;
        });
        s.post(MEDICINE_SHARE_GETCOUPOIN, r -> {
            Account a = r.user();
            JSONObject c = seed.getJSONObject("shareCoupon");
            if (c == null || !c.getString("couponId").equals(r.str("couponId"))) {
                throw new Refusal("优惠券不存在");
            }
            List<JSONObject> mine = OrderApi.coupons(a);
            if (mine.stream().anyMatch(x -> c.getString("couponId").equals(x.getString("couponId")))) {
                throw new Refusal("您已领取过该优惠券");
            }
            long now = System.currentTimeMillis();
            JSONObject u = new JSONObject();
            u.put("couponId", c.getString("couponId"));
            u.put("userCouponId", String.valueOf(st.nextId()));
            u.put("price", c.getBigDecimal("price"));
            u.put("typeName", c.getString("typeName"));
            u.put("conditions", c.getString("conditions"));
            u.put("status", 0);
            u.put("sendTime", now);
            u.put("endTime", now + c.getLongValue("days") * 24 * 3600 * 1000);
            mine.add(0, u);
            return null;
        });

        // ---- back office (never called by the app)
        // The pharmacy prices an order: `prices` gives each typed line's price (comma-separated, in
        // order), `amount` the price of a photo order; optional `sendFee` and `des`.
        s.post("/operator/medicine/price.do", r -> {
            JSONObject o = Orders.at(r, "3", 6, "只有未划价的中药订单才可划价");
            List<JSONObject> lines = list(o.getJSONArray("goodsList"));
            BigDecimal amount = BigDecimal.ZERO;
            if (lines.isEmpty()) {
                amount = yuan(r.dbl("amount", 0));
            } else {
                String[] prices = r.need("prices").split(",");
                if (prices.length != lines.size()) {
                    throw new Refusal("价格数量与药品数量不符");
                }
                for (int i = 0; i < prices.length; i++) {
                    BigDecimal p;
                    try {
                        p = yuan(Double.parseDouble(prices[i].trim()));
                    } catch (NumberFormatException e) {
                        throw new Refusal("价格格式不正确");
                    }
                    lines.get(i).put("price", p);
                    amount = amount.add(p);
                }
            }
            if (amount.signum() <= 0) {
                throw new Refusal("请填写价格");
            }
            o.put("drugAmount", amount);
            o.put("totalAmount", money(amount));
            o.put("sendFee", yuan(r.dbl("sendFee", seed.getDoubleValue("sendFee"))));
            o.put("offered", seed.getJSONArray("processes"));
            o.put("list", seed.getJSONArray("processes"));
            o.put("des", r.str("des", ""));
            o.put("orderStatus", 7);
            return null;
        });
        s.post("/operator/medicine/ship.do", r -> Orders.ship(Orders.at(r, "3", 1, "只有待发货的中药订单才可发货")));
    }

    private static int parse(String code) {
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            throw new Refusal("加工方式不存在");
        }
    }

    private static BigDecimal yuan(double d) {
        return money(BigDecimal.valueOf(d));
    }
}
