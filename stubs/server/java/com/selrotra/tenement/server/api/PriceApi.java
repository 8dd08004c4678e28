package com.selrotra.tenement.server.api;

import com.selrotra.tenement.server.Api;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.Reply;
import com.selrotra.tenement.server.Request;
import com.selrotra.tenement.server.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see Backend): a house's prices and stay rules (Release_Price,
 * Release_Price_Weekend, Release_Price_Long, Release_Additional, Release_Check, Release_Title for
 * house_rules / hidden_tips), its custom prices for dates (Release_Price_Time, Release_Price_Date,
 * Release_PriceX) and the old publishing steps' facility list (Release_BianLi). HOUSE_INFO price
 * (what Release_Price shows) is ReleaseApi's.
 *
 * Writes house (the shared table), as the screens send them: house_price, deposit_price,
 * add_guest and foreign_guests ("1"/"0"), friday_price, saturday_price, weekend_switch (the
 * weekend screen's switch), one_price, two_price, one_days, two_days, switch (the long-stay
 * screen's switch), cleaning_fee, service_charge, water_gas_cost, other_fee, minimum, maximum,
 * house_rules, hidden_tips.
 * Writes custom_price {custom_price_id (the app's item_id), house_id, date (yyyy-MM-dd, joined by
 * ","), price, type ("1" the days can be booked, "2" they cannot), sale_type ("1" a price per
 * night, "2" a discount in 折 of the night's usual price)}.
 * Reads release_facilitie (seed/release.json, ReleaseApi's) for HOISE_FACILITIES.
 *
 * The price of one night ({@link #night}, used by HouseApi's calendar and OrderApi's ORDER_PRICE):
 * the latest custom price that holds the date, else the Friday / Saturday price when the weekend
 * switch is on, else house_price.
 */
public class PriceApi {

    /** HOUSE_PRICE_EDIT: type → the fields it sends, stored on the house under the same names. */
    static final Map<String, String[]> EDIT = new LinkedHashMap<String, String[]>();

    static {
        EDIT.put("house_price", new String[]{"house_price"});
        EDIT.put("deposit_price", new String[]{"deposit_price"});
        EDIT.put("add_guest", new String[]{"add_guest"});
        EDIT.put("foreign_guests", new String[]{"foreign_guests"});
        EDIT.put("weekend_price", new String[]{"friday_price", "saturday_price"});
        EDIT.put("long_rent_price", new String[]{"one_price", "two_price", "one_days", "two_days"});
        EDIT.put("premium_price", new String[]{"cleaning_fee", "service_charge", "water_gas_cost", "other_fee"});
        EDIT.put("check_days", new String[]{"minimum", "maximum"});
        EDIT.put("house_rules", new String[]{"house_rules"});
        EDIT.put("hidden_tips", new String[]{"hidden_tips"});
    }

    /** The amounts among EDIT's fields: numbers when sent (an empty one means none). */
    static final List<String> AMOUNTS = Arrays.asList("house_price", "deposit_price", "friday_price",
            "saturday_price", "one_price", "two_price", "cleaning_fee", "service_charge", "water_gas_cost",
            "other_fee");
    /** The day counts among EDIT's fields: whole numbers from 1 when sent. */
    static final List<String> DAYS = Arrays.asList("one_days", "two_days", "minimum", "maximum");

    public static void register(Backend b) {
        // Urls.HOUSE_PRICE_EDIT, POST dev, house_id, type and that type's fields (EDIT; the
        // weekend and long-stay types also send switch "1"/"0"). 400 datas.error.
        b.route("houses_publish", "house_price_edit", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                String type = r.get("type", "");
                String[] fields = EDIT.get(type);
                if (fields == null) {
                    return Reply.error("未知的修改类型");
                }
                for (String k : fields) {
                    String v = r.get(k, "").trim();
                    if (fields.length == 1 && v.isEmpty()) {
                        return Reply.error("请填写完整的信息");
                    }
                    if (!v.isEmpty() && AMOUNTS.contains(k) && amount(v) < 0) {
                        return Reply.error("请输入正确的金额");
                    }
                    if (!v.isEmpty() && DAYS.contains(k) && days(v) < 1) {
                        return Reply.error("请输入正确的天数");
                    }
                }
                if ("house_price".equals(type) && amount(r.get("house_price").trim()) == 0) {
                    return Reply.error("请输入正确的金额");
                }
                if ("check_days".equals(type) && !r.get("minimum", "").trim().isEmpty()
                        && !r.get("maximum", "").trim().isEmpty()
                        && days(r.get("maximum").trim()) <= days(r.get("minimum").trim())) {
                    return Reply.error("最长入住天数应大于最短入住天数");
                }
                for (String k : fields) {
                    h.put(k, r.get(k, "").trim());
                }
                if ("weekend_price".equals(type)) {
                    h.put("weekend_switch", "1".equals(r.get("switch")) ? "1" : "0");
                } else if ("long_rent_price".equals(type)) {
                    h.put("switch", "1".equals(r.get("switch")) ? "1" : "0");
                }
                return Reply.ok(new JSONObject().put("msg", "修改成功"));
            }
        });
        // Urls.CUSTOM_PRICE_ADD, POST dev, house_id, date (yyyy-MM-dd joined by ","), price, type
        // ("1" bookable / "2" not), sale_type ("1" price / "2" discount in 折): a new custom price
        // for those days. 400 datas.error.
        b.route("houses_publish", "custom_price_add", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                List<String> dates = new ArrayList<String>();
                for (String d : r.get("date", "").split(",")) {
                    if (!d.trim().isEmpty()) {
                        try {
                            dates.add(LocalDate.parse(d.trim()).toString());
                        } catch (DateTimeParseException e) {
                            return Reply.error("日期不正确");
                        }
                    }
                }
                if (dates.isEmpty()) {
                    return Reply.error("请选择日期");
                }
                String sale_type = "2".equals(r.get("sale_type")) ? "2" : "1";
                double price = amount(r.get("price", "").trim());
                if ("2".equals(sale_type) ? price <= 0 || price >= 10 : price <= 0) {
                    return Reply.error("2".equals(sale_type) ? "折扣应大于0且小于10" : "请输入正确的价格");
                }
                s.insert("custom_price", new JSONObject().put("house_id", h.optString("house_id"))
                        .put("date", String.join(",", dates))
                        .put("price", HomeApi.money(price))
                        .put("type", "2".equals(r.get("type")) ? "2" : "1")
                        .put("sale_type", sale_type));
                return Reply.ok(new JSONObject().put("msg", "添加成功"));
            }
        });
        // Urls.CUSTOM_PRICE_LIST, GET dev, house_id: the custom prices grouped by the month of
        // their first day, earliest first: list[]{item[]{item_id, date, price, state ("1" the
        // days can be booked, "0" not)}}.
        b.route("houses_publish", "custom_price_list", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                List<JSONObject> rules = s.where("custom_price", "house_id", r.get("house_id", ""));
                rules.sort((a, c) -> a.optString("date").compareTo(c.optString("date")));
                Map<String, JSONArray> months = new LinkedHashMap<String, JSONArray>();
                for (JSONObject rule : rules) {
                    String month = rule.optString("date").substring(0, 7);
                    if (!months.containsKey(month)) {
                        months.put(month, new JSONArray());
                    }
                    months.get(month).put(new JSONObject().put("item_id", rule.optString("custom_price_id"))
                            .put("date", rule.optString("date"))
                            .put("price", shown(rule))
                            .put("state", "2".equals(rule.optString("type")) ? "0" : "1"));
                }
                JSONArray list = new JSONArray();
                for (JSONArray items : months.values()) {
                    list.put(new JSONObject().put("item", items));
                }
                return Reply.list("list", list);
            }
        });
        // Urls.CUSTOM_PRICE_DEL, POST dev, house_id, item_id: removes one custom price.
        b.route("houses_publish", "custom_price_del", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject rule = rule(s, r);
                if (rule == null) {
                    return Reply.error("价格规则不存在");
                }
                s.table("custom_price").remove(rule);
                return Reply.ok(new JSONObject().put("msg", "删除成功"));
            }
        });
        // Urls.CUSTOM_PRICE_ITEM, GET dev, house_id, item_id: one custom price: price, count (of
        // days), date[] (its days).
        b.route("houses_publish", "custom_price_item", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject rule = rule(s, r);
                if (rule == null) {
                    return Reply.error("价格规则不存在");
                }
                JSONArray date = new JSONArray();
                for (String d : rule.optString("date").split(",")) {
                    date.put(d);
                }
                return Reply.ok(new JSONObject().put("price", shown(rule))
                        .put("count", "共" + date.length() + "天").put("date", date));
            }
        });
        // Urls.HOISE_FACILITIES, GET dev: the facilities of the groups common and additional:
        // common[], additional[]{type_id, type_name, type_desc (the group's name)}.
        b.route("houses_release", "house_facilities", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject datas = new JSONObject().put("common", new JSONArray()).put("additional", new JSONArray());
                int id = 0;
                for (JSONObject g : s.table("release_facilitie")) {
                    JSONArray items = g.optJSONArray("content");
                    for (int k = 0; items != null && k < items.length(); k++) {
                        id++;
                        JSONArray list = datas.optJSONArray(g.optString("type"));
                        if (list != null) {
                            list.put(new JSONObject().put("type_id", String.valueOf(id))
                                    .put("type_name", items.getJSONObject(k).optString("name"))
                                    .put("type_desc", g.optString("name")));
                        }
                    }
                }
                return Reply.ok(datas);
            }
        });
    }

    /** The price of the night of date (yyyy-MM-dd) at house h, as money text. */
    public static String night(State s, JSONObject h, String date) {
        double usual = amount(h.optString("house_price"));
        if ("1".equals(h.optString("weekend_switch"))) {
            DayOfWeek day = LocalDate.parse(date).getDayOfWeek();
            String weekend = day == DayOfWeek.FRIDAY ? h.optString("friday_price")
                    : day == DayOfWeek.SATURDAY ? h.optString("saturday_price") : "";
            if (!weekend.isEmpty()) {
                usual = amount(weekend);
            }
        }
        JSONObject rule = custom(s, h, date);
        if (rule != null) {
            double price = amount(rule.optString("price"));
            usual = "2".equals(rule.optString("sale_type")) ? usual * price / 10 : price;
        }
        return HomeApi.money(Math.round(usual * 100) / 100.0);
    }

    /** Whether the night of date can be booked: no custom price of type "2" holds it. */
    public static boolean open(State s, JSONObject h, String date) {
        JSONObject rule = custom(s, h, date);
        return rule == null || !"2".equals(rule.optString("type"));
    }

    /** The price of the nights from live_day up to the day before out_day (yyyy-MM-dd); 0 when either is not a date. */
    public static double stay(State s, JSONObject h, String live_day, String out_day) {
        double total = 0;
        for (int k = 0; k < OrderApi.nights(live_day, out_day); k++) {
            total += amount(night(s, h, LocalDate.parse(live_day).plusDays(k).toString()));
        }
        return total;
    }

    /** The latest custom price of house h that holds date, or null. */
    static JSONObject custom(State s, JSONObject h, String date) {
        JSONObject found = null;
        for (JSONObject rule : s.where("custom_price", "house_id", h.optString("house_id"))) {
            if (Arrays.asList(rule.optString("date").split(",")).contains(date)) {
                found = rule;
            }
        }
        return found;
    }

    /** The custom price of the request's house and item_id, or null. */
    static JSONObject rule(State s, Request r) {
        for (JSONObject rule : s.where("custom_price", "house_id", r.get("house_id", ""))) {
            if (rule.optString("custom_price_id").equals(r.get("item_id", ""))) {
                return rule;
            }
        }
        return null;
    }

    /** A custom price as the lists show it: "￥300/晚" or "8折". */
    static String shown(JSONObject rule) {
        return "2".equals(rule.optString("sale_type")) ? rule.optString("price") + "折" : "￥" + rule.optString("price") + "/晚";
    }

    /** The amount of a text, -1 when it is not a number ("" is 0). */
    static double amount(String v) {
        if (v.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The whole number of a text, 0 when it is none. */
    static int days(String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
