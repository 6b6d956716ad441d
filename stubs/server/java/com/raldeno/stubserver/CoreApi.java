// Stand-in for the app's backend: accounts, sign-in, home slides and cities, version, lottery records,
// nearby stores, and the plain HTML pages the app opens by URL.
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import static com.raldeno.base.network.ServerUrlEnum.*;

public class CoreApi implements Api {

    @Override
    public void register(StubServer s) {
        State st = s.state();
        s.post(REGISTER_GET_CODE, r -> {
            String phone = phone(r, "mobile");
            if (st.byPhone.containsKey(phone)) {
                throw new Refusal("该手机号已注册");
            }
            st.sendCode(phone);
            return null;
        });
        s.post(FIND_PWD_GET_CODE, r -> {
            String phone = phone(r, "mobile");
            if (!st.byPhone.containsKey(phone)) {
                throw new Refusal("该手机号未注册");
            }
            st.sendCode(phone);
            return null;
        });
        s.post(CHECKOUT_CODE, r -> {
            checkCode(st, r.need("mobile"), r.str("noteCode"));
            return null;
        });
        s.post(USER_REGISTER, r -> {
            String phone = phone(r, "phone");
            if (st.byPhone.containsKey(phone)) {
                throw new Refusal("该手机号已注册");
            }
            checkCode(st, phone, r.str("noteCode"));
            st.addAccount(phone, r.need("password"));
            st.codes.remove(phone);
            return null;
        });
        s.post(USER_LOGIN, r -> {
            Account a = st.byPhone.get(r.str("phone", ""));
            if (a == null || !a.password.equalsIgnoreCase(r.str("password", ""))) {
                throw new Refusal("用户名或密码错误");
            }
            r.top("token", st.login(a));
            return a.toJson();
        });
        s.post(USER_FORGET_PWD, r -> {
            Account a = st.byPhone.get(r.need("phone"));
            if (a == null) {
                throw new Refusal("该手机号未注册");
            }
            checkCode(st, a.phone, r.str("noteCode"));
            a.password = r.need("pwd");
            st.codes.remove(a.phone);
            return null;
        });
        s.post(USER_CHANGEPWD, r -> {
            Account a = r.user();
            if (!a.password.equalsIgnoreCase(r.str("oldPwd", ""))) {
                throw new Refusal("原密码错误");
            }
            a.password = r.need("pwd");
            return null;
        });
        s.post(USER_SIGNIN, r -> {
            Account a = r.user();
            if (LocalDate.now().equals(a.lastSign)) {
                throw new Refusal("今日已签到");
            }
            int n = st.seed.getJSONObject("signin").getIntValue("score");
            a.lastSign = LocalDate.now();
            a.addScore(n, "每日签到");
            return n;
        });
        s.post(HOMEPAGE_GET_CITY, r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : sorted(st.seed.getJSONArray("cities"),
                    Comparator.comparing((JSONObject c) -> c.getString("charindex")).thenComparing(c -> c.getString("id")))) {
                JSONObject o = new JSONObject();
                o.put("id", c.getString("id"));
                o.put("name", c.getString("name"));
                o.put("charindex", c.getString("charindex"));
                out.add(o);
            }
            return out;
        });
        s.post(HOMEPAGE_SLIDE, r -> {
            JSONObject city = null;
            String cityId = r.str("cityId", "");
            double lat = r.dbl("lat", 0), lng = r.dbl("lng", 0);
            for (JSONObject c : list(st.seed.getJSONArray("cities"))) {
                if (cityId.isEmpty()) {
                    if (city == null || km(lat, lng, c) < km(lat, lng, city)) {
                        city = c;
                    }
                } else if (cityId.equals(c.getString("id"))) {
                    city = c;
                }
            }
            JSONArray slides = new JSONArray();
            for (JSONObject sl : list(st.seed.getJSONArray("slides"))) {
                if (city != null && city.getString("id").equals(sl.getString("cityId"))) {
                    JSONObject o = new JSONObject();
                    o.put("id", sl.get("id"));
                    o.put("imgurl", r.url(sl.getString("imgurl")));
                    o.put("type", sl.getIntValue("type"));
                    o.put("goodsId", sl.getString("goodsId"));
                    slides.add(o);
                }
            }
            JSONObject info = new JSONObject();
            info.put("list", slides);
            info.put("cityId", city == null ? "" : city.getString("id"));
            info.put("city", city == null ? "" : city.getString("name"));
            return info;
        });
        for (JSONObject v : list(st.seed.getJSONArray("versions"))) {
            s.download(v.getString("sysUrl"), ("stand-in update package, version "
                    + v.getString("sysVersioin") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        s.post(GET_VERSION, r -> {
            JSONObject v = find(list(st.seed.getJSONArray("versions")), "type", r.str("type", "1"), "暂无版本信息");
            JSONObject o = new JSONObject();
            o.put("sysVersioin", v.getString("sysVersioin"));
            o.put("sysType", v.getString("sysType"));
            o.put("sysUrl", v.getString("sysUrl"));
            return o;
        });
        s.post(TURNTABLE_WIN_RECORD, r -> r.paged(r.user().winRecords));
        s.post(NEAYBY_STORE, r -> {
            double lat = r.dbl("lat", 0), lng = r.dbl("lng", 0);
            List<JSONObject> stores = new ArrayList<>();
            for (JSONObject st0 : list(st.seed.getJSONArray("stores"))) {
                JSONObject o = store(r, st0);
                o.put("km", km(lat, lng, st0));
                o.put("distance", String.valueOf(Math.round(o.getDoubleValue("km") * 1000) / 1000.0));
                stores.add(o);
            }
            stores.sort(Comparator.comparingDouble(o -> o.getDoubleValue("km")));
            stores.forEach(o -> o.remove("km"));
            return r.paged(stores);
        });
        s.post(NEARBY_DETAIL, r -> {
            JSONArray out = new JSONArray();
            for (JSONObject st0 : list(st.seed.getJSONArray("stores"))) {
                if (st0.getString("storeId").equals(r.str("storeId"))) {
                    out.add(store(r, st0));
                }
            }
            return out;
        });

        // pages the app opens in a WebView
        s.page(REGISTER_INFO, r -> html("注册声明", "<p>注册即表示您同意本平台的用户服务条款与隐私政策。</p>"
                + "<p>您的手机号仅用于登录、找回密码与订单通知。</p>"));
        s.page(TURNTABLE, r -> {
            Account a = r.optUser();
            if (a == null) {
                return html("幸运大转盘", "<p>请先登录后参与抽奖。</p>");
            }
            String drawn = "1".equals(r.str("draw")) ? draw(st, a) : "";
            return html("幸运大转盘", drawn + "<p>" + esc(a.nickname) + "，您当前积分：" + a.score + "</p><p>中奖记录 "
                    + a.winRecords.size() + " 条。</p><p><a href=\"?clientId=" + a.clientId + "&amp;token=" + a.token
                    + "&amp;draw=1\">抽奖（消耗" + st.seed.getJSONObject("turntable").getIntValue("cost") + "积分）</a></p>");
        });
        s.page(TURNTABLE_RULE, r -> html("抽奖规则", "<p>每次抽奖消耗积分，奖品以中奖记录为准。</p>"));
        s.page(JIFEN_RULE, r -> html("积分规则", "<p>每日签到可获得 "
                + st.seed.getJSONObject("signin").getIntValue("score") + " 积分，每天限签到一次。</p>"));
        s.page(ABOUT_US, r -> html("关于我们", "<p>健康商城、上门推拿、中药到家与专家预约服务。</p>"));
        s.page(SUPPORT, r -> html("技术支持", "<p>如遇问题请在“意见反馈”中留言。</p>"));
        s.page(SHARE, r -> html("分享软件", invite(st, r)));
        s.page(SOFT_SHARE, r -> html("软件分享", invite(st, r)));
    }

    /** One spin of the wheel: spends the cost in points, records a random prize (points prizes are added). */
    private static String draw(State st, Account a) {
        JSONObject t = st.seed.getJSONObject("turntable");
        int cost = t.getIntValue("cost");
        if (a.score < cost) {
            return "<p>积分不足，无法抽奖。</p>";
        }
        a.addScore(-cost, "大转盘抽奖");
        JSONArray prizes = t.getJSONArray("prizes");
        JSONObject p = prizes.getJSONObject(ThreadLocalRandom.current().nextInt(prizes.size()));
        if (p.getIntValue("score") > 0) {
            a.addScore(p.getIntValue("score"), "大转盘中奖");
        }
        LocalDateTime now = LocalDateTime.now();
        JSONObject rec = new JSONObject();
        rec.put("showTime_day", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        rec.put("showTime_sed", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        rec.put("prize", p.getString("prize"));
        rec.put("detail", p.getString("detail"));
        rec.put("showScore", "-" + cost + "积分");
        a.winRecords.add(0, rec);
        return "<p>恭喜您抽中：" + esc(p.getString("prize")) + "（" + esc(p.getString("detail")) + "）</p>";
    }

    static String phone(Req r, String key) {
        String phone = r.need(key).trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("手机号码格式不正确");
        }
        return phone;
    }

    private static void checkCode(State st, String phone, String code) {
        if (!st.codeMatches(phone, code)) {
            throw new Refusal("验证码错误");
        }
    }

    private static JSONObject store(Req r, JSONObject s) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"storeId", "storeName", "adress", "phone", "intro"}) {
            o.put(k, s.getString(k));
        }
        o.put("photo", r.url(s.getString("photo")));
        return o;
    }

    /** Great-circle distance in km (haversine) from lat/lng to an item with lat/lng. */
    static double km(double lat, double lng, JSONObject to) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(to.getDoubleValue("lat"));
        double dp = p2 - p1, dl = Math.toRadians(to.getDoubleValue("lng") - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The first item whose key equals id; refused with `missing` otherwise. */
    static JSONObject find(List<JSONObject> items, String key, String id, String missing) {
        for (JSONObject o : items) {
            if (id.equals(o.getString(key))) {
                return o;
            }
        }
        throw new Refusal(missing);
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getJSONObject(i));
            }
        }
        return out;
    }

    private static List<JSONObject> sorted(JSONArray a, Comparator<JSONObject> c) {
        List<JSONObject> l = list(a);
        l.sort(c);
        return l;
    }

    private static String invite(State st, Req r) {
        Account a = st.byId.get(r.str("clientId", ""));
        return a == null ? "<p>下载应用，注册即可使用。</p>" : "<p>来自 " + esc(a.nickname) + " 的邀请，下载应用注册即可使用。</p>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }
}
