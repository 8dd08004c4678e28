package com.selrotra.tenement.server.api;

import com.selrotra.tenement.server.Api;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.Reply;
import com.selrotra.tenement.server.Request;
import com.selrotra.tenement.server.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the backend stand-in (see Backend): the house page and what it opens (Transaction_Detailed,
 * Transaction_Detailed_XActivity, Comment_Num_Activity(_X), Collection_Activity, Journey_Detailed,
 * Unsubscribe, Help_Unsubscribe, Help_Book_Price).
 * Writes browse {member_id, house_id} (HOUSE_BODY of a member: newest last, one row per house) and
 * removes collection rows (HOUSE_COLLECTION_DEL; the toggle HOUSE_COLLECTION is HomeApi's).
 * Reads house, member, collection, comment, order (days of orders in state "2" or "3" are booked)
 * and, from seed/house.json: house_label {tag, image} (the badge of a tag), other_text {type, title,
 * content} (help and policy texts).
 * House row fields read here, as the publish screens send them:
 * house_traffic, house_rules, house_interior, house_food, house_scenery, house_facilities and
 * house_tags (names joined by ","), beds (table bed {house_id, bed_type, bed_length, bed_width,
 * bed_number}, written by ReleaseApi), house_num,
 * minimum, maximum, room_live, room_leave, cleaning_fee, service_charge, water_gas_cost, other_fee,
 * add_guest ("1" allowed), one_price/one_days/two_price/two_days/switch (long stay price),
 * url_panorama.
 * Comment rows: {comment_id, member_id (writer), lord_id, house_id, order_id, content, the five
 * ratings clean_sanitation, safety_level, traffic_location, description_match, cost_performance
 * ("1".."5"), images [names], add_time (yyyy-MM-dd HH:mm:ss), lord_reply}.
 */
public class HouseApi {

    /** Houses in HOUSE_RECOMMEND's list. */
    static final int RECOMMEND_SIZE = 10;

    static final String[] RATINGS = {"clean_sanitation", "safety_level", "traffic_location",
            "description_match", "cost_performance"};

    public static void register(Backend b) {
        // Urls.HOUSE_BODY, GET dev, house_id, member_id: the whole house page; records the view.
        b.route("houses", "house_body", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                String house_id = h.optString("house_id");
                String member_id = r.get("member_id", "");
                if (!member_id.isEmpty() && s.find("member", "member_id", member_id) != null) {
                    for (JSONObject seen : s.where("browse", "member_id", member_id)) {
                        if (house_id.equals(seen.optString("house_id"))) {
                            s.table("browse").remove(seen);
                        }
                    }
                    s.insert("browse", new JSONObject().put("member_id", member_id).put("house_id", house_id));
                }
                return Reply.ok(new JSONObject().put("house_info", houseInfo(r, s, h, member_id))
                        .put("share_info", new JSONObject()
                                .put("share_content", field(s, h, "house_name") + "：" + field(s, h, "house_title"))
                                .put("share_url", r.backend().base() + "/page/house?house_id=" + house_id)
                                .put("share_img", r.image(h.optString("house_image")))));
            }
        });
        // Urls.HOUSE_RECOMMEND, GET dev, start_time, end_time, latitude, longitude: houses on sale,
        // nearest first when a position is given.
        b.route("houses", "house_recommend", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                double[] here = HomeApi.location(r);
                List<JSONObject> houses = HomeApi.houses(s);
                if (here != null) {
                    houses = HomeApi.byDistance(houses, here);
                }
                JSONArray list = new JSONArray();
                for (JSONObject h : State.page(houses, 1, RECOMMEND_SIZE)) {
                    JSONObject lord = s.find("member", "member_id", h.optString("member_id"));
                    String distance = "";
                    if (here != null) {
                        double d = HomeApi.km(h, here);
                        distance = d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", d);
                    }
                    list.put(new JSONObject()
                            .put("house_id", h.optString("house_id"))
                            .put("house_name", h.optString("house_name"))
                            .put("house_title", h.optString("house_title"))
                            .put("house_address", h.optString("house_address"))
                            .put("the_address", h.optString("city") + h.optString("area"))
                            .put("house_image", r.image(h.optString("house_image")))
                            .put("lord_image", lord == null ? "" : r.image(lord.optString("member_avatar")))
                            .put("lord_type", lord == null ? "" : lord.optString("lord_type", "个人房东"))
                            .put("house_price", h.optString("house_price"))
                            .put("bedrooms_cnt", h.optString("bedrooms_cnt"))
                            .put("beds_cnt", h.optString("beds_cnt"))
                            .put("washrooms_cnt", h.optString("washrooms_cnt"))
                            .put("tenants_most", h.optString("tenants_most"))
                            .put("house_click", h.optString("house_click", "0"))
                            .put("distancess", distance));
                }
                return Reply.list("house_list", list);
            }
        });
        // Urls.HOUSE_CALENDAR, GET dev, house_id, half_a_year ("1": six months from today, else a
        // year): datas = [{month, days[{date, price, state "1" free / "0" booked}]}].
        b.route("houses", "house_calendar", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    // the app maps the whole reply onto its calendar bean: datas stays a list
                    return Reply.code(400, new JSONArray());
                }
                List<String[]> booked = new ArrayList<String[]>();
                for (JSONObject o : s.where("order", "house_id", h.optString("house_id"))) {
                    if ("2".equals(o.optString("state")) || "3".equals(o.optString("state"))) {
                        booked.add(new String[]{o.optString("live_day"), o.optString("out_day")});
                    }
                }
                LocalDate today = LocalDate.now();
                YearMonth first = YearMonth.from(today);
                int months = "1".equals(r.get("half_a_year")) ? 6 : 12;
                JSONArray datas = new JSONArray();
                for (int m = 0; m < months; m++) {
                    YearMonth month = first.plusMonths(m);
                    JSONArray days = new JSONArray();
                    for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
                        if (d.isBefore(today)) {
                            continue;
                        }
                        String date = d.toString();
                        boolean free = true;
                        for (String[] stay : booked) {
                            // the nights of a stay: from the check-in day up to the day before check-out
                            free &= !(date.compareTo(stay[0]) >= 0 && date.compareTo(stay[1]) < 0);
                        }
                        days.put(new JSONObject().put("date", date).put("price", h.optString("house_price"))
                                .put("state", free ? "1" : "0"));
                    }
                    datas.put(new JSONObject().put("month", month.toString()).put("days", days));
                }
                return Reply.code(200, datas);
            }
        });
        // Urls.COMMENT_LIST, GET dev, house_id: the house's comments, newest first.
        b.route("comment", "comment_list", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                return Reply.list("list", comments(r, s, newest(s.where("comment", "house_id", r.get("house_id", "")))));
            }
        });
        // Urls.LORD_COMMENT_LIST, GET dev, lord_id: the comments on all houses of a landlord, newest first,
        // each with its house (house_title, house_image), order_id and, for My_Comment, state: "0" the
        // landlord has not reviewed the guest of that order yet, "1" done, "" no order.
        b.route("comment", "lord_comment_list", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                List<JSONObject> rows = newest(s.where("comment", "lord_id", r.get("lord_id", "")));
                JSONArray list = comments(r, s, rows);
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject h = s.find("house", "house_id", rows.get(i).optString("house_id"));
                    String order_id = rows.get(i).optString("order_id");
                    JSONObject o = order_id.isEmpty() ? null : s.find("order", "order_id", order_id);
                    list.getJSONObject(i).put("house_title", h == null ? "" : h.optString("house_title"))
                            .put("house_image", h == null ? "" : r.image(h.optString("house_image")))
                            .put("order_id", order_id)
                            .put("state", o == null ? "" : "1".equals(o.optString("lord_comment")) ? "1" : "0");
                }
                return Reply.list("list", list);
            }
        });
        // Urls.HOUSE_LORD, GET dev, house_id: the landlord of the house, the latest comment on their
        // houses and their houses on sale.
        b.route("houses", "house_lord", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                JSONObject m = h == null ? null : s.find("member", "member_id", h.optString("member_id"));
                if (m == null) {
                    return Reply.error("房东不存在");
                }
                String lord_id = h.optString("lord_id");
                List<JSONObject> all = newest(s.where("comment", "lord_id", lord_id));
                JSONArray comment = comments(r, s, State.page(all, 1, 1));
                JSONArray house_list = new JSONArray();
                for (JSONObject other : s.where("house", "lord_id", lord_id)) {
                    if (HomeApi.onSale(other)) {
                        house_list.put(new JSONObject().put("house_id", other.optString("house_id"))
                                .put("house_name", other.optString("house_name"))
                                .put("house_title", other.optString("house_title"))
                                .put("house_price", other.optString("house_price"))
                                .put("house_image", r.image(other.optString("house_image"))));
                    }
                }
                JSONObject datas = new JSONObject()
                        .put("lord_id", lord_id)
                        .put("member_avator", r.image(m.optString("member_avatar")))
                        .put("member_truename", m.optString("member_truename"))
                        .put("lord_type", m.optString("lord_type", "个人房东"))
                        .put("verification", m.optString("member_identity").isEmpty() ? "未实名认证" : "已实名认证")
                        .put("sesame_credit", m.optString("sesame_credit", "未授权"))
                        .put("member_sex", m.optString("member_sex"))
                        .put("comment_num", String.valueOf(all.size()))
                        .put("comment_score", score(all))
                        .put("comment", comment)
                        .put("house_num", String.valueOf(house_list.length()))
                        .put("house_list", house_list);
                for (String f : new String[]{"member_age", "member_star", "member_address", "member_hometown",
                        "member_education", "member_industry", "member_hobby", "member_blood"}) {
                    datas.put(f, m.optString(f));
                }
                return Reply.ok(datas);
            }
        });
        // Urls.COLLECTION_LIST, GET dev, member_id: the member's favourites, newest first; none: 400.
        b.route("houses", "collection_list", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                List<JSONObject> rows = s.where("collection", "member_id", r.get("member_id", ""));
                Collections.reverse(rows);
                JSONArray list = new JSONArray();
                for (JSONObject c : rows) {
                    JSONObject h = s.find("house", "house_id", c.optString("house_id"));
                    if (h != null) {
                        list.put(new JSONObject().put("house_id", h.optString("house_id"))
                                .put("house_name", h.optString("house_name"))
                                .put("house_title", h.optString("house_title"))
                                .put("house_price", h.optString("house_price"))
                                .put("house_image", r.image(h.optString("house_image"))));
                    }
                }
                if (list.length() == 0) {
                    return Reply.error("暂无收藏");
                }
                return Reply.list("list", list);
            }
        });
        // Urls.HOUSE_COLLECTION_DEL, POST dev, house_id, member_id: removes a favourite; 300 when it
        // was none.
        b.route("houses", "house_collection_del", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String member_id = r.get("member_id", "");
                if (s.find("member", "member_id", member_id) == null) {
                    return Reply.error("请先登录");
                }
                for (JSONObject c : s.where("collection", "member_id", member_id)) {
                    if (c.optString("house_id").equals(r.get("house_id", ""))) {
                        s.table("collection").remove(c);
                        return Reply.ok(new JSONObject().put("msg", "删除成功"));
                    }
                }
                return Reply.code(300, new JSONObject().put("msg", "该房源已不在收藏中"));
            }
        });
        // Urls.OTHER, GET dev, type (unsubscribe, payment, book_price): a help or policy text.
        b.route("member_index", "other", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject t = s.find("other_text", "type", r.get("type", ""));
                if (t == null) {
                    return Reply.error("暂无内容");
                }
                return Reply.ok(new JSONObject().put("title", t.optString("title")).put("content", t.optString("content")));
            }
        });
    }

    /** A field of the house row, else "". */
    static String field(State s, JSONObject h, String name) {
        return h.optString(name);
    }

    static List<String> names(String joined) {
        List<String> out = new ArrayList<String>();
        for (String n : joined.split(",")) {
            if (!n.trim().isEmpty()) {
                out.add(n.trim());
            }
        }
        return out;
    }

    static JSONObject houseInfo(Request r, State s, JSONObject h, String member_id) throws JSONException {
        String house_id = h.optString("house_id");
        JSONObject lord = s.find("member", "member_id", h.optString("member_id"));
        List<JSONObject> comments = newest(s.where("comment", "house_id", house_id));
        boolean collected = false;
        for (JSONObject c : s.where("collection", "member_id", member_id)) {
            collected |= house_id.equals(c.optString("house_id"));
        }
        double lat = Double.parseDouble(h.optString("house_latitude", "0"));
        double lng = Double.parseDouble(h.optString("house_longitude", "0"));
        double[] bd = baidu(lat, lng);
        String deposit = h.optString("deposit_price");
        String minimum = field(s, h, "minimum");
        String maximum = field(s, h, "maximum");
        String live = field(s, h, "room_live");
        String leave = field(s, h, "room_leave");

        JSONObject info = new JSONObject()
                .put("house_id", house_id)
                .put("house_name", h.optString("house_name"))
                .put("house_title", h.optString("house_title"))
                .put("house_address", h.optString("house_address"))
                .put("house_desc", h.optString("house_desc"))
                .put("house_price", h.optString("house_price"))
                .put("house_image", r.image(h.optString("house_image")))
                .put("tenants_most", h.optString("tenants_most"))
                .put("house_num", field(s, h, "house_num").isEmpty() ? "1" : field(s, h, "house_num"))
                .put("house_latitude", h.optString("house_latitude", "0"))
                .put("house_longitude", h.optString("house_longitude", "0"))
                .put("bd_latitude", String.format(Locale.ROOT, "%.6f", bd[0]))
                .put("bd_longitude", String.format(Locale.ROOT, "%.6f", bd[1]))
                .put("house_traffic", field(s, h, "house_traffic"))
                .put("house_rule", field(s, h, "house_rules"))
                .put("deposit_price", deposit)
                .put("is_free_deposit", deposit.isEmpty() || Double.parseDouble(deposit) == 0 ? "免押金" : "押金退房后原路退还")
                .put("check_days", "最少入住" + (minimum.isEmpty() ? "1" : minimum) + "晚"
                        + (maximum.isEmpty() ? "" : "，最多入住" + maximum + "晚"))
                .put("check_know", (live.isEmpty() ? "" : "入住时间：" + live + "以后；")
                        + (leave.isEmpty() ? "" : "退房时间：" + leave + "以前"))
                .put("house_costs", costs(s, h))
                .put("add_guest", "1".equals(field(s, h, "add_guest")) ? "可以加客" : "不可加客")
                .put("url_panorama", field(s, h, "url_panorama"))
                .put("is_panorama", field(s, h, "url_panorama").isEmpty() ? "0" : "1")
                .put("is_collection", collected ? "1" : "0")
                .put("lord_member_id", h.optString("member_id"))
                .put("lord_name", lord == null ? "" : lord.optString("member_truename"))
                .put("lord_avatar", lord == null ? "" : r.image(lord.optString("member_avatar")))
                .put("lord_introduce", lord == null ? "" : lord.optString("lord_introduce"))
                .put("comment_num", String.valueOf(comments.size()))
                .put("comment_score", score(comments));

        JSONArray discount = new JSONArray();
        if ("1".equals(field(s, h, "switch"))) {
            for (String k : new String[]{"one", "two"}) {
                if (!field(s, h, k + "_price").isEmpty()) {
                    discount.put(new JSONObject().put("discount", "￥" + field(s, h, k + "_price") + "/晚")
                            .put("info", "连住" + field(s, h, k + "_days") + "晚及以上"));
                }
            }
        }
        info.put("discount", discount);

        JSONArray desclist = new JSONArray();
        JSONArray beds = new JSONArray();
        for (JSONObject bed : s.where("bed", "house_id", h.optString("house_id"))) {
            beds.put(bed);
        }
        for (int i = 0; i < beds.length(); i++) {
            JSONObject bed = beds.getJSONObject(i);
            desclist.put(bed.optString("bed_type") + " " + bed.optString("bed_width") + "×"
                    + bed.optString("bed_length") + "米 " + bed.optString("bed_number") + "张");
        }
        if (desclist.length() == 0) {
            desclist.put("共" + h.optString("beds_cnt") + "张床");
        }
        info.put("information", new JSONArray()
                .put(new JSONObject().put("image", "").put("info", "房屋")
                        .put("describe", h.optString("bedrooms_cnt") + "居室 · " + h.optString("washrooms_cnt") + "卫"))
                .put(new JSONObject().put("image", "").put("info", "宜住")
                        .put("describe", "宜住" + h.optString("tenants_most") + "人"))
                .put(new JSONObject().put("image", "").put("info", "床铺")
                        .put("describe", "共" + h.optString("beds_cnt") + "张床").put("desclist", desclist)));

        JSONArray figures = new JSONArray();
        JSONArray names = h.optJSONArray("house_figure");
        for (int i = 0; names != null && i < names.length(); i++) {
            figures.put(new JSONObject().put("imageurl", r.image(names.optString(i))));
        }
        info.put("house_figure", figures);

        JSONArray other = new JSONArray();
        String[][] others = {{"house_interior", "房源内部"}, {"house_food", "周边美食"}, {"house_scenery", "周边景点"}};
        for (String[] o : others) {
            if (!field(s, h, o[0]).isEmpty()) {
                other.put(new JSONObject().put("image", "").put("info", o[1]).put("describe", field(s, h, o[0])));
            }
        }
        info.put("other", other);

        JSONArray label = new JSONArray();
        for (String tag : names(field(s, h, "house_tags"))) {
            JSONObject badge = s.find("house_label", "tag", tag);
            if (badge != null) {
                label.put(r.image(badge.optString("image")));
            }
        }
        info.put("label", label);

        info.put("comment", comments(r, s, comments));

        JSONArray facilities = new JSONArray();
        for (String name : names(field(s, h, "house_facilities"))) {
            facilities.put(new JSONObject().put("name", name).put("imgurl", "").put("is_choice", "1"));
        }
        info.put("house_facilities", facilities);
        return info;
    }

    static String costs(State s, JSONObject h) {
        String[][] fees = {{"cleaning_fee", "清洁费"}, {"service_charge", "服务费"}, {"water_gas_cost", "水电燃气费"},
                {"other_fee", "其他费用"}};
        StringBuilder out = new StringBuilder();
        for (String[] fee : fees) {
            String v = field(s, h, fee[0]);
            if (!v.isEmpty() && Double.parseDouble(v) != 0) {
                out.append(out.length() == 0 ? "" : "；").append(fee[1]).append(v).append("元");
            }
        }
        return out.length() == 0 ? "无额外费用" : out.toString();
    }

    /** Comments newest first (add_time, then the later row). */
    static List<JSONObject> newest(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<JSONObject>(rows);
        Collections.reverse(out);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("add_time").compareTo(a.optString("add_time"));
            }
        });
        return out;
    }

    /** The mean of a comment's five ratings. */
    static double rating(JSONObject c) {
        double sum = 0;
        for (String k : RATINGS) {
            sum += Double.parseDouble(c.optString(k, "5"));
        }
        return sum / RATINGS.length;
    }

    /** The mean rating of the comments with one decimal ("0" for none). */
    static String score(List<JSONObject> comments) {
        if (comments.isEmpty()) {
            return "0";
        }
        double sum = 0;
        for (JSONObject c : comments) {
            sum += rating(c);
        }
        return String.format(Locale.ROOT, "%.1f", sum / comments.size());
    }

    /** Comments as the lists show them: avatar, name, date, content, lord_reply, picture[], comment_score. */
    static JSONArray comments(Request r, State s, List<JSONObject> rows) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject c : rows) {
            JSONObject m = s.find("member", "member_id", c.optString("member_id"));
            JSONArray picture = new JSONArray();
            JSONArray images = c.optJSONArray("images");
            for (int i = 0; images != null && i < images.length(); i++) {
                picture.put(r.image(images.optString(i)));
            }
            String time = c.optString("add_time");
            list.put(new JSONObject()
                    .put("avatar", m == null ? "" : r.image(m.optString("member_avatar")))
                    .put("name", m == null ? "" : m.optString("member_truename", m.optString("member_name")))
                    .put("date", time.length() > 10 ? time.substring(0, 10) : time)
                    .put("content", c.optString("content"))
                    .put("lord_reply", c.optString("lord_reply"))
                    .put("comment_score", String.format(Locale.ROOT, "%.1f", rating(c)))
                    .put("picture", picture));
        }
        return list;
    }

    /** GCJ-02 (AMap) to BD-09 (Baidu): {lat, lng}. */
    static double[] baidu(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000 / 180);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * Math.PI * 3000 / 180);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
