// Stand-in for the app's backend: one registered user, kept in memory.
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class Account {
    public final String clientId;
    public final String phone;
    public String password; // the MD5 hex the app sends
    public String token;
    public String nickname;
    public String avatar = "";
    public String birthDay = "";
    public String sex = "";
    public String addr = "";
    public String cityId = "";
    public String refferCode = "";
    public int score;
    public BigDecimal balance = BigDecimal.ZERO;
    public LocalDate lastSign;
    /** score history, newest first: {content, time (ms), scoreExtend} */
    public final List<JSONObject> scores = new ArrayList<>();
    /** balance history, newest first: {content, time (ms), scoreExtend} */
    public final List<JSONObject> rich = new ArrayList<>();
    /** lottery wins, newest first: {showTime_day, showTime_sed, prize, detail, showScore} */
    public final List<JSONObject> winRecords = new ArrayList<>();
    private final Map<String, Object> data = new HashMap<>();

    Account(String clientId, String phone, String password) {
        this.clientId = clientId;
        this.phone = phone;
        this.password = password;
        this.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
    }

    /** Per-user state of an area (cart, addresses …), made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T data(String key, Supplier<T> make) {
        return (T) data.computeIfAbsent(key, k -> make.get());
    }

    public void addScore(int n, String content) {
        score += n;
        record(scores, content, (n >= 0 ? "+" : "") + n);
    }

    /** Heads a score or balance history with a line. */
    static void record(List<JSONObject> history, String content, String extend) {
        JSONObject s = new JSONObject();
        s.put("content", content);
        s.put("time", System.currentTimeMillis());
        s.put("scoreExtend", extend);
        history.add(0, s);
    }

    /** The SysUser bean the app reads. */
    public JSONObject toJson() {
        JSONObject u = new JSONObject();
        u.put("clientId", clientId);
        u.put("phone", phone);
        u.put("nickname", nickname);
        u.put("name", nickname);
        u.put("avatar", avatar);
        u.put("headImg", avatar);
        u.put("birthDay", birthDay);
        u.put("sex", sex);
        u.put("addr", addr);
        u.put("cityId", cityId);
        u.put("expertNum", "");
        u.put("refferCode", refferCode);
        return u;
    }
}
