// Stand-in for the app's backend: all in-memory state of one server (accounts, note codes, area state).
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

public class State {
    /** this server's own copy of the seed; areas may change it (stock, sales …) */
    public final JSONObject seed = Seed.fresh();
    public final Map<String, Account> byPhone = new LinkedHashMap<>();
    public final Map<String, Account> byId = new LinkedHashMap<>();
    /** phone → last SMS note code sent */
    final Map<String, String> codes = new HashMap<>();
    private final Map<String, Object> areas = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(10000);
    private final SecureRandom random = new SecureRandom();

    /** A new unique id for anything (users, orders, posts …). */
    public long nextId() {
        return ids.incrementAndGet();
    }

    /** Shared state of an area (orders, posts …), made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(String key, Supplier<T> make) {
        return (T) areas.computeIfAbsent(key, k -> make.get());
    }

    public synchronized Account addAccount(String phone, String password) {
        Account a = new Account(String.valueOf(nextId()), phone, password);
        byPhone.put(phone, a);
        byId.put(a.clientId, a);
        return a;
    }

    /** Sends (prints) a new 6-digit SMS note code for the phone. */
    public synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[stub-server] 短信验证码 " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone, as the user reads it in the SMS (here the log). */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized boolean codeMatches(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    public synchronized String login(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return a.token;
    }

    /** The account whose clientId and token match, or null. */
    public synchronized Account account(String clientId, String token) {
        Account a = clientId == null ? null : byId.get(clientId);
        return a != null && a.token != null && a.token.equals(token) ? a : null;
    }
}
