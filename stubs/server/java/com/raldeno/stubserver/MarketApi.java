// Stand-in for the app's backend: the shop and massage catalogue (categories, goods, stock, reviews),
// favourites, promotions, the service accounts for chat and the goods share page.
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.raldeno.base.network.ServerUrlEnum.*;
import static com.raldeno.stubserver.CoreApi.find;
import static com.raldeno.stubserver.CoreApi.list;

public class MarketApi implements Api {

    /**
     * The live goods of the seed (changes to stock, salesCnt or "reviews", newest first, stay), or null.
     * Keys: goodsId, type, categoryId, name, price, salesCnt, description, thumbnailUrl, goodsImgList,
     * goodsDescImgList, [cityIds], goodsStockList [{stockId, spec, price, stock}], [reviews].
     */
    public static JSONObject goods(State st, String goodsId) {
        for (JSONObject g : list(st.seed.getJSONArray("goods"))) {
            if (g.getString("goodsId").equals(goodsId)) {
                return g;
            }
        }
        return null;
    }

    @Override
    public void register(StubServer s) {
        State st = s.state();
        s.post(CATEGORY_FIRST, r -> {
            JSONObject o = new JSONObject();
            o.put("firstCategoryList", categories(st, "type", r.need("categoryType")));
            return o;
        });
        s.post(CATEGORY_SECOND, r -> {
            JSONObject o = new JSONObject();
            o.put("secondCategoryList", categories(st, "parentId", r.need("parentId")));
            return o;
        });
        s.post(SHOP_LIST, r -> {
            String type = r.str("type", "0"), city = r.str("cityId", ""), cat = r.str("categoryId", "");
            String name = r.str("name", "").trim().toLowerCase();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : list(st.seed.getJSONArray("goods"))) {
                JSONArray cities = g.getJSONArray("cityIds");
                if (type.equals(g.getString("type")) && (city.isEmpty() || cities == null || cities.contains(city))
                        && (cat.isEmpty() || inCategory(st, g, cat)) && g.getString("name").toLowerCase().contains(name)) {
                    out.add(item(r, g));
                }
            }
            String field = r.str("sortFields", "");
            if (!field.isEmpty()) {
                if (!field.equals("salesCnt") && !field.equals("price")) {
                    throw new Refusal("参数错误：sortFields");
                }
                Comparator<JSONObject> c = Comparator.comparing(o -> o.getBigDecimal(field));
                out.sort("desc".equals(r.str("sortDirections")) ? c.reversed() : c);
            }
            return r.paged(out);
        });
        s.post(GOODS_DETAIL, r -> {
            JSONObject g = need(st, r.need("goodsId"));
            JSONObject o = item(r, g);
            o.put("description", g.getString("description"));
            o.put("goodsImgList", urls(r, g.getJSONArray("goodsImgList")));
            o.put("goodsDescImgList", urls(r, g.getJSONArray("goodsDescImgList")));
            List<JSONObject> reviews = reviews(r, g);
            o.put("reviewsCnt", reviews.size());
            o.put("goodsReviewList", reviews.subList(0, Math.min(2, reviews.size())));
            Account a = st.byId.get(r.str("clientId", ""));
            o.put("storedFlag", a != null && favourites(a).contains(g.getString("goodsId")) ? 1 : 0);
            return o;
        });
        s.post(GOODS_COMMENT, r -> r.paged(reviews(r, need(st, r.need("goodsId")))));
        s.post(CART_STOCK, r -> {
            JSONArray stocks = new JSONArray();
            for (JSONObject k : list(need(st, r.need("goodsId")).getJSONArray("goodsStockList"))) {
                stocks.add(k.clone());
            }
            JSONObject o = new JSONObject();
            o.put("goodsStockList", stocks);
            return o;
        });
        s.post(GOODS_STORE, r -> {
            List<String> favs = favourites(r.user());
            String type = r.need("type");
            int status = Integer.parseInt(r.need("status"));
            for (String id : r.need("goodsId").split(",")) {
                JSONObject g = need(st, id.trim(), type);
                favs.remove(g.getString("goodsId"));
                if (status == 1) {
                    favs.add(0, g.getString("goodsId"));
                }
            }
            return null;
        });
        s.post(GOODS_STORE_LIST, r -> {
            String type = r.str("type", "0");
            List<JSONObject> out = new ArrayList<>();
            for (String id : favourites(r.user())) {
                JSONObject g = goods(st, id);
                if (type.equals(g.getString("type"))) {
                    out.add(item(r, g));
                }
            }
            return r.paged(out);
        });
        s.post(HOMEPAGE_GET_ACTIVITY, r -> {
            JSONObject act = find(list(st.seed.getJSONArray("activities")), "activityId", r.need("activityId"), "活动不存在");
            List<JSONObject> items = new ArrayList<>();
            for (Object gid : act.getJSONArray("goodsIds")) {
                items.add(item(r, goods(st, (String) gid)));
            }
            JSONObject o = r.paged(items);
            o.put("image", r.url(act.getString("image")));
            o.put("name", act.getString("name"));
            return o;
        });
        s.post(CHAT_GET_SERVICE, r -> {
            r.user();
            JSONObject k = find(list(st.seed.getJSONArray("kefu")), "type", r.str("type", "0"), "暂无客服");
            JSONObject u = new JSONObject();
            u.put("clientId", k.getString("clientId"));
            u.put("nickname", k.getString("nickname"));
            u.put("name", k.getString("nickname"));
            u.put("avatar", r.url(k.getString("avatar")));
            u.put("phone", k.getString("phone"));
            return u;
        });
        s.page(GOODS_SHARE, r -> {
            JSONObject g = goods(st, r.str("goodsId", ""));
            return CoreApi.html("商品分享", g == null ? "<p>商品已下架</p>"
                    : "<p>" + CoreApi.esc(g.getString("name")) + "</p><p>￥" + g.getBigDecimal("price").setScale(2)
                    + "</p><p>" + CoreApi.esc(g.getString("description")) + "</p>");
        });
    }

    private static JSONObject need(State st, String goodsId) {
        JSONObject g = goods(st, goodsId);
        if (g == null) {
            throw new Refusal("商品不存在");
        }
        return g;
    }

    /** The goods of that type; refused otherwise. */
    static JSONObject need(State st, String goodsId, String type) {
        JSONObject g = goods(st, goodsId);
        if (g == null || !type.equals(g.getString("type"))) {
            throw new Refusal("商品不存在");
        }
        return g;
    }

    /** A list row (MallGoods): goodsId, type, name, price, salesCnt, thumbnailUrl. */
    private static JSONObject item(Req r, JSONObject g) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"goodsId", "type", "name", "salesCnt"}) {
            o.put(k, g.get(k));
        }
        o.put("price", OrderApi.money(g.getBigDecimal("price")));
        o.put("thumbnailUrl", r.url(g.getString("thumbnailUrl")));
        return o;
    }

    private static JSONArray categories(State st, String key, String value) {
        JSONArray out = new JSONArray();
        for (JSONObject c : list(st.seed.getJSONArray("categories"))) {
            // By type, only first-level categories: those without a parent.
            if (value.equals(c.getString(key)) && (key.equals("parentId") || c.getString("parentId").isEmpty())) {
                JSONObject o = new JSONObject();
                o.put("categoryId", c.getString("categoryId"));
                o.put("name", c.getString("name"));
                out.add(o);
            }
        }
        return out;
    }

    /** Whether id names a category of this type. */
    static boolean isCategory(State st, String type, String id) {
        return list(st.seed.getJSONArray("categories")).stream()
                .anyMatch(c -> type.equals(c.getString("type")) && id.equals(c.getString("categoryId")));
    }

    /** The goods' category is cat or one of its children. */
    private static boolean inCategory(State st, JSONObject g, String cat) {
        String id = g.getString("categoryId");
        if (id.equals(cat)) {
            return true;
        }
        for (JSONObject c : list(st.seed.getJSONArray("categories"))) {
            if (c.getString("categoryId").equals(id)) {
                return cat.equals(c.getString("parentId"));
            }
        }
        return false;
    }

    private static List<JSONObject> reviews(Req r, JSONObject g) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : list(g.getJSONArray("reviews"))) {
            JSONObject o = (JSONObject) v.clone();
            o.put("avatar", r.url(v.getString("avatar")));
            out.add(o);
        }
        return out;
    }

    private static JSONArray urls(Req r, JSONArray a) {
        JSONArray out = new JSONArray();
        for (int i = 0; a != null && i < a.size(); i++) {
            out.add(r.url(a.getString(i)));
        }
        return out;
    }

    /** The user's favourite goods ids, newest first. */
    private static List<String> favourites(Account a) {
        return a.data("market.favourites", ArrayList::new);
    }
}
