package com.selrotra.tenement.server.api;

import com.selrotra.tenement.server.Api;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.Reply;
import com.selrotra.tenement.server.Request;
import com.selrotra.tenement.server.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in (see Backend): the home page and the member page of the start
 * (IndexFragment, My_Fragment, My_FD_Fragment, the tab hosts).
 * Tables (seed/home.json): index_setting (one row: city_title, city_desc, third_party_switch,
 * mansong_switch, activity_top, distance_km, brand_story_url, lord_story_url, zmxy_url,
 * share_activity_id; a url starting with "/" is on this server), banner {banner_id, banner_place
 * ("index" | "member"), banner_image, jump_type, jump_content}, index_column {column_key (record,
 * distance, style_lord, style_brand, invitation), switch, name, title, column_type, column_image},
 * house_column {the_key, name, title, house_ids[]}, story {story_type ("lord" | "brand"), title,
 * image, is_url, url}, third_party {name, detail, image, url}, mansong {mansong_id, mansong_name,
 * mansong_price, mansong_limit, mansong_count, mansong_endtime, mansong_image}, index_city
 * {city_name, banner, introduce}; house_column also has column_type (the old home's column kind).
 * Writes collection {member_id, house_id} (favourites, HOUSE_COLLECTION) and coupon {member_id,
 * mansong_id, state "1" (not used yet)} (INDEX_COUPON_RECEIVE, ADD_MANSONG).
 * Read from other areas: member and house (seed/common.json; houses shown are those with state
 * "on sale"), browse {member_id, house_id} (recently
 * viewed, newest last), coupon {member_id, mansong_id} (coupons received; INDEX_MY's mansong_price
 * adds up those still usable, OrderApi.couponState), comment {lord_id}; INDEX_MY's invitation_price
 * is MeApi's, the landlord's balance (lord_income) is IncomeApi.balance (order, withdrawal).
 */
public class HomeApi {

    /** Houses per INDEX_TWO page. */
    static final int PAGE_SIZE = 10;

    public static void register(Backend b) {
        // Urls.HOUSE_COLLECTION, POST dev, house_id, member_id: toggles the favourite; 200 when it is
        // now a favourite, 300 when it no longer is.
        b.route("houses", "house_collection", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String member_id = r.get("member_id", "");
                String house_id = r.get("house_id", "");
                if (s.find("member", "member_id", member_id) == null) {
                    return Reply.error("请先登录");
                }
                if (s.find("house", "house_id", house_id) == null) {
                    return Reply.error("房源不存在");
                }
                for (JSONObject c : s.where("collection", "member_id", member_id)) {
                    if (house_id.equals(c.optString("house_id"))) {
                        s.table("collection").remove(c);
                        return Reply.code(300, new JSONObject().put("msg", "已取消收藏"));
                    }
                }
                s.insert("collection", new JSONObject().put("member_id", member_id).put("house_id", house_id));
                return Reply.ok(new JSONObject().put("msg", "收藏成功"));
            }
        });
        // Urls.INDEX_COUPON_RECEIVE, POST dev, member_id: the member receives every activity
        // coupon (mansong) not received yet.
        b.route("the_index", "receive", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String member_id = r.get("member_id", "");
                if (s.find("member", "member_id", member_id) == null) {
                    return Reply.error("请先登录");
                }
                int n = 0;
                for (JSONObject ms : s.table("mansong")) {
                    if (!received(s, member_id, ms.optString("mansong_id"))) {
                        s.insert("coupon", new JSONObject().put("member_id", member_id)
                                .put("mansong_id", ms.optString("mansong_id")).put("state", "1"));
                        n++;
                    }
                }
                if (n == 0) {
                    return Reply.error("您已领取过了");
                }
                return Reply.ok(new JSONObject().put("count", String.valueOf(n)));
            }
        });
        // Urls.ADD_MANSONG, POST dev, mansong_id, member_id: the member receives that discount;
        // datas.share is what the app shares about it.
        b.route("p_mansong_user", "add_mansong", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String member_id = r.get("member_id", "");
                if (s.find("member", "member_id", member_id) == null) {
                    return Reply.error("请先登录");
                }
                JSONObject ms = s.find("mansong", "mansong_id", r.get("mansong_id", ""));
                if (ms == null) {
                    return Reply.error("优惠活动不存在");
                }
                if (received(s, member_id, ms.optString("mansong_id"))) {
                    return Reply.error("您已领取过该优惠券");
                }
                s.insert("coupon", new JSONObject().put("member_id", member_id)
                        .put("mansong_id", ms.optString("mansong_id")).put("state", "1"));
                JSONObject share = new JSONObject()
                        .put("title", ms.optString("mansong_price") + "元" + ms.optString("mansong_name"))
                        .put("content", "满" + ms.optString("mansong_limit") + "元减" + ms.optString("mansong_price")
                                + "元，" + ms.optString("mansong_endtime") + "前有效")
                        .put("link", page(r, "/page/mansong") + "?mansong_id=" + ms.optString("mansong_id")
                                + "&member_id=" + member_id)
                        .put("img", r.image(ms.optString("mansong_image")));
                return Reply.ok(new JSONObject().put("share", share));
            }
        });
        // Urls.INDEX_MY, GET dev, member_id: the member centre.
        b.route("member_index", "index", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject m = s.find("member", "member_id", r.get("member_id", ""));
                if (m == null) {
                    return Reply.error("会员不存在");
                }
                String member_id = m.optString("member_id");
                String is_lord = m.optString("is_lord", "0");
                String lord_id = m.optString("lord_id");
                JSONObject set = s.one("index_setting");
                double mansong = 0;
                for (JSONObject c : s.where("coupon", "member_id", member_id)) {
                    JSONObject ms = s.find("mansong", "mansong_id", c.optString("mansong_id"));
                    // the coupons the member can still use
                    if (ms != null && "1".equals(OrderApi.couponState(c, ms))) {
                        mansong += Double.parseDouble(ms.optString("mansong_price", "0"));
                    }
                }
                JSONObject info = new JSONObject()
                        .put("member_id", member_id)
                        .put("member_truename", m.optString("member_truename"))
                        .put("member_phone", m.optString("member_phone"))
                        .put("member_desc", m.optString("member_desc"))
                        .put("member_type", m.optString("member_type", isLord(is_lord) ? "房东" : "房客"))
                        .put("avator", r.image(m.optString("member_avatar")))
                        .put("is_lord", is_lord)
                        .put("lord_id", lord_id)
                        .put("lord_state", m.optString("lord_state", is_lord))
                        .put("lord_comment", String.valueOf(lord_id.isEmpty() ? 0 : s.where("comment", "lord_id", lord_id).size()))
                        .put("lord_income", IncomeApi.balance(s, lord_id))
                        .put("invitation_price", MeApi.invitationPrice(s, member_id))
                        .put("mansong_price", money(mansong))
                        .put("house_collection", String.valueOf(s.where("collection", "member_id", member_id).size()))
                        .put("brand_story_url", page(r, set.optString("brand_story_url")))
                        .put("lord_story_url", page(r, set.optString("lord_story_url")))
                        .put("zmxy_url", page(r, set.optString("zmxy_url")))
                        .put("share_activity_id", set.optString("share_activity_id"))
                        .put("banner", banners(r, s, "member"));
                return Reply.ok(new JSONObject().put("member_info", info));
            }
        });
        // Urls.INDEX_ONE, GET dev, member_id, longitude, latitude: banners, columns, coupons.
        b.route("the_index", "index_one", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String member_id = r.get("member_id", "");
                double[] here = location(r);
                JSONObject set = s.one("index_setting");
                JSONObject m = s.find("member", "member_id", member_id);
                JSONObject datas = new JSONObject()
                        .put("banner", banners(r, s, "index"))
                        .put("user_name", m == null ? "" : m.optString("member_truename", m.optString("member_name")));

                JSONObject record = column(s, "record");
                JSONArray record_data = new JSONArray();
                List<JSONObject> browsed = s.where("browse", "member_id", member_id);
                List<String> seen = new ArrayList<String>();
                for (int k = browsed.size() - 1; k >= 0; k--) {
                    String house_id = browsed.get(k).optString("house_id");
                    JSONObject h = s.find("house", "house_id", house_id);
                    if (h != null && onSale(h) && !seen.contains(house_id)) {
                        seen.add(house_id);
                        record_data.put(card(r, s, h, member_id));
                    }
                }
                datas.put("record", record.put("record_data", record_data));

                JSONObject distance = column(s, "distance");
                JSONArray distance_data = new JSONArray();
                if (here != null) {
                    double km = Double.parseDouble(set.optString("distance_km", "50"));
                    for (JSONObject h : byDistance(houses(s), here)) {
                        double d = km(h, here);
                        if (d > km) {
                            break;
                        }
                        JSONObject c = card(r, s, h, member_id);
                        distance_data.put(c.put("house_title", c.remove("title"))
                                .put("house_image", c.remove("image"))
                                .put("distancess", d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", d)));
                    }
                }
                datas.put("distance", distance.put("distance_data", distance_data));

                datas.put("style_lord", stories(r, s, "style_lord", "lord"));
                datas.put("style_brand", stories(r, s, "style_brand", "brand")
                        .put("http_url", page(r, set.optString("brand_story_url"))));
                JSONObject invitation = column(s, "invitation");
                datas.put("invitation", invitation.put("column_image", r.image(invitation.optString("column_image"))));

                JSONArray house_list = new JSONArray();
                for (JSONObject col : s.table("house_column")) {
                    JSONArray content = new JSONArray();
                    JSONArray ids = col.optJSONArray("house_ids");
                    for (int k = 0; ids != null && k < ids.length(); k++) {
                        JSONObject h = s.find("house", "house_id", ids.optString(k));
                        if (h != null && onSale(h)) {
                            content.put(card(r, s, h, member_id));
                        }
                    }
                    house_list.put(new JSONObject().put("the_key", col.optString("the_key"))
                            .put("name", col.optString("name")).put("title", col.optString("title"))
                            .put("column_type", col.optString("column_type")).put("content", content));
                }
                datas.put("house_list", house_list);

                JSONArray third_party = new JSONArray();
                for (JSONObject t : s.table("third_party")) {
                    third_party.put(new JSONObject().put("name", t.optString("name")).put("detail", t.optString("detail"))
                            .put("image", r.image(t.optString("image"))).put("url", page(r, t.optString("url"))));
                }
                datas.put("third_party_switch", set.optString("third_party_switch")).put("third_party", third_party);

                JSONArray column_data = new JSONArray();
                JSONArray activity_list = new JSONArray();
                for (JSONObject ms : s.table("mansong")) {
                    column_data.put(new JSONObject().put("mansong_id", ms.optString("mansong_id"))
                            .put("mansong_price", ms.optString("mansong_price"))
                            .put("mansong_endtime", ms.optString("mansong_endtime")));
                    if (!received(s, member_id, ms.optString("mansong_id"))) {
                        activity_list.put(new JSONObject().put("mansong_id", ms.optString("mansong_id"))
                                .put("discount", ms.optString("mansong_price"))
                                .put("price", ms.optString("mansong_limit"))
                                .put("count", ms.optString("mansong_count"))
                                .put("mansong_name", ms.optString("mansong_name"))
                                .put("end_time", ms.optString("mansong_endtime")));
                    }
                }
                datas.put("mansong", new JSONObject().put("switch", set.optString("mansong_switch"))
                        .put("column_data", column_data));
                // "1": coupons to receive (the popup lists them), "2": all received, "0": no activity
                String activity_state = column_data.length() == 0 ? "0" : activity_list.length() == 0 ? "2" : "1";
                datas.put("activity", new JSONObject().put("activity_state", activity_state)
                        .put("activity_top", set.optString("activity_top"))
                        .put("activity_list", activity_list));
                // the same for the old home (android/MainActivity)
                datas.put("coupon", new JSONObject().put("coupon_ishave", "1".equals(activity_state) ? "1" : "0")
                        .put("coupon_list", activity_list));
                return Reply.ok(datas);
            }
        });
        // Urls.INDEX_TWO, GET dev, page, longitude, latitude, member_id: the houses on sale, nearest
        // city first and nearest house first within a city, PAGE_SIZE a page, grouped by city.
        b.route("the_index", "index_two", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String member_id = r.get("member_id", "");
                double[] here = location(r);
                int page;
                try {
                    page = Integer.parseInt(r.get("page", "1"));
                } catch (NumberFormatException e) {
                    page = 1;
                }
                List<JSONObject> houses = houses(s);
                if (here != null) {
                    houses = byDistance(houses, here);
                }
                Map<String, List<JSONObject>> cities = new LinkedHashMap<String, List<JSONObject>>();
                for (JSONObject h : houses) {
                    if (!cities.containsKey(h.optString("city"))) {
                        cities.put(h.optString("city"), new ArrayList<JSONObject>());
                    }
                    cities.get(h.optString("city")).add(h);
                }
                List<JSONObject> ordered = new ArrayList<JSONObject>();
                for (List<JSONObject> inCity : cities.values()) {
                    ordered.addAll(inCity);
                }
                JSONArray city_list = new JSONArray();
                JSONObject city = null;
                for (JSONObject h : State.page(ordered, page, PAGE_SIZE)) {
                    if (city == null || !city.optString("city_name").equals(h.optString("city"))) {
                        JSONObject c = s.find("index_city", "city_name", h.optString("city"));
                        city = new JSONObject().put("city_name", h.optString("city"))
                                .put("banner", c == null ? "" : r.image(c.optString("banner")))
                                .put("introduce", c == null ? "" : r.image(c.optString("introduce")))
                                .put("house", new JSONArray());
                        city_list.put(city);
                    }
                    city.getJSONArray("house").put(card(r, s, h, member_id));
                }
                JSONObject set = s.one("index_setting");
                return Reply.ok(new JSONObject().put("city_title", set.optString("city_title"))
                        .put("city_desc", set.optString("city_desc")).put("city_list", city_list));
            }
        });
    }

    /** Whether the member already has a coupon of that mansong. */
    static boolean received(State s, String member_id, String mansong_id) {
        for (JSONObject c : s.where("coupon", "member_id", member_id)) {
            if (c.optString("mansong_id").equals(mansong_id)) {
                return true;
            }
        }
        return false;
    }

    static boolean isLord(String is_lord) {
        return "1".equals(is_lord) || "2".equals(is_lord) || "4".equals(is_lord);
    }

    static boolean onSale(JSONObject house) {
        return "on sale".equals(house.optString("state"));
    }

    static List<JSONObject> houses(State s) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject h : s.table("house")) {
            if (onSale(h)) {
                out.add(h);
            }
        }
        return out;
    }

    /** {lat, lng} from the request, or null before a fix ("null") and for a failed fix (0.0, 0.0). */
    static double[] location(Request r) {
        try {
            double lat = Double.parseDouble(r.get("latitude", ""));
            double lng = Double.parseDouble(r.get("longitude", ""));
            return lat == 0 && lng == 0 ? null : new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km from here to the house. */
    static double km(JSONObject house, double[] here) {
        double lat = Math.toRadians(Double.parseDouble(house.optString("house_latitude", "0")));
        double lng = Math.toRadians(Double.parseDouble(house.optString("house_longitude", "0")));
        double lat0 = Math.toRadians(here[0]);
        double lng0 = Math.toRadians(here[1]);
        double a = Math.pow(Math.sin((lat - lat0) / 2), 2)
                + Math.cos(lat) * Math.cos(lat0) * Math.pow(Math.sin((lng - lng0) / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static List<JSONObject> byDistance(List<JSONObject> houses, final double[] here) {
        List<JSONObject> out = new ArrayList<JSONObject>(houses);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(km(a, here), km(b, here));
            }
        });
        return out;
    }

    /** A house as the home lists show it. */
    static JSONObject card(Request r, State s, JSONObject h, String member_id) throws JSONException {
        boolean collected = false;
        for (JSONObject c : s.where("collection", "member_id", member_id)) {
            collected |= c.optString("house_id").equals(h.optString("house_id"));
        }
        return new JSONObject()
                .put("house_id", h.optString("house_id"))
                .put("title", h.optString("house_name"))
                .put("house_name", h.optString("house_name"))
                .put("content", h.optString("house_title"))
                .put("image", r.image(h.optString("house_image")))
                .put("house_price", h.optString("house_price"))
                .put("house_click", h.optString("house_click", "0"))
                .put("tenants_most", h.optString("tenants_most"))
                .put("beds_cnt", h.optString("beds_cnt"))
                .put("bedrooms_cnt", h.optString("bedrooms_cnt"))
                .put("washrooms_cnt", h.optString("washrooms_cnt"))
                .put("is_collection", collected ? "1" : "0");
    }

    static JSONArray banners(Request r, State s, String place) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject b : s.where("banner", "banner_place", place)) {
            // a "url" banner jumps to a page: a path on this server or an address
            out.put(new JSONObject().put("banner_image", r.image(b.optString("banner_image")))
                    .put("jump_type", b.optString("jump_type"))
                    .put("jump_content", "url".equals(b.optString("jump_type"))
                            ? page(r, b.optString("jump_content")) : b.optString("jump_content")));
        }
        return out;
    }

    /** The header of a home column: switch, name, title, column_type, column_image (a copy). */
    static JSONObject column(State s, String key) throws JSONException {
        JSONObject c = s.find("index_column", "column_key", key);
        JSONObject out = new JSONObject();
        for (String name : new String[]{"switch", "name", "title", "column_type", "column_image"}) {
            out.put(name, c == null ? "" : c.optString(name));
        }
        return out;
    }

    static JSONObject stories(Request r, State s, String key, String type) throws JSONException {
        JSONArray content = new JSONArray();
        for (JSONObject st : s.where("story", "story_type", type)) {
            content.put(new JSONObject().put("title", st.optString("title"))
                    .put("image", r.image(st.optString("image")))
                    .put("is_url", st.optString("is_url"))
                    .put("url", page(r, st.optString("url"))));
        }
        return column(s, key).put("content", content);
    }

    /** A page address: a path on this server ("/page/x") or an address as it is. */
    static String page(Request r, String url) {
        return url.startsWith("/") ? r.backend().base() + url : url;
    }

    static String money(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }
}
