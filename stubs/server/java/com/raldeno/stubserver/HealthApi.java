// Stand-in for the app's backend: the health circle (posts, pictures, replies, sign-ups, votes, my circle)
// and its share page. Seed posts come from seed.json "circle"; everything else is kept in memory.
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.raldeno.base.network.ServerUrlEnum.*;

public class HealthApi implements Api {
    private static final Comparator<JSONObject> NEWEST = Comparator.comparingLong((JSONObject o) -> o.getLongValue("recTime"))
            .thenComparingLong(o -> o.getLongValue("id")).reversed();

    /** All posts of one server, newest first after sorting; fields are this server's own, not the app's. */
    static class Circle {
        final List<JSONObject> posts = new ArrayList<>();
        final JSONObject users;

        Circle(State st) {
            JSONObject seed = st.seed.getJSONObject("circle");
            users = seed == null ? new JSONObject() : seed.getJSONObject("users");
            for (JSONObject p : CoreApi.list(seed == null ? null : seed.getJSONArray("posts"))) {
                JSONObject post = (JSONObject) p.clone();
                post.put("recTime", time(p.getString("recTime")));
                post.putIfAbsent("pics", new JSONArray());
                post.put("signs", new JSONArray(new ArrayList<>(CoreApi.list(p.getJSONArray("signs")))));
                JSONArray comments = new JSONArray();
                for (JSONObject c : CoreApi.list(p.getJSONArray("comments"))) {
                    JSONObject cm = (JSONObject) c.clone();
                    cm.put("id", String.valueOf(st.nextId()));
                    cm.put("artId", post.getString("id"));
                    cm.put("type", c.getString("reviewUserId") == null ? "0" : "1");
                    cm.put("recTime", time(c.getString("recTime")));
                    comments.add(cm);
                }
                post.put("comments", comments);
                JSONObject v = p.getJSONObject("vote");
                if (v != null) {
                    post.put("vote", vote(st, v.getString("type"), v.getString("title"), CoreApi.list(v.getJSONArray("items"))));
                }
                posts.add(post);
            }
        }
    }

    @Override
    public void register(StubServer s) {
        State st = s.state();
        s.post(CIRCLE_GET_ARTICLES, r -> {
            String cat = r.str("categoryId", ""), uid = r.str("userId", "");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : sorted(circle(st))) {
                if ((cat.isEmpty() || cat.equals(p.getString("categoryId"))) && (uid.isEmpty() || uid.equals(p.getString("userId")))) {
                    out.add(summary(r, st, p));
                }
            }
            return r.paged(out);
        });
        s.post(CIRCLE_ARTICLE_DETAIL, r -> {
            JSONObject p = post(st, r.need("articleId"));
            Account me = r.optUser();
            String myId = me == null ? "" : me.clientId;
            JSONObject o = summary(r, st, p);
            o.put("isSign", "N");
            JSONArray signs = new JSONArray();
            for (JSONObject sg : CoreApi.list(p.getJSONArray("signs"))) {
                signs.add(sign(r, st, sg, false));
                if (sg.getString("userId").equals(myId)) {
                    o.put("isSign", "Y");
                }
            }
            o.put("signList", signs);
            JSONObject v = p.getJSONObject("vote");
            o.put("isVote", v != null && v.getJSONArray("voters").contains(myId) ? "Y" : "N");
            if (v != null) {
                JSONObject vo = new JSONObject();
                vo.put("id", v.getString("id"));
                vo.put("title", v.getString("title"));
                vo.put("type", v.getString("type"));
                vo.put("voteNum", v.getJSONArray("voters").size());
                JSONArray items = new JSONArray();
                for (JSONObject it : CoreApi.list(v.getJSONArray("items"))) {
                    JSONObject io = new JSONObject();
                    io.put("id", it.getString("id"));
                    io.put("voteId", v.getString("id"));
                    io.put("title", it.getString("title"));
                    io.put("voteNum", it.getJSONArray("voters").size());
                    items.add(io);
                }
                vo.put("voteItemList", items);
                o.put("vote", vo);
            }
            JSONArray comments = new JSONArray();
            for (JSONObject c : CoreApi.list(p.getJSONArray("comments"))) {
                comments.add(comment(r, st, c));
            }
            o.put("commentList", comments);
            return o;
        });
        s.post(CIRCLE_PUBLISH, r -> {
            Account me = r.user();
            JSONObject d = JSON.parseObject(r.need("dataInfo"));
            String cat = d.getString("categoryId");
            if (cat == null || cat.isEmpty()) {
                throw new Refusal("请选择分类");
            }
            if (!MarketApi.isCategory(st, "5", cat)) {
                throw new Refusal("分类不存在");
            }
            String content = unesc(d.getString("content"));
            if (content.trim().isEmpty()) {
                throw new Refusal("请输入描述内容");
            }
            String childType = d.getString("childType");
            if (!"0".equals(childType) && !"1".equals(childType) && !"2".equals(childType)) {
                throw new Refusal("参数错误：childType");
            }
            JSONObject p = new JSONObject();
            String id = String.valueOf(st.nextId());
            p.put("id", id);
            p.put("userId", me.clientId);
            p.put("categoryId", cat);
            p.put("childType", childType);
            p.put("content", content);
            p.put("recTime", System.currentTimeMillis());
            p.put("signs", new JSONArray());
            p.put("comments", new JSONArray());
            if ("1".equals(childType)) {
                JSONObject v = d.getJSONObject("vote");
                String title = v == null ? "" : unesc(v.getString("title"));
                if (title.trim().isEmpty()) {
                    throw new Refusal("请输入投票标题");
                }
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject it : CoreApi.list(v.getJSONArray("items"))) {
                    JSONObject io = new JSONObject();
                    io.put("title", unesc(it.getString("title")));
                    items.add(io);
                }
                if (items.isEmpty()) {
                    throw new Refusal("请添加投票选项");
                }
                p.put("vote", vote(st, "1".equals(v.getString("type")) ? "1" : "0", title, items));
            }
            JSONArray pics = new JSONArray();
            for (int i = 0; r.file("image" + i) != null; i++) {
                String path = "/upload/circle/" + id + "_" + i + ".png";
                s.download(path, r.file("image" + i).bytes);
                pics.add(path);
            }
            p.put("pics", pics);
            circle(st).posts.add(p);
            return null;
        });
        s.post(PUBLISH_COMMENT, r -> {
            Account me = r.user();
            JSONObject p = post(st, r.need("articleId"));
            String content = unesc(r.str("content", ""));
            if (content.trim().isEmpty()) {
                throw new Refusal("请输入回复内容");
            }
            String type = r.need("type");
            JSONObject c = new JSONObject();
            c.put("id", String.valueOf(st.nextId()));
            c.put("artId", p.getString("id"));
            c.put("userId", me.clientId);
            c.put("type", type);
            if ("1".equals(type)) {
                c.put("reviewUserId", r.need("reviewUserId"));
            } else if (!"0".equals(type)) {
                throw new Refusal("参数错误：type");
            }
            c.put("content", content);
            c.put("recTime", System.currentTimeMillis());
            p.getJSONArray("comments").add(c);
            return null;
        });
        s.post(TO_SIGN, r -> {
            Account me = r.user();
            JSONObject p = post(st, r.need("articleId"));
            if (!"0".equals(p.getString("childType"))) {
                throw new Refusal("该帖子不需要报名");
            }
            for (JSONObject sg : CoreApi.list(p.getJSONArray("signs"))) {
                if (sg.getString("userId").equals(me.clientId)) {
                    throw new Refusal("您已报名");
                }
            }
            String name = r.str("userName", "").trim(), phone = r.str("phone", "").trim();
            if (name.isEmpty()) {
                throw new Refusal("请输入姓名");
            }
            if (!phone.matches("1\\d{10}")) {
                throw new Refusal("电话格式不正确");
            }
            JSONObject sg = new JSONObject();
            sg.put("userId", me.clientId);
            sg.put("username", name);
            sg.put("phone", phone);
            sg.put("content", r.str("content", ""));
            p.getJSONArray("signs").add(sg);
            return null;
        });
        s.post(CIRCLE_SIGN_LIST, r -> {
            JSONObject p = post(st, r.need("articleId"));
            Account me = r.optUser();
            boolean author = me != null && me.clientId.equals(p.getString("userId"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject sg : CoreApi.list(p.getJSONArray("signs"))) {
                out.add(sign(r, st, sg, author));
            }
            return r.paged(out);
        });
        s.post(TO_VOTE, r -> {
            Account me = r.user();
            JSONArray chosen = JSON.parseArray(r.need("dataInfo"));
            if (chosen.isEmpty()) {
                throw new Refusal("请选择投票选项");
            }
            String voteId = chosen.getJSONObject(0).getString("voteId");
            JSONObject v = null;
            for (JSONObject p : circle(st).posts) {
                JSONObject pv = p.getJSONObject("vote");
                if (pv != null && pv.getString("id").equals(voteId)) {
                    v = pv;
                }
            }
            if (v == null) {
                throw new Refusal("投票不存在");
            }
            if (v.getJSONArray("voters").contains(me.clientId)) {
                throw new Refusal("您已投过票");
            }
            Set<JSONObject> items = new LinkedHashSet<>();
            for (JSONObject c : CoreApi.list(chosen)) {
                JSONObject hit = null;
                for (JSONObject it : CoreApi.list(v.getJSONArray("items"))) {
                    if (voteId.equals(c.getString("voteId")) && it.getString("id").equals(c.getString("itemId"))) {
                        hit = it;
                    }
                }
                if (hit == null) {
                    throw new Refusal("投票选项不存在");
                }
                items.add(hit);
            }
            if ("0".equals(v.getString("type")) && items.size() > 1) {
                throw new Refusal("单选投票只能选择一项");
            }
            for (JSONObject it : items) {
                it.getJSONArray("voters").add(me.clientId);
            }
            v.getJSONArray("voters").add(me.clientId);
            return null;
        });
        s.post(CIRCLE_MY_REVIEW, r -> {
            Account me = r.user();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : circle(st).posts) {
                for (JSONObject c : CoreApi.list(p.getJSONArray("comments"))) {
                    if (me.clientId.equals(c.getString("userId"))) {
                        JSONObject o = comment(r, st, c);
                        o.put("title", p.getString("content"));
                        out.add(o);
                    }
                }
            }
            out.sort(NEWEST);
            return r.paged(out);
        });
        s.post(CIRCLE_DEL, r -> {
            Account me = r.user();
            String id = r.need("id");
            int flag = r.integer("delFlag", 0);
            for (JSONObject p : new ArrayList<>(circle(st).posts)) {
                if (flag == 2 && p.getString("id").equals(id)) {
                    mine(me, p);
                    circle(st).posts.remove(p);
                    return null;
                }
                for (JSONObject c : CoreApi.list(p.getJSONArray("comments"))) {
                    if (flag == 1 && c.getString("id").equals(id)) {
                        mine(me, c);
                        p.getJSONArray("comments").remove(c);
                        return null;
                    }
                }
            }
            if (flag != 1 && flag != 2) {
                throw new Refusal("参数错误：delFlag");
            }
            throw new Refusal(flag == 1 ? "回复不存在" : "帖子不存在");
        });
        s.page(CIRCLE_SHARE, r -> {
            JSONObject p = null;
            for (JSONObject q : circle(st).posts) {
                if (q.getString("id").equals(r.str("articleId", ""))) {
                    p = q;
                }
            }
            if (p == null) {
                return CoreApi.html("健康圈", "<p>帖子不存在或已删除。</p>");
            }
            StringBuilder b = new StringBuilder("<p>" + CoreApi.esc(nick(st, p.getString("userId"))) + " "
                    + new SimpleDateFormat("MM-dd HH:mm").format(p.getLongValue("recTime")) + "</p><p>"
                    + CoreApi.esc(p.getString("content")) + "</p>");
            for (Object pic : p.getJSONArray("pics")) {
                b.append("<img src=\"").append(CoreApi.esc(r.url((String) pic))).append("\" width=\"100%\"/>");
            }
            b.append("<p>回复 ").append(p.getJSONArray("comments").size()).append(" 条</p>");
            return CoreApi.html("健康圈", b.toString());
        });
    }

    static Circle circle(State st) {
        return st.area("circle", () -> new Circle(st));
    }

    private static List<JSONObject> sorted(Circle c) {
        List<JSONObject> l = new ArrayList<>(c.posts);
        l.sort(NEWEST);
        return l;
    }

    private static JSONObject post(State st, String id) {
        return CoreApi.find(circle(st).posts, "id", id, "帖子不存在或已删除");
    }

    private static void mine(Account me, JSONObject o) {
        if (!me.clientId.equals(o.getString("userId"))) {
            throw new Refusal("只能删除自己发布的内容");
        }
    }

    private static JSONObject summary(Req r, State st, JSONObject p) {
        JSONObject o = new JSONObject();
        o.put("id", p.getString("id"));
        o.put("userId", p.getString("userId"));
        o.put("avatar", avatar(r, st, p.getString("userId")));
        o.put("nickname", nick(st, p.getString("userId")));
        o.put("recTime", p.getLongValue("recTime"));
        o.put("content", p.getString("content"));
        List<String> pics = new ArrayList<>();
        for (Object pic : p.getJSONArray("pics")) {
            pics.add(r.url((String) pic));
        }
        o.put("picpath", String.join(",", pics));
        o.put("childType", p.getString("childType"));
        return o;
    }

    private static JSONObject comment(Req r, State st, JSONObject c) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "artId", "userId", "type", "content", "recTime"}) {
            o.put(k, c.get(k));
        }
        o.put("avatar", avatar(r, st, c.getString("userId")));
        o.put("nickname", nick(st, c.getString("userId")));
        if (c.getString("reviewUserId") != null) {
            o.put("reviewNickname", nick(st, c.getString("reviewUserId")));
        }
        return o;
    }

    /** A sign-up as the app sees it; name, phone and note only for the post's author. */
    private static JSONObject sign(Req r, State st, JSONObject sg, boolean details) {
        JSONObject o = new JSONObject();
        o.put("avatar", avatar(r, st, sg.getString("userId")));
        o.put("nickname", nick(st, sg.getString("userId")));
        if (details) {
            o.put("username", sg.getString("username"));
            o.put("phone", sg.getString("phone"));
            o.put("content", sg.getString("content"));
        }
        return o;
    }

    private static JSONObject vote(State st, String type, String title, List<JSONObject> items) {
        JSONObject v = new JSONObject();
        v.put("id", String.valueOf(st.nextId()));
        v.put("type", type);
        v.put("title", title);
        Set<Object> voters = new LinkedHashSet<>();
        JSONArray its = new JSONArray();
        for (JSONObject it : items) {
            JSONObject io = new JSONObject();
            io.put("id", String.valueOf(st.nextId()));
            io.put("title", it.getString("title"));
            JSONArray vs = it.getJSONArray("voters");
            io.put("voters", vs == null ? new JSONArray() : new JSONArray(new ArrayList<>(vs)));
            voters.addAll(io.getJSONArray("voters"));
            its.add(io);
        }
        v.put("items", its);
        v.put("voters", new JSONArray(new ArrayList<>(voters)));
        return v;
    }

    private static String nick(State st, String userId) {
        Account a = st.byId.get(userId);
        JSONObject u = circle(st).users.getJSONObject(userId);
        return a != null ? a.nickname : u != null ? u.getString("nickname") : "用户";
    }

    private static String avatar(Req r, State st, String userId) {
        Account a = st.byId.get(userId);
        JSONObject u = circle(st).users.getJSONObject(userId);
        return r.url(a != null ? a.avatar : u != null ? u.getString("avatar") : "");
    }

    /** The app escapes free text (% & space + ? # =) before the form encoding, so it is decoded once more. */
    static String unesc(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (Exception e) {
            throw new IllegalStateException("seed circle: bad recTime " + s, e);
        }
    }
}
