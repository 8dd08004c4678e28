package com.selrotra.tenement.server.api;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the backend stand-in (see Backend): the landlord's orders and reviews (My_Order_Fragment,
 * My_Order_Refuse, My_Order_Update_Price, My_Order_See, My_Order_Detailed, My_Order_Complete,
 * My_Order_Deposit, My_Order_Detailed_XX and Refunp in its landlord mode).
 *
 * The orders tabs of My_Order_Fragment are the order states (OrderApi.state): type "1" 待处理 (booked,
 * waiting for the landlord: accept, refuse, change the price), "2" 已接受 (to pay: refuse), "3" 待确认
 * (paid, stay to come: contact, guests), "4" 待完成 (stay over: review the guest, settle the deposit),
 * "5" 已取消 (cancelled or refused).
 *
 * Writes order: state ("1" → "2" ACCEPT_ORDER_FD and EDIT_ORDER_FD, "1"/"2" → "5" REJECT_ORDER with
 * refuse_reason), order_price (EDIT_ORDER_FD), lord_comment "1" (LANDLORD_COMMENT_SUBMIT),
 * deposit_state "1" with deposit_deduction and deposit_reason (DEPOSIT_ALL, DEPOSIT_DEDUCTION); and
 * guest_comment {guest_comment_id, order_id, lord_id, member_id (the guest), content, add_time}, the
 * landlord's review of the guest.
 * Reads order, member, house, occupancy, comment (the guest's review of the order) and other_text
 * (the unsubscribe policy, seed/house.json).
 */
public class LandlordOrderApi {

    public static void register(Backend b) {
        // Urls.FD_ORDER_LIST, GET dev, lord_id, type (the tab, "1".."5" = the order state): the
        // landlord's orders in that state, newest booking first. None: 400 (the empty view).
        // list[]{order_id, order_type, count_down, house_title, house_image, user_name, user_id,
        // user_avatar, user_phone, user_number, order_image, order_date, few_nights, sets_num,
        // order_price, deposit_money, lord_name, is_refuse, is_comment, is_deposit, is_do}.
        b.route("order_landlord", "order_list", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String lord_id = r.get("lord_id", "");
                String type = r.get("type", "1");
                List<JSONObject> orders = new ArrayList<JSONObject>();
                for (JSONObject o : s.where("order", "lord_id", lord_id)) {
                    if (!lord_id.isEmpty() && type.equals(OrderApi.state(o))) {
                        orders.add(o);
                    }
                }
                if (orders.isEmpty()) {
                    throw new OrderApi.Refused("暂无订单");
                }
                Collections.reverse(orders);
                Collections.sort(orders, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optString("add_time").compareTo(a.optString("add_time"));
                    }
                });
                JSONObject lord = s.find("member", "lord_id", lord_id);
                JSONArray list = new JSONArray();
                for (JSONObject o : orders) {
                    list.put(row(r, s, o, lord));
                }
                return Reply.list("list", list);
            }
        });
        // Urls.ACCEPT_ORDER_FD, POST dev, order_id: the landlord accepts a booked order ("1" → "2").
        b.route("order_landlord", "accept_order", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject order = booked(s, r.get("order_id", ""));
                order.put("state", "2");
                return Reply.ok(new JSONObject().put("msg", "接受成功"));
            }
        });
        // Urls.REJECT_ORDER, POST dev, order_id, reason: the landlord refuses an order not yet paid
        // ("1" or "2" → "5").
        b.route("order_landlord", "reject_order", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject order = OrderApi.order(s, r.get("order_id", ""));
                String state = OrderApi.state(order);
                if (!"1".equals(state) && !"2".equals(state)) {
                    throw new OrderApi.Refused("该订单不能拒绝");
                }
                order.put("state", "5").put("refuse_reason", r.get("reason", ""));
                return Reply.ok(new JSONObject().put("msg", "已拒绝"));
            }
        });
        // Urls.EDIT_ORDER_FD, POST dev, order_id, order_price (the new total): the landlord offers a
        // booked order at another price; the order is accepted at that price ("1" → "2", to pay), as
        // My_Order_Fragment shows the accepted tab after it.
        b.route("order_landlord", "edit_order", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject order = booked(s, r.get("order_id", ""));
                double price;
                try {
                    price = Double.parseDouble(r.get("order_price", ""));
                } catch (NumberFormatException e) {
                    price = -1;
                }
                if (price <= 0) {
                    throw new OrderApi.Refused("请输入正确的订单价格");
                }
                order.put("order_price", HomeApi.money(price)).put("state", "2");
                return Reply.ok(new JSONObject().put("msg", "修改成功"));
            }
        });
        // Urls.OCCUPANCY_LIST, GET dev, order_id: the order's guests, list[]{true_name, id_number}.
        b.route("order_landlord", "occupancy_list", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject order = OrderApi.order(s, r.get("order_id", ""));
                JSONArray list = new JSONArray();
                for (JSONObject g : OrderApi.guests(s, order)) {
                    JSONObject shown = OrderApi.guest(g);
                    list.put(new JSONObject().put("true_name", shown.getString("true_name"))
                            .put("id_number", shown.getString("id_number")));
                }
                return Reply.list("list", list);
            }
        });
        // Urls.ORDER_DESC, GET dev, order_id: the order as OrderApi.detail gives it, with the guest
        // (member_id, user_name, user_phone, user_avator) and, when the landlord changed the price,
        // a charge line for the change.
        b.route("order_landlord", "order_desc", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject order = OrderApi.order(s, r.get("order_id", ""));
                JSONObject datas = OrderApi.detail(r, s, order);
                JSONObject tenant = tenant(s, order);
                datas.put("member_id", order.optString("member_id"))
                        .put("user_name", userName(order, tenant))
                        .put("user_phone", userPhone(order, tenant))
                        .put("user_avator", r.image(tenant.optString("member_avatar")));
                JSONArray list = datas.getJSONArray("list");
                double sum = 0;
                for (int i = 0; i < list.length(); i++) {
                    sum += Double.parseDouble(list.getJSONObject(i).optString("price", "0"));
                }
                double change = Double.parseDouble(order.optString("order_price", "0")) - sum;
                if (Math.abs(change) >= 0.005) {
                    list.put(new JSONObject().put("name", "房东改价").put("price", HomeApi.money(change)));
                }
                return Reply.ok(datas);
            }
        });
        // Urls.LANDLORD_COMMENT_INFO, GET dev, order_id: the stay and the guest's review of it (the
        // comment of the order; empty scores while the guest has not reviewed).
        b.route("comment", "landlord_comment_info", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject order = OrderApi.order(s, r.get("order_id", ""));
                JSONObject house = s.find("house", "house_id", order.optString("house_id"));
                if (house == null) {
                    house = new JSONObject();
                }
                JSONObject tenant = tenant(s, order);
                JSONObject comment = s.find("comment", "order_id", order.optString("order_id"));
                JSONObject datas = new JSONObject()
                        .put("house_title", house.optString("house_title"))
                        .put("house_image", r.image(house.optString("house_image")))
                        .put("date", order.optString("live_day") + " 至 " + order.optString("out_day"))
                        .put("few_nights", order.optString("few_nights"))
                        .put("sets_num", order.optString("sets_num"))
                        .put("house_price", order.optString("order_price"))
                        .put("user_name", userName(order, tenant))
                        .put("user_avatar", r.image(tenant.optString("member_avatar")))
                        .put("occupancy_number", String.valueOf(OrderApi.guests(s, order).size()))
                        .put("content", comment == null ? "房客还未点评" : comment.optString("content"));
                for (String k : HouseApi.RATINGS) {
                    datas.put(k, comment == null ? "" : comment.optString(k));
                }
                return Reply.ok(datas);
            }
        });
        // Urls.LANDLORD_COMMENT_SUBMIT, POST dev, order_id, content: the landlord's review of the
        // guest, once per stay that is over; the order's lord_comment becomes "1".
        b.route("comment", "landlord_comment_submit", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject order = OrderApi.order(s, r.get("order_id", ""));
                if (!"4".equals(OrderApi.state(order))) {
                    throw new OrderApi.Refused("入住结束后才能点评房客");
                }
                if ("1".equals(order.optString("lord_comment"))) {
                    throw new OrderApi.Refused("你已经评价过了");
                }
                s.insert("guest_comment", new JSONObject()
                        .put("order_id", order.optString("order_id"))
                        .put("lord_id", order.optString("lord_id"))
                        .put("member_id", order.optString("member_id"))
                        .put("content", r.get("content", ""))
                        .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                order.put("lord_comment", "1");
                return Reply.ok(new JSONObject().put("msg", "点评成功"));
            }
        });
        // Urls.DEPOSIT_ALL, POST dev, order_id: the whole deposit goes back to the guest.
        b.route("order_landlord", "deposit_all", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                settle(deposit(s, r.get("order_id", "")), 0, "");
                return Reply.ok(new JSONObject().put("msg", "押金已退还"));
            }
        });
        // Urls.DEPOSIT_DEDUCTION, POST dev, order_id, money (deducted), reason: the rest goes back;
        // no more than the deposit can be deducted.
        b.route("order_landlord", "deposit_deduction", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject order = deposit(s, r.get("order_id", ""));
                double money;
                try {
                    money = Double.parseDouble(r.get("money", ""));
                } catch (NumberFormatException e) {
                    money = -1;
                }
                if (money < 0) {
                    throw new OrderApi.Refused("请输入正确的扣除金额");
                }
                if (money > Double.parseDouble(order.optString("deposit_money", "0"))) {
                    throw new OrderApi.Refused("扣除金额不能超过押金");
                }
                settle(order, money, r.get("reason", ""));
                return Reply.ok(new JSONObject().put("msg", "押金已退还"));
            }
        });
        // Urls.LANDLORD_MEMBER_INFO, GET dev, member_id: the other party of an order as
        // My_Order_Detailed_XX shows them: member_id, member_name (the name shown), member_truename,
        // member_address, member_desc, member_image.
        b.route("houses_order", "landlord_member_info", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject m = s.find("member", "member_id", r.get("member_id", ""));
                if (m == null) {
                    throw new OrderApi.Refused("会员不存在");
                }
                return Reply.ok(new JSONObject()
                        .put("member_id", m.optString("member_id"))
                        .put("member_name", ChatApi.or(m.optString("member_truename"), m.optString("member_name")))
                        .put("member_truename", m.optString("member_truename"))
                        .put("member_address", m.optString("member_address"))
                        .put("member_desc", m.optString("member_desc"))
                        .put("member_image", r.image(m.optString("member_avatar"))));
            }
        });
    }

    /** An order of FD_ORDER_LIST. */
    static JSONObject row(Request r, State s, JSONObject o, JSONObject lord) throws JSONException {
        JSONObject house = s.find("house", "house_id", o.optString("house_id"));
        if (house == null) {
            house = new JSONObject();
        }
        JSONObject tenant = tenant(s, o);
        String state = OrderApi.state(o);
        boolean commented = "1".equals(o.optString("lord_comment"));
        boolean settled = "1".equals(o.optString("deposit_state"));
        // is_do, for a stay over: "1" review and deposit to do, "2" deposit only, "3" review only, "0" done
        String is_do = commented ? (settled ? "0" : "2") : (settled ? "3" : "1");
        return new JSONObject()
                .put("order_id", o.optString("order_id"))
                .put("order_type", OrderApi.stateType(state)[0])
                .put("count_down", countDown(o))
                .put("house_title", house.optString("house_title"))
                .put("house_image", r.image(house.optString("house_image")))
                .put("user_name", userName(o, tenant))
                .put("user_id", o.optString("member_id"))
                .put("user_avatar", r.image(tenant.optString("member_avatar")))
                .put("user_phone", userPhone(o, tenant))
                .put("user_number", OrderApi.guests(s, o).size() + "人入住")
                .put("order_image", r.image(tenant.optString("member_avatar")))
                .put("order_date", o.optString("live_day") + " 至 " + o.optString("out_day"))
                .put("few_nights", o.optString("few_nights"))
                .put("sets_num", o.optString("sets_num"))
                .put("order_price", o.optString("order_price"))
                .put("deposit_money", o.optString("deposit_money"))
                .put("lord_name", lord == null ? "" : lord.optString("member_truename"))
                .put("is_refuse", "1".equals(state) ? "1" : "0")
                .put("is_comment", commented ? "1" : "0")
                .put("is_deposit", settled ? "1" : "0")
                .put("is_do", "4".equals(state) ? is_do : "0");
    }

    /** Days to the stay, "入住中" during it, "已离店" after it. */
    static String countDown(JSONObject o) {
        try {
            LocalDate today = LocalDate.now();
            LocalDate live = LocalDate.parse(o.optString("live_day"));
            if (today.isBefore(live)) {
                return "距入住" + ChronoUnit.DAYS.between(today, live) + "天";
            }
            return today.isBefore(LocalDate.parse(o.optString("out_day"))) ? "入住中" : "已离店";
        } catch (DateTimeParseException e) {
            return "";
        }
    }

    /** The tenant of the order (an empty row when the member is gone). */
    static JSONObject tenant(State s, JSONObject order) {
        JSONObject m = s.find("member", "member_id", order.optString("member_id"));
        return m == null ? new JSONObject() : m;
    }

    /** The order's contact, else the tenant's name. */
    static String userName(JSONObject order, JSONObject tenant) {
        return ChatApi.or(order.optString("contact_name"),
                ChatApi.or(tenant.optString("member_truename"), tenant.optString("member_name")));
    }

    static String userPhone(JSONObject order, JSONObject tenant) {
        return ChatApi.or(order.optString("contact_phone"), tenant.optString("member_phone"));
    }

    /** An order waiting for the landlord ("1"). */
    static JSONObject booked(State s, String order_id) throws OrderApi.Refused {
        JSONObject order = OrderApi.order(s, order_id);
        if (!"1".equals(OrderApi.state(order))) {
            throw new OrderApi.Refused("订单已处理");
        }
        return order;
    }

    /** A stay over whose deposit is not settled yet. */
    static JSONObject deposit(State s, String order_id) throws OrderApi.Refused {
        JSONObject order = OrderApi.order(s, order_id);
        if (!"4".equals(OrderApi.state(order))) {
            throw new OrderApi.Refused("退房后才能退押金");
        }
        if ("1".equals(order.optString("deposit_state"))) {
            throw new OrderApi.Refused("押金已处理");
        }
        return order;
    }

    static void settle(JSONObject order, double deduction, String reason) throws JSONException {
        order.put("deposit_state", "1").put("deposit_deduction", HomeApi.money(deduction)).put("deposit_reason", reason);
    }
}
