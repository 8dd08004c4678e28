package com.selrotra.tenement.server.api;

import com.selrotra.tenement.server.Api;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.Reply;
import com.selrotra.tenement.server.Request;
import com.selrotra.tenement.server.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the backend stand-in (see Backend): the tenant's order flow. Booking (Transaction_Ticket:
 * ORDER_PRICE, P_INEDX, BUILD_ORDER_X), the order as the tenant reads it (ORDER_ID) and changes it
 * (Transaction_Ticket_Update: EDIT_ORDER), the saved guests (Transaction_Check_In*: LIST, ADD, EDIT_,
 * DEL) and payment (alipay.PayDemoActivity: ALIPAY_CONFIG; the billing service's notification).
 *
 * Order life cycle (table order, SCHEMA.md): BUILD_ORDER_X creates an order in "1" (booked, waiting
 * for the landlord); the landlord's acceptance (landlord orders area) makes it "2" (to pay); the
 * billing service's notification of a paid trade makes a "2" order "3" (paid); {@link #state} reads a
 * "3" order whose out_day has passed as "4"; "5" is cancelled or refused (other areas).
 *
 * Writes: order (BUILD_ORDER_X: a new row; EDIT_ORDER: occupancy_id, contact_name, contact_phone;
 * notification: state "3"), coupon (state "1" unused → "2" when an order uses it), occupancy (a
 * member's saved guests; real_name "0" until verified, "1" verified: then it cannot be edited).
 * Reads: member, house (seed/common.json), mansong (seed/home.json), alipay_config {partner,
 * seller_id} and share_setting {share_price, share_title, share_content, share_img, share_link} (one
 * row each, seed/order.json).
 *
 * For the areas that add to the order flow (trips, landlord orders, income): {@link #state},
 * {@link #doState}, {@link #stateType}, {@link #nights}, {@link #guests} and {@link #detail}.
 */
public class OrderApi {

    /** A request the server refuses; its message goes to the app as datas.error. */
    static final class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    /** An Api whose Refused becomes {"code":400,"datas":{"error":...}}. */
    abstract static class Handler implements Api {
        @Override
        public JSONObject handle(Request r, State s) throws Exception {
            try {
                return reply(r, s);
            } catch (Refused e) {
                return Reply.error(e.getMessage());
            }
        }

        abstract JSONObject reply(Request r, State s) throws Exception;
    }

    public static void register(Backend b) {
        // ---- booking ----

        // Urls.ORDER_PRICE, POST dev, member_id, house_id, live_day, out_day, sets_num, mansong_id:
        // few_nights and order_price (the nights' prices (PriceApi) x sets, minus the coupon).
        b.route("order_member", "order_price", new Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject q = quote(s, r.get("member_id", ""), r.get("house_id", ""), r.get("live_day", ""),
                        r.get("out_day", ""), r.get("sets_num", "1"), r.get("mansong_id", ""));
                return Reply.ok(q);
            }
        });
        // Urls.P_INEDX, GET dev, member_id, state, live_day, out_day, house_id: the member's coupons
        // in that state which this stay (one set) can use. The same act/op without the dates and
        // house (Urls.P_INEDX_A, the coupon list Discodunt_Mr) lists all of them: its tab "1" the
        // usable ones, its tab "2" those no longer usable (used "2" and expired "3", see couponState).
        // p_list[]{mansong_id, mansong_name, discount, price (the least order), end_times, state,
        // count, remark}; none: 400.
        b.route("p_mansong_user", "p_inedx", new Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String member_id = r.get("member_id", "");
                String house_id = r.get("house_id", "");
                double room = -1;
                if (!house_id.isEmpty()) {
                    JSONObject house = house(s, house_id);
                    room = PriceApi.stay(s, house, r.get("live_day", ""), r.get("out_day", ""));
                }
                JSONArray p_list = new JSONArray();
                String state = r.get("state", "1");
                for (JSONObject c : s.where("coupon", "member_id", member_id)) {
                    JSONObject ms = s.find("mansong", "mansong_id", c.optString("mansong_id"));
                    if (ms == null) {
                        continue;
                    }
                    String shown = couponState(c, ms);
                    if (!(shown.equals(state) || "2".equals(state) && "3".equals(shown))
                            || room >= 0 && !usable(ms, room)) {
                        continue;
                    }
                    p_list.put(new JSONObject().put("mansong_id", ms.optString("mansong_id"))
                            .put("mansong_name", ms.optString("mansong_name"))
                            .put("discount", ms.optString("mansong_price"))
                            .put("price", ms.optString("mansong_limit"))
                            .put("end_times", ms.optString("mansong_endtime"))
                            .put("state", shown)
                            .put("count", "1")
                            .put("remark", "订单满" + ms.optString("mansong_limit") + "元可用"));
                }
                if (p_list.length() == 0) {
                    throw new Refused("暂无优惠券");
                }
                return Reply.list("p_list", p_list);
            }
        });
        // Urls.BUILD_ORDER_X, POST dev, member_id, house_id, live_day, out_day, sets_num, mansong_id,
        // occupancy_id (guest ids, comma-joined), contact_name, contact_phone: a new order in "1";
        // the coupon used becomes "2". Replies the order and the red packet to share.
        b.route("order_member", "build_order", new Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String member_id = r.get("member_id", "");
                if (s.find("member", "member_id", member_id) == null) {
                    throw new Refused("请先登录");
                }
                String mansong_id = r.get("mansong_id", "");
                JSONObject q = quote(s, member_id, r.get("house_id", ""), r.get("live_day", ""),
                        r.get("out_day", ""), r.get("sets_num", "1"), mansong_id);
                JSONObject house = house(s, r.get("house_id", ""));
                int sets = Integer.parseInt(q.getString("sets_num"));
                String occupancy_id = checkGuests(s, member_id, r.get("occupancy_id", ""), house, sets);
                if (!mansong_id.isEmpty()) {
                    coupon(s, member_id, mansong_id).put("state", "2");
                }
                String id = s.nextId("order", "order_id");
                JSONObject order = new JSONObject()
                        .put("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", Long.parseLong(id)))
                        .put("member_id", member_id)
                        .put("lord_id", house.optString("lord_id"))
                        .put("house_id", house.optString("house_id"))
                        .put("live_day", r.get("live_day"))
                        .put("out_day", r.get("out_day"))
                        .put("few_nights", q.getString("few_nights"))
                        .put("sets_num", q.getString("sets_num"))
                        .put("price", house.optString("house_price"))
                        .put("order_price", q.getString("order_price"))
                        .put("mansong_id", mansong_id)
                        .put("deposit_money", HomeApi.money(Double.parseDouble(house.optString("deposit_price", "0")) * sets))
                        .put("occupancy_id", occupancy_id)
                        .put("contact_name", r.get("contact_name", ""))
                        .put("contact_phone", r.get("contact_phone", ""))
                        .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                        .put("state", "1")
                        .put("is_comment", "0")
                        .put("lord_comment", "0")
                        .put("deposit_state", "0");
                s.insert("order", order);
                JSONObject share = s.one("share_setting");
                return Reply.ok(new JSONObject()
                        .put("order_id", order.getString("order_id"))
                        .put("order_sn", order.getString("order_sn"))
                        .put("order_price", order.getString("order_price"))
                        .put("share_link", HomeApi.page(r, share.optString("share_link")) + "?order_id=" + order.getString("order_id"))
                        .put("share_title", share.optString("share_title"))
                        .put("share_content", share.optString("share_content"))
                        .put("share_img", r.image(share.optString("share_img")))
                        .put("share_price", share.optString("share_price")));
            }
        });

        // ---- the tenant's order ----

        // Urls.ORDER_ID, GET dev, order_id: the order as detail() gives it.
        b.route("order_member", "order_desc", new Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                return Reply.ok(detail(r, s, order(s, r.get("order_id", ""))));
            }
        });
        // Urls.EDIT_ORDER, POST dev, member_id, order_id, occupancy_id, contact_name, contact_phone:
        // the tenant changes the guests and the contact of an order still waiting for the landlord.
        b.route("order_member", "edit_order", new Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String member_id = r.get("member_id", "");
                JSONObject order = order(s, r.get("order_id", ""));
                if (!order.optString("member_id").equals(member_id)) {
                    throw new Refused("订单不存在");
                }
                if (!"1".equals(state(order))) {
                    throw new Refused("房东已处理该订单，不能修改");
                }
                JSONObject house = house(s, order.optString("house_id"));
                order.put("occupancy_id", checkGuests(s, member_id, r.get("occupancy_id", ""), house,
                        Integer.parseInt(order.optString("sets_num", "1"))));
                order.put("contact_name", r.get("contact_name", "")).put("contact_phone", r.get("contact_phone", ""));
                return Reply.ok(new JSONObject().put("msg", "修改成功"));
            }
        });

        // ---- payment ----

        // Urls.ALIPAY_CONFIG, GET dev: the merchant's billing account and the address the billing
        // service notifies of paid trades (this server's alipay/notify).
        b.route("config", "alipay_config", new Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject config = s.one("alipay_config");
                return Reply.ok(new JSONObject().put("partner", config.optString("partner"))
                        .put("seller_id", config.optString("seller_id"))
                        .put("notify_url", r.backend().apiUrl() + "act=alipay&op=notify"));
            }
        });
        // The billing service's notification (server to server, POST out_trade_no = order_sn,
        // trade_status, total_fee): a paid trade of an order to pay ("2") makes it paid ("3"). A
        // repeated notification of a paid order is taken again.
        b.route("alipay", "notify", new Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject order = s.find("order", "order_sn", r.get("out_trade_no", ""));
                if (order == null) {
                    throw new Refused("订单不存在");
                }
                String status = r.get("trade_status", "");
                if (!"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status)) {
                    throw new Refused("交易未成功");
                }
                if (Double.parseDouble(r.get("total_fee", "0")) != Double.parseDouble(order.optString("order_price", "0"))) {
                    throw new Refused("金额不符");
                }
                if ("2".equals(order.optString("state"))) {
                    order.put("state", "3");
                } else if (!"3".equals(order.optString("state"))) {
                    throw new Refused("订单不能支付");
                }
                return Reply.ok(new JSONObject().put("msg", "success"));
            }
        });

        // ---- saved guests (occupancy) ----

        // Urls.LIST, GET dev, member_id: list[]{id, true_name, id_number (masked, for lists),
        // id_number_info (the whole number, for the edit form), phone, real_name}.
        b.route("occupancy_info", "list", new Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONArray list = new JSONArray();
                for (JSONObject g : s.where("occupancy", "member_id", r.get("member_id", ""))) {
                    list.put(guest(g));
                }
                return Reply.list("list", list);
            }
        });
        // Urls.ADD, POST dev, member_id, true_name, id_number, phone: a new guest, not verified.
        b.route("occupancy_info", "add", new Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String member_id = r.get("member_id", "");
                if (s.find("member", "member_id", member_id) == null) {
                    throw new Refused("请先登录");
                }
                JSONObject g = new JSONObject().put("member_id", member_id).put("real_name", "0");
                fillGuest(s, g, r);
                s.insert("occupancy", g);
                return Reply.ok(new JSONObject().put("id", g.getString("occupancy_id")));
            }
        });
        // Urls.EDIT_, POST dev, member_id, id, true_name, id_number, phone: a guest not yet verified.
        b.route("occupancy_info", "edit", new Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject g = ownGuest(s, r.get("member_id", ""), r.get("id", ""));
                if ("1".equals(g.optString("real_name"))) {
                    throw new Refused("已认证的入住人不能修改");
                }
                fillGuest(s, g, r);
                return Reply.ok(new JSONObject().put("msg", "修改成功"));
            }
        });
        // Urls.DEL, POST dev, member_id, id.
        b.route("occupancy_info", "del", new Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject g = ownGuest(s, r.get("member_id", ""), r.get("id", ""));
                s.table("occupancy").remove(g);
                return Reply.ok(new JSONObject().put("msg", "删除成功"));
            }
        });
    }

    // ---- the order's state ----

    /** The order's state, with a paid order ("3") whose out_day has passed read as "4" (stay over). */
    public static String state(JSONObject order) {
        String state = order.optString("state");
        if ("3".equals(state)) {
            try {
                if (LocalDate.parse(order.optString("out_day")).isBefore(LocalDate.now())) {
                    return "4";
                }
            } catch (DateTimeParseException e) {
                // no out_day: still to come
            }
        }
        return state;
    }

    /**
     * The tenant screens' do_state (Journey_Fragment, Journey_Detailed_X): "1" booked (change or
     * cancel), "2" to pay, "3" paid (cancel), "5" stay over and not reviewed (write a review), "4"
     * stay over and reviewed, "0" cancelled or refused (no action, state_desc shown).
     */
    public static String doState(JSONObject order) {
        String state = state(order);
        if ("4".equals(state)) {
            return "1".equals(order.optString("is_comment")) ? "4" : "5";
        }
        return "5".equals(state) ? "0" : state;
    }

    /** {state_type, state_desc} of a state. */
    public static String[] stateType(String state) {
        if ("1".equals(state)) {
            return new String[]{"待房东确认", "订单已提交，等待房东确认"};
        } else if ("2".equals(state)) {
            return new String[]{"待支付", "房东已接受预订，请尽快付款"};
        } else if ("3".equals(state)) {
            return new String[]{"待入住", "已付款，祝您入住愉快"};
        } else if ("4".equals(state)) {
            return new String[]{"已完成", "入住已结束"};
        }
        return new String[]{"已取消", "订单已取消"};
    }

    /** Nights from live_day to out_day (yyyy-MM-dd); 0 when either is not a date. */
    public static long nights(String live_day, String out_day) {
        try {
            return ChronoUnit.DAYS.between(LocalDate.parse(live_day), LocalDate.parse(out_day));
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

    /** The order's guests (occupancy rows still saved), in occupancy_id order. */
    public static List<JSONObject> guests(State s, JSONObject order) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String id : order.optString("occupancy_id").split(",")) {
            JSONObject g = s.find("occupancy", "occupancy_id", id);
            if (g != null) {
                out.add(g);
            }
        }
        return out;
    }

    /**
     * The order as the tenant's detail reads it (ORDER_ID): order_id, order_sn, house_id,
     * house_title, house_name, house_image, house_address, date, live_day, out_day, few_nights,
     * sets_num, price (the total to pay), state, do_state, state_type, state_desc, state_image,
     * lord_name, lord_phone, lord_image, contact_name, contact_phone, occupancy_list[]{id,
     * true_name, id_number}, list[]{name, price} (the charges).
     */
    public static JSONObject detail(Request r, State s, JSONObject order) throws JSONException {
        JSONObject house = s.find("house", "house_id", order.optString("house_id"));
        if (house == null) {
            house = new JSONObject();
        }
        JSONObject lord = s.find("member", "lord_id", order.optString("lord_id"));
        if (lord == null) {
            lord = new JSONObject();
        }
        String state = state(order);
        String[] type = stateType(state);
        JSONArray occupancy_list = new JSONArray();
        for (JSONObject g : guests(s, order)) {
            JSONObject shown = guest(g);
            occupancy_list.put(new JSONObject().put("id", shown.getString("id"))
                    .put("true_name", shown.getString("true_name")).put("id_number", shown.getString("id_number")));
        }
        double room = Double.parseDouble(order.optString("few_nights", "0"))
                * Double.parseDouble(order.optString("price", "0"))
                * Double.parseDouble(order.optString("sets_num", "1"));
        JSONArray list = new JSONArray().put(new JSONObject().put("name", "房费").put("price", HomeApi.money(room)));
        if (!order.optString("mansong_id").isEmpty()) {
            list.put(new JSONObject().put("name", "优惠券")
                    .put("price", HomeApi.money(Double.parseDouble(order.optString("order_price", "0")) - room)));
        }
        return new JSONObject()
                .put("order_id", order.optString("order_id"))
                .put("order_sn", order.optString("order_sn"))
                .put("house_id", order.optString("house_id"))
                .put("house_title", house.optString("house_title"))
                .put("house_name", house.optString("house_name"))
                .put("house_image", r.image(house.optString("house_image")))
                .put("house_address", house.optString("house_address"))
                .put("date", order.optString("live_day") + " 至 " + order.optString("out_day"))
                .put("live_day", order.optString("live_day"))
                .put("out_day", order.optString("out_day"))
                .put("few_nights", order.optString("few_nights"))
                .put("sets_num", order.optString("sets_num"))
                .put("price", order.optString("order_price"))
                .put("state", state)
                .put("do_state", doState(order))
                .put("state_type", type[0])
                .put("state_desc", type[1])
                .put("state_image", "")
                .put("lord_name", lord.optString("member_truename"))
                .put("lord_phone", lord.optString("member_phone"))
                .put("lord_image", r.image(lord.optString("member_avatar")))
                .put("contact_name", order.optString("contact_name"))
                .put("contact_phone", order.optString("contact_phone"))
                .put("occupancy_list", occupancy_list)
                .put("list", list);
    }

    // ---- helpers ----

    static JSONObject order(State s, String order_id) throws Refused {
        JSONObject order = s.find("order", "order_id", order_id);
        if (order == null) {
            throw new Refused("订单不存在");
        }
        return order;
    }

    static JSONObject house(State s, String house_id) throws Refused {
        JSONObject house = s.find("house", "house_id", house_id);
        if (house == null) {
            throw new Refused("房源不存在");
        }
        return house;
    }

    /**
     * The price of a stay: {few_nights, sets_num, price (nightly), order_price (the nights' prices
     * (PriceApi.night) x sets, minus the coupon's discount)}. The coupon (mansong_id, "" for none) must be one of the
     * member's unused coupons that the stay can use.
     */
    static JSONObject quote(State s, String member_id, String house_id, String live_day, String out_day,
                            String sets_num, String mansong_id) throws Refused, JSONException {
        JSONObject house = house(s, house_id);
        long nights = nights(live_day, out_day);
        if (nights < 1) {
            throw new Refused("请选择入住和离店日期");
        }
        int sets;
        try {
            sets = Math.max(1, Integer.parseInt(sets_num));
        } catch (NumberFormatException e) {
            sets = 1;
        }
        double total = PriceApi.stay(s, house, live_day, out_day) * sets;
        if (!mansong_id.isEmpty()) {
            JSONObject ms = s.find("mansong", "mansong_id", coupon(s, member_id, mansong_id).optString("mansong_id"));
            if (!usable(ms, total)) {
                throw new Refused("订单满" + ms.optString("mansong_limit") + "元才能使用该优惠券");
            }
            total = Math.max(0, total - Double.parseDouble(ms.optString("mansong_price", "0")));
        }
        return new JSONObject().put("few_nights", String.valueOf(nights)).put("sets_num", String.valueOf(sets))
                .put("price", house.optString("house_price")).put("order_price", HomeApi.money(total));
    }

    /** The member's unused coupon of that mansong. */
    static JSONObject coupon(State s, String member_id, String mansong_id) throws Refused {
        for (JSONObject c : s.where("coupon", "member_id", member_id)) {
            if (c.optString("mansong_id").equals(mansong_id) && "1".equals(c.optString("state"))
                    && s.find("mansong", "mansong_id", mansong_id) != null) {
                return c;
            }
        }
        throw new Refused("优惠券不可用");
    }

    /** A coupon's state as the lists show it: "1" usable, "2" used, "3" expired (unused, past its end). */
    static String couponState(JSONObject coupon, JSONObject mansong) {
        String end = mansong.optString("mansong_endtime");
        boolean past = !end.isEmpty() && end.compareTo(LocalDate.now().toString()) < 0;
        return "1".equals(coupon.optString("state")) && past ? "3" : coupon.optString("state");
    }

    /** Whether a coupon of this mansong can take off from an amount: not past its end, amount at least its limit. */
    static boolean usable(JSONObject mansong, double amount) {
        String end = mansong.optString("mansong_endtime");
        boolean current = end.isEmpty() || end.compareTo(LocalDate.now().toString()) >= 0;
        return current && amount >= Double.parseDouble(mansong.optString("mansong_limit", "0"));
    }

    /** The guest ids (comma-joined) checked: the member's own guests, as many as the sets hold. */
    static String checkGuests(State s, String member_id, String occupancy_id, JSONObject house, int sets) throws Refused {
        List<String> ids = new ArrayList<String>();
        for (String id : occupancy_id.split(",")) {
            if (!id.trim().isEmpty()) {
                ownGuest(s, member_id, id.trim());
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            throw new Refused("请选择入住人");
        }
        int most = Integer.parseInt(house.optString("tenants_most", "1")) * sets;
        if (ids.size() > most) {
            throw new Refused("入住人数不能超过" + most + "人");
        }
        return String.join(",", ids);
    }

    static JSONObject ownGuest(State s, String member_id, String id) throws Refused {
        JSONObject g = s.find("occupancy", "occupancy_id", id);
        if (g == null || !g.optString("member_id").equals(member_id)) {
            throw new Refused("入住人不存在");
        }
        return g;
    }

    /** Sets true_name, id_number and phone of guest g from the request; one ID number once per member. */
    static void fillGuest(State s, JSONObject g, Request r) throws Refused, JSONException {
        String true_name = r.get("true_name", "").trim();
        String id_number = r.get("id_number", "").trim().toUpperCase();
        if (true_name.isEmpty()) {
            throw new Refused("姓名不能为空");
        }
        if (id_number.isEmpty()) {
            throw new Refused("身份证号码不能为空");
        }
        for (JSONObject other : s.where("occupancy", "member_id", g.optString("member_id"))) {
            if (other != g && other.optString("id_number").equals(id_number)) {
                throw new Refused("该入住人已添加");
            }
        }
        g.put("true_name", true_name).put("id_number", id_number).put("phone", r.get("phone", "").trim());
    }

    /** A saved guest as the lists show it. */
    static JSONObject guest(JSONObject g) throws JSONException {
        String id_number = g.optString("id_number");
        String masked = id_number;
        if (id_number.length() > 8) {
            StringBuilder stars = new StringBuilder();
            for (int k = 8; k < id_number.length(); k++) {
                stars.append('*');
            }
            masked = id_number.substring(0, 4) + stars + id_number.substring(id_number.length() - 4);
        }
        return new JSONObject().put("id", g.optString("occupancy_id"))
                .put("true_name", g.optString("true_name"))
                .put("id_number", masked)
                .put("id_number_info", id_number)
                .put("phone", g.optString("phone"))
                .put("real_name", g.optString("real_name", "0"));
    }
}
