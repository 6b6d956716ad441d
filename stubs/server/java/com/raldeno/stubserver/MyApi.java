// Stand-in for the app's backend: the personal centre (balance and counts, profile and avatar, invite code,
// balance and score history, recharge packages and recharge orders, coupons, notices, feedback and the
// expert application).
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.market.marketenum.OrderStatusEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.raldeno.base.network.ServerUrlEnum.*;
import static com.raldeno.stubserver.CoreApi.list;

public class MyApi implements Api {

    @Override
    public void register(StubServer s) {
        State st = s.state();
        JSONObject seed = st.seed.getJSONObject("my");
        s.post(USER_GETRICH, r -> {
            Account a = r.user();
            JSONObject o = new JSONObject();
            o.put("userRich", a.balance.doubleValue());
            o.put("cartCount", OrderApi.cart(a).size());
            o.put("orderCount", (int) Orders.mine(st, a).stream().filter(x -> !x.getBooleanValue("recharge")).count());
            o.put("userScore", a.score);
            return o;
        });
        s.post(CHECK_IS_WRITE, r -> {
            JSONObject o = new JSONObject();
            o.put("refferStatus", r.user().refferCode.isEmpty() ? 1 : -1);
            return o;
        });
        s.post(ADD_REFFERCODE, r -> {
            Account a = r.user();
            String code = r.need("refferCode").trim();
            if (!a.refferCode.isEmpty()) {
                throw new Refusal("您已填写过邀请码");
            }
            if (!seed.getJSONArray("refferCodes").contains(code)) {
                throw new Refusal("邀请码不存在");
            }
            a.refferCode = code;
            return null;
        });
        s.post(USER_USERINFO, r -> r.user().toJson());
        s.post(UPLOAD_USERIMAGE, r -> {
            Account a = r.user();
            Req.Upload f = r.file("file");
            if (f == null || f.bytes.length == 0) {
                throw new Refusal("请选择头像图片");
            }
            String ext = f.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
            String path = "/upload/avatar/" + a.clientId + "-" + st.nextId() + ext;
            s.download(path, f.bytes);
            a.avatar = r.url(path);
            JSONObject o = new JSONObject();
            o.put("avatar", a.avatar);
            return o;
        });
        s.post(CHANGE_USERINFO, r -> {
            Account a = r.user();
            String nick = r.str("nickName");
            if (nick != null && nick.trim().isEmpty()) {
                throw new Refusal("昵称不能为空");
            }
            String sex = r.str("sex", "");
            if (!sex.isEmpty() && !sex.equals("男") && !sex.equals("女")) {
                throw new Refusal("性别只能是男或女");
            }
            String birth = r.str("birthday", "");
            if (!birth.isEmpty() && !birth.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                throw new Refusal("生日格式不正确");
            }
            if (nick != null) {
                a.nickname = nick.trim();
            }
            a.sex = sex;
            a.birthDay = birth;
            a.addr = r.str("addr", "");
            a.cityId = r.str("cityId", "");
            return a.toJson();
        });
        s.post(USER_GET_RICHLIST, r -> r.paged(r.user().rich));
        s.post(USER_GET_INTEGRALS, r -> {
            Account a = r.user();
            JSONObject o = new JSONObject();
            o.put("totalScore", a.score);
            o.put("listItems", a.scores);
            return o;
        });
        s.post(USER_GET_RECHARGES, r -> seed.getJSONArray("recharges"));
        s.post(USER_PRE_RECHARGE, r -> {
            Account a = r.user();
            int id = r.integer("rechargeId", -1);
            JSONObject p = list(seed.getJSONArray("recharges")).stream()
                    .filter(x -> x.getIntValue("id") == id).findFirst().orElseThrow(() -> new Refusal("充值套餐不存在"));
            JSONObject o = new JSONObject();
            o.put("type", "6");
            o.put("recharge", true);
            o.put("clientId", a.clientId);
            o.put("orderStatus", 0);
            o.put("totalAmount", new BigDecimal(p.getString("money")));
            o.put("orderName", "账户充值" + p.getString("money") + "元");
            Orders.add(st, o);
            JSONObject info = new JSONObject();
            info.put("orderId", o.getString("orderId"));
            info.put("orderName", o.getString("orderName"));
            info.put("totalAmount", p.getString("money"));
            return info;
        });
        s.post(COUPON_LIST, r -> {
            int status = r.integer("status", 0);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : OrderApi.coupons(r.user())) {
                if (OrderApi.live(c) == (status == 0)) {
                    out.add(c);
                }
            }
            return r.paged(out);
        });
        s.post(USER_NOTICE, r -> r.paged(notices(st, r.user())));
        // "用户阅读消息": the notice is read (MessageReadEnum 2 已读), whatever dealFlag the app sends
        s.post(USER_READ_NOTICE, r -> {
            notice(st, r).put("dealFlag", 2);
            return null;
        });
        s.post(USER_DEL_NOTICE, r -> {
            notices(st, r.user()).remove(notice(st, r));
            return null;
        });
        s.post(APPLY_FEEDBACK, r -> {
            String content = r.str("content", "");
            if (content.isEmpty()) {
                throw new Refusal("请输入反馈信息");
            }
            Account a = r.optUser();
            JSONObject f = new JSONObject();
            f.put("clientId", a == null ? "" : a.clientId);
            f.put("content", content);
            f.put("time", System.currentTimeMillis());
            st.area("feedback", ArrayList<JSONObject>::new).add(f);
            return null;
        });
        s.post(CHECK_APPLY_EXPERT, r -> {
            JSONObject ap = r.user().data("expertApply", JSONObject::new);
            JSONObject o = new JSONObject();
            o.put("applyStatus", ap.isEmpty() ? -1 : ap.getIntValue("status"));
            return o;
        });
        s.post(APPLY_EXPERT, r -> {
            JSONObject ap = r.user().data("expertApply", JSONObject::new);
            String des = r.need("des");
            if (des.length() > 200) {
                throw new Refusal("说明内容最多200个字");
            }
            if (r.files.size() > 9) {
                throw new Refusal("最多上传9张图片");
            }
            if (!ap.isEmpty() && ap.getIntValue("status") != 2) {
                throw new Refusal("您已提交申请，请勿重复提交");
            }
            JSONArray images = new JSONArray();
            for (Req.Upload f : r.files.values()) {
                String path = "/upload/expert/apply-" + st.nextId() + ".jpg";
                s.download(path, f.bytes);
                images.add(r.url(path));
            }
            ap.put("des", des);
            ap.put("cityId", r.str("cityId", ""));
            ap.put("images", images);
            ap.put("status", 0); // 待审核
            return null;
        });
    }

    /** The user's notices, newest first: a welcome notice, then one per status an order of theirs reached. */
    static List<JSONObject> notices(State st, Account a) {
        List<JSONObject> list = a.data("notices", ArrayList::new);
        Set<String> seen = a.data("noticeKeys", LinkedHashSet::new);
        if (seen.add("welcome")) {
            list.add(0, notice(st, 1, "欢迎您，" + a.nickname + "！完善个人资料并每日签到可获得积分。"));
        }
        List<JSONObject> orders = Orders.mine(st, a);
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            int status = o.getIntValue("orderStatus");
            if (!o.getBooleanValue("recharge") && seen.add(o.getString("orderId") + ":" + status)) {
                list.add(0, notice(st, status == 2 && !"1".equals(o.getString("type")) ? 2 : 3,
                        "您的订单" + o.getString("orderSn") + "：" + OrderStatusEnum.getOrderStatusName(status)));
            }
        }
        return list;
    }

    private static JSONObject notice(State st, int type, String content) {
        JSONObject n = new JSONObject();
        n.put("noticeId", String.valueOf(st.nextId()));
        n.put("type", type);
        n.put("content", content);
        n.put("dealFlag", 1);
        return n;
    }

    /** The caller's notice named by "noticeId". */
    private static JSONObject notice(State st, Req r) {
        String id = r.need("noticeId");
        return notices(st, r.user()).stream().filter(n -> id.equals(n.getString("noticeId")))
                .findFirst().orElseThrow(() -> new Refusal("消息不存在"));
    }
}
