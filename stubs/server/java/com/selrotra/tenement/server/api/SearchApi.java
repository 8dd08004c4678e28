package com.selrotra.tenement.server.api;

import com.selrotra.tenement.server.Api;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.Reply;
import com.selrotra.tenement.server.Request;
import com.selrotra.tenement.server.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in (see Backend): the house search (Search, Search_Display, Search_Screen).
 * Table (seed/search.json): search_price {words (the label shown), name (the range sent back:
 * "min-max", either side may be empty)}: the price options of the filter screen.
 * Writes nothing.
 * Reads house (state "on sale"; city, area (district), house_address, house_title, house_name,
 * house_price, bedrooms_cnt, tenants_most, house_facilities: comma-joined facility names as the
 * publish flow stores them), order (house_id, live_day, out_day, state: "2" and "3" hold the house)
 * and area (cities are the areas under a province, districts the areas under a city).
 */
public class SearchApi {

    /** Houses per SEARCH_INDEX page. */
    static final int PAGE_SIZE = 10;

    public static void register(Backend b) {
        // Urls.SEARCH_CITY, GET dev: the hot cities, those with the most houses on sale first.
        b.route("search_index", "search_city", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                Map<String, Integer> count = new LinkedHashMap<String, Integer>();
                for (JSONObject h : HomeApi.houses(s)) {
                    String city = h.optString("city");
                    count.put(city, count.containsKey(city) ? count.get(city) + 1 : 1);
                }
                List<String> cities = new ArrayList<String>(count.keySet());
                final Map<String, Integer> n = count;
                Collections.sort(cities, new Comparator<String>() {
                    @Override
                    public int compare(String a, String c) {
                        return n.get(c) - n.get(a);
                    }
                });
                return Reply.list("city_list", names(cities));
            }
        });
        // Urls.CITY, GET dev: every city (the areas under a province).
        b.route("search", "android_city", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                List<String> cities = new ArrayList<String>();
                for (JSONObject a : cities(s)) {
                    cities.add(a.optString("area_name"));
                }
                return Reply.list("city_list", names(cities));
            }
        });
        // Urls.SEARCH_CONDITION, GET dev, key_word, city_name, longitude, latitude: the filter options,
        // price ranges and the districts of the city asked for (else of the cities of the houses that
        // match the words, else of the city of the nearest house).
        b.route("search_index", "search_condition", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONArray price = new JSONArray();
                for (JSONObject p : s.table("search_price")) {
                    price.put(new JSONObject().put("words", p.optString("words")).put("name", p.optString("name")));
                }
                String words = r.get("city_name", "").trim();
                if (words.isEmpty()) {
                    words = r.get("key_word", "").trim();
                }
                List<String> cityNames = new ArrayList<String>();
                for (JSONObject a : cities(s)) {
                    String name = a.optString("area_name");
                    if (!words.isEmpty() && (name.contains(words) || words.contains(name))) {
                        cityNames.add(name);
                    }
                }
                if (cityNames.isEmpty()) {
                    for (JSONObject h : HomeApi.houses(s)) {
                        if (matches(h, r.get("city_name", "")) && matches(h, r.get("key_word", ""))
                                && !words.isEmpty() && !cityNames.contains(h.optString("city"))) {
                            cityNames.add(h.optString("city"));
                        }
                    }
                }
                double[] here = HomeApi.location(r);
                if (cityNames.isEmpty() && here != null && !HomeApi.houses(s).isEmpty()) {
                    cityNames.add(HomeApi.byDistance(HomeApi.houses(s), here).get(0).optString("city"));
                }
                JSONArray district_ary = new JSONArray();
                for (JSONObject city : cities(s)) {
                    if (cityNames.contains(city.optString("area_name"))) {
                        for (JSONObject d : s.where("area", "area_parent_id", city.optString("area_id"))) {
                            district_ary.put(d.optString("area_name"));
                        }
                    }
                }
                return Reply.ok(new JSONObject().put("price", price).put("district_ary", district_ary));
            }
        });
        // Urls.SEARCH_INDEX, GET dev, longitude, latitude, key_word, city_name, start_time, end_time,
        // price, layout, district, facilitie, number, sort, page, member_id: the houses on sale that
        // match all that was asked, nearest first when a position is given, PAGE_SIZE a page.
        b.route("search_index", "search_more", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                int page;
                try {
                    page = Integer.parseInt(r.get("page", "1"));
                } catch (NumberFormatException e) {
                    page = 1;
                }
                String[] stay = stay(r.get("start_time", ""), r.get("end_time", ""));
                int number = number(r.get("number", ""));
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject h : HomeApi.houses(s)) {
                    if (matches(h, r.get("city_name", "")) && matches(h, r.get("key_word", ""))
                            && (stay == null || free(s, h, stay))
                            && inPrice(h, r.get("price", ""))
                            && inLayout(h, r.get("layout", ""))
                            && inList(h.optString("area"), r.get("district", ""))
                            && hasAll(h.optString("house_facilities"), r.get("facilitie", ""))
                            && number(h.optString("tenants_most")) >= number) {
                        found.add(h);
                    }
                }
                double[] here = HomeApi.location(r);
                if (here != null) {
                    found = HomeApi.byDistance(found, here);
                }
                List<JSONObject> rows = State.page(found, page, PAGE_SIZE);
                if (rows.isEmpty() && page > 1) {
                    return Reply.error("没有更多房源了");
                }
                JSONArray house_list = new JSONArray();
                for (JSONObject h : rows) {
                    house_list.put(new JSONObject()
                            .put("house_id", h.optString("house_id"))
                            .put("house_title", h.optString("house_title"))
                            .put("house_name", h.optString("house_name"))
                            .put("house_image", r.image(h.optString("house_image")))
                            .put("house_price", h.optString("house_price"))
                            .put("the_address", h.optString("city") + h.optString("area"))
                            .put("tenants_most", h.optString("tenants_most"))
                            .put("bedrooms_cnt", h.optString("bedrooms_cnt"))
                            .put("beds_cnt", h.optString("beds_cnt")));
                }
                return Reply.list("house_list", house_list);
            }
        });
    }

    /** The areas under a province. */
    static List<JSONObject> cities(State s) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject province : s.where("area", "area_parent_id", "0")) {
            out.addAll(s.where("area", "area_parent_id", province.optString("area_id")));
        }
        return out;
    }

    static JSONArray names(List<String> cities) throws JSONException {
        JSONArray out = new JSONArray();
        for (String c : cities) {
            out.put(new JSONObject().put("city_name", c));
        }
        return out;
    }

    /** Words (a city or keyword; "" matches all) found in the house's city, district, address or title. */
    static boolean matches(JSONObject h, String words) {
        words = words.trim();
        if (words.isEmpty()) {
            return true;
        }
        for (String field : new String[]{"city", "area", "house_address", "house_title", "house_name"}) {
            if (h.optString(field).contains(words)) {
                return true;
            }
        }
        return false;
    }

    /** {first night, day after the last night}, or null when no date was given. One date: one night. */
    static String[] stay(String start, String end) throws ParseException {
        start = start.trim();
        end = end.trim();
        if (start.isEmpty() && end.isEmpty()) {
            return null;
        }
        if (start.isEmpty()) {
            start = addDays(end, -1);
        }
        if (end.isEmpty() || end.compareTo(start) <= 0) {
            end = addDays(start, 1);
        }
        return new String[]{start, end};
    }

    static String addDays(String date, int days) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        Calendar c = Calendar.getInstance();
        c.setTime(f.parse(date));
        c.add(Calendar.DAY_OF_MONTH, days);
        return f.format(c.getTime());
    }

    /** No accepted ("2") or paid ("3") order of the house has a night in the stay. */
    static boolean free(State s, JSONObject h, String[] stay) {
        for (JSONObject o : s.where("order", "house_id", h.optString("house_id"))) {
            String state = o.optString("state");
            if (("2".equals(state) || "3".equals(state))
                    && o.optString("live_day").compareTo(stay[1]) < 0 && o.optString("out_day").compareTo(stay[0]) > 0) {
                return false;
            }
        }
        return true;
    }

    /** price: comma-joined ranges "min-max" (either side may be empty); "" matches all. */
    static boolean inPrice(JSONObject h, String price) {
        if (price.trim().isEmpty()) {
            return true;
        }
        double p = amount(h.optString("house_price"), 0);
        for (String range : price.split(",")) {
            int dash = range.indexOf('-');
            String min = dash < 0 ? range : range.substring(0, dash);
            String max = dash < 0 ? range : range.substring(dash + 1);
            if (p >= amount(min, Double.NEGATIVE_INFINITY) && p <= amount(max, Double.POSITIVE_INFINITY)) {
                return true;
            }
        }
        return false;
    }

    static double amount(String text, double none) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return none;
        }
    }

    /** layout: comma-joined labels "N室" (N bedrooms) or "N室及以上" (N or more); "" matches all. */
    static boolean inLayout(JSONObject h, String layout) {
        if (layout.trim().isEmpty()) {
            return true;
        }
        int rooms = number(h.optString("bedrooms_cnt"));
        for (String label : layout.split(",")) {
            int n = number(label.replaceAll("\\D.*$", ""));
            if (label.contains("以上") ? rooms >= n : rooms == n) {
                return true;
            }
        }
        return false;
    }

    /** value is one of the comma-joined names; "" matches all. */
    static boolean inList(String value, String names) {
        if (names.trim().isEmpty()) {
            return true;
        }
        for (String name : names.split(",")) {
            if (name.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The comma-joined list have holds every one of the comma-joined wanted names. */
    static boolean hasAll(String have, String wanted) {
        List<String> names = new ArrayList<String>();
        for (String name : have.split(",")) {
            names.add(name.trim());
        }
        for (String name : wanted.split(",")) {
            if (!name.trim().isEmpty() && !names.contains(name.trim())) {
                return false;
            }
        }
        return true;
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
