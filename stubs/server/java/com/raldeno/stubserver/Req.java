// Stand-in for the app's backend: one request's parameters (query, form-urlencoded or multipart) and helpers.
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the parameters of one request. It parses the query string first and then the body, either
 * form-urlencoded or multipart split on its boundary into text params and uploaded files, so a
 * body field with the same name replaces the query value. Typed getters return a default or null
 * for missing values and throw Refusal when a value is required or malformed. user resolves the
 * caller from clientId and token, url makes root-relative paths absolute, and paged slices a list
 * into pages.
 */
public class Req {
    /** An uploaded file of a multipart form. */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final StubServer server;
    public final State state;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    /** keys put beside "info" in the envelope (e.g. the login token) */
    final JSONObject top = new JSONObject();

    Req(StubServer server, String query, String contentType, byte[] body) {
        this.server = server;
        this.state = server.state();
        parseForm(query);
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (m.find()) {
                parseMultipart(body, m.group(1));
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            if (!k.isEmpty()) {
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    files.put(name.group(1), new Upload(file.group(1), content));
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The parameter, or null when absent. */
    public String str(String name) {
        return params.get(name);
    }

    public String str(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** A parameter that must be non-empty. */
    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Refusal("缺少参数：" + name);
        }
        return v;
    }

    /** The integer parameter, or null when absent or empty; refused when not a number. */
    public Integer integer(String name) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            throw new Refusal("参数错误：" + name);
        }
    }

    public int integer(String name, int def) {
        Integer v = integer(name);
        return v == null ? def : v;
    }

    public double dbl(String name, double def) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Refusal("参数错误：" + name);
        }
    }

    public Upload file(String name) {
        return files.get(name);
    }

    /** The logged-in user named by clientId + token; refused "请先登录" when they don't match. */
    public Account user() {
        Account a = optUser();
        if (a == null) {
            throw new Refusal("请先登录");
        }
        return a;
    }

    /** The logged-in user, or null. */
    public Account optUser() {
        return state.account(str("clientId"), str("token"));
    }

    /** Puts a key beside "info" in the reply. */
    public void top(String key, Object value) {
        top.put(key, value);
    }

    /** An absolute URL on this server for a path under the root ("/upload/x.png"); others unchanged. */
    public String url(String path) {
        return path != null && path.startsWith("/") ? server.root() + path : path;
    }

    /** Page `page` (from 0) of `pageSize` (default 10) items: {listItems, totalCount}. */
    public JSONObject paged(List<?> all) {
        int size = integer("pageSize", integer("pagesize", 10));
        int page = Math.max(0, integer("page", 0));
        int from = Math.min(all.size(), page * Math.max(1, size));
        int to = Math.min(all.size(), from + Math.max(1, size));
        JSONObject o = new JSONObject();
        o.put("listItems", new ArrayList<>(all.subList(from, to)));
        o.put("totalCount", all.size());
        return o;
    }
}
