// Stand-in for the app's backend: booking hospital experts (hospitals, departments, doctors and their
// hours from the seed's "vip" key; VIP orders kept in the shared order store, type "6").
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.market.marketenum.OrderStatusEnum;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.raldeno.base.network.ServerUrlEnum.*;
import static com.raldeno.stubserver.CoreApi.list;

public class VipApi implements Api {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("H:mm");

    @Override
    public void register(StubServer s) {
        State st = s.state();
        JSONObject vip = st.seed.getJSONObject("vip");
        s.post(VIP_SEL_HOSPITAL, r -> {
            String city = r.str("cityId", ""), name = r.str("name", "");
            boolean top = "0".equals(r.str("rank"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject h : list(vip.getJSONArray("hospitals"))) {
                if ((city.isEmpty() || city.equals(h.getString("cityId"))) && h.getString("name").contains(name)
                        && (!top || "三级甲等".equals(h.getString("rank")))) {
                    JSONObject o = new JSONObject();
                    for (String k : new String[]{"hospitalId", "name", "rank"}) {
                        o.put(k, h.getString(k));
                    }
                    o.put("image", r.url(h.getString("image")));
                    o.put("num", h.getIntValue("num") + vipOrders(st, "hospitalId", h.getString("hospitalId")));
                    out.add(o);
                }
            }
            Comparator<JSONObject> byNum = Comparator.comparingInt(o -> o.getIntValue("num"));
            out.sort("1".equals(r.str("appoint")) ? byNum : byNum.reversed());
            JSONObject info = r.paged(out);
            info.put("photo", r.url(vip.getString("banner")));
            return info;
        });
        s.post(VIP_SEL_DEPARTMENT, r -> {
            JSONObject h = find(vip, "hospitals", "hospitalId", r.need("hospitalId"), "医院不存在");
            JSONArray offered = h.getJSONArray("departments");
            String pid = r.str("pid", "0");
            JSONArray out = new JSONArray();
            for (JSONObject d : list(vip.getJSONArray("departments"))) {
                String top = "0".equals(d.getString("pid")) ? d.getString("departmentId") : d.getString("pid");
                if (pid.equals(d.getString("pid")) && offered.contains(top)) {
                    JSONObject o = new JSONObject();
                    o.put("departmentId", d.getString("departmentId"));
                    o.put("name", d.getString("name"));
                    out.add(o);
                }
            }
            return out;
        });
        s.post(VIP_SEL_DOCTOR, r -> {
            LocalDate day = day(r.need("workDate"));
            JSONArray out = new JSONArray();
            for (JSONObject d : list(vip.getJSONArray("doctors"))) {
                if (d.getString("hospitalId").equals(r.str("hospitalId")) && d.getString("departmentId").equals(r.str("departmentId"))
                        && works(d, day)) {
                    out.add(doctor(r, st, vip, d, day));
                }
            }
            return out;
        });
        s.post(VIP_COUPON_LIST, r -> {
            return OrderApi.usableCoupons(r.user(), BigDecimal.valueOf(r.dbl("fee", 0)));
        });
        s.post(VIP_CONFIRM_ORDER, r -> {
            Account a = r.user();
            JSONObject d = find(vip, "doctors", "doctorId", r.need("expertId"), "专家不存在");
            LocalDate day = day(r.need("appointTime"));
            if (!works(d, day)) {
                throw new Refusal("该专家当天不出诊");
            }
            LocalTime at;
            try {
                at = LocalTime.parse(r.need("appointLength"), HM);
            } catch (RuntimeException e) {
                throw new Refusal("预约时段有误");
            }
            String[] hours = d.getString("hours").split("-");
            if (at.isBefore(LocalTime.parse(hours[0])) || at.isAfter(LocalTime.parse(hours[1]))) {
                throw new Refusal("预约时段不在出诊时间内");
            }
            if (LocalDateTime.of(day, at).isBefore(LocalDateTime.now())) {
                throw new Refusal("预约时间已过");
            }
            BigDecimal price = new BigDecimal(d.getString("price")), off = BigDecimal.ZERO;
            JSONObject coupon = null;
            if (!r.str("userCouponId", "").isEmpty()) {
                coupon = OrderApi.coupon(a, "userCouponId", r.str("userCouponId"), price);
                off = coupon.getBigDecimal("price").min(price);
                coupon.put("status", 1);
            }
            JSONObject h = find(vip, "hospitals", "hospitalId", d.getString("hospitalId"), "医院不存在");
            JSONObject o = new JSONObject();
            o.put("type", "6");
            o.put("clientId", a.clientId);
            o.put("orderStatus", OrderStatusEnum.WAITPAYMENT.getCode());
            o.put("name", r.str("name", a.phone));
            o.put("doctorId", d.getString("doctorId"));
            o.put("doctorName", d.getString("name"));
            o.put("hospitalId", h.getString("hospitalId"));
            o.put("hospitalName", h.getString("name"));
            o.put("hospitalDepartmentName", department(vip, d));
            o.put("appointTime", day.format(DAY));
            o.put("appointLength", at.format(HM));
            o.put("totalAmount", price.subtract(off));
            o.put("postFee", off);
            if (coupon != null) {
                o.put("userCouponId", coupon.getString("userCouponId"));
            }
            Orders.add(st, o);
            JSONObject info = new JSONObject();
            info.put("orderId", o.getString("orderId"));
            info.put("orderSn", o.getString("orderSn"));
            return info;
        });
        s.post(VIP_SEL_ORDER_DETAIL, r -> {
            String sn = r.str("orderSn", "");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject o : Orders.mine(st, r.user())) {
                if (isVip(o) && (sn.isEmpty() || sn.equals(o.getString("orderSn")))) {
                    JSONObject v = (JSONObject) o.clone();
                    v.put("statusName", OrderStatusEnum.getOrderStatusName(o.getIntValue("orderStatus")));
                    mine.add(v);
                }
            }
            if (!sn.isEmpty() && mine.isEmpty()) {
                throw new Refusal("订单不存在");
            }
            return r.paged(mine).get("listItems");
        });
        s.post(VIP_DEL_ORDER, r -> {
            JSONObject o = Orders.own(r);
            if (!isVip(o)) {
                throw new Refusal("订单不存在");
            }
            if (o.getIntValue("orderStatus") == OrderStatusEnum.WAITPAYMENT.getCode()) {
                throw new Refusal("待付款订单不能删除");
            }
            Orders.all(st).remove(o.getString("orderId"));
            return null;
        });
    }

    private static boolean isVip(JSONObject o) {
        return "6".equals(o.getString("type")) && !o.getBooleanValue("recharge");
    }

    /** Bookings made here for the hospital or doctor (key hospitalId/doctorId). */
    private static int vipOrders(State st, String key, String id) {
        int n = 0;
        for (JSONObject o : Orders.all(st).values()) {
            n += isVip(o) && id.equals(o.getString(key)) ? 1 : 0;
        }
        return n;
    }

    private static JSONObject find(JSONObject vip, String kind, String key, String id, String missing) {
        return CoreApi.find(list(vip.getJSONArray(kind)), key, id, missing);
    }

    private static LocalDate day(String s) {
        try {
            return LocalDate.parse(s.trim(), DAY);
        } catch (RuntimeException e) {
            throw new Refusal("日期格式不正确");
        }
    }

    private static boolean works(JSONObject d, LocalDate day) {
        return d.getString("days").indexOf('0' + day.getDayOfWeek().getValue()) >= 0;
    }

    private static String department(JSONObject vip, JSONObject d) {
        return find(vip, "departments", "departmentId", d.getString("departmentId"), "科室不存在").getString("name");
    }

    /** A Doctor row with its hours on the day. */
    private static JSONObject doctor(Req r, State st, JSONObject vip, JSONObject d, LocalDate day) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"doctorId", "name", "title", "goodat", "intro", "price"}) {
            o.put(k, d.getString(k));
        }
        o.put("image", r.url(d.getString("image")));
        o.put("level", d.getIntValue("level"));
        o.put("allocatedQuantity", d.getIntValue("allocatedQuantity") + vipOrders(st, "doctorId", d.getString("doctorId")));
        o.put("hospitalName", find(vip, "hospitals", "hospitalId", d.getString("hospitalId"), "医院不存在").getString("name"));
        o.put("departmentName", department(vip, d));
        String[] hours = d.getString("hours").split("-");
        String date = day.format(DateTimeFormatter.ISO_LOCAL_DATE);
        o.put("startTime", date + " " + hours[0]);
        o.put("endTime", date + " " + hours[1]);
        return o;
    }
}
