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
import java.util.Date;

/**
 * Part of the backend stand-in (see Backend): the tenant's trips. The order lists (Journey_Fragment,
 * Journey_Mr: ORDER_LIST), cancelling (ORDER_CANCEL; Refunp: CANCEL_ORDER), the older order detail
 * (Journey_Detailed_XX, Refunp: MEMBER_ORDER_INFO; Refunp of a landlord: LANDLORD_IRDER_INFO) and the
 * tenant's review (Journey_Comment: MEMBER_COMMENT, MEMBER_IMAGE).
 *
 * The two tabs of the order list (type): "1" 处理中, the orders the landlord has not accepted: waiting
 * for the landlord ("1") and cancelled or refused ("5"); "2" 已接受, the orders the landlord accepted:
 * to pay ("2"), paid ("3") and stay over ("4"). Rows carry OrderApi.doState, which picks the row's actions.
 *
 * Cancelling (the tenant, or the landlord through Refunp with order_type "2") makes an order in "1", "2"
 * or "3" cancelled ("5"), gives back the coupon it used and refunds a paid order ("3") by the
 * cancellation policy (seed other_text "unsubscribe"): the whole amount paid when cancelled 7 days or
 * more before check-in or by the landlord, the amount less the first night (nightly price x sets)
 * from 6 days to 1 day before, nothing from the day of check-in on. Unpaid orders refund nothing.
 *
 * Writes: order (state "5" and refund_amount on a cancel; is_comment "1" once reviewed), coupon
 * (state "2" used → "1" when its order is cancelled), comment (a review: {member_id, lord_id,
 * house_id, order_id, content, the five ratings, images [addresses of the uploaded photos], add_time,
 * lord_reply}, the fields HouseApi's comment lists read).
 * Reads: order, house, member (landlord: lord_id), occupancy, other_text (type "unsubscribe").
 */
public class TripApi {

    /** Days before check-in from which a cancelled paid order is refunded in full (the policy's 7 days). */
    static final int FULL_REFUND_DAYS = 7;

    public static void register(Backend b) {
        // Urls.ORDER_LIST, GET dev, member_id, type (the tab, see above): the member's orders of the
        // tab, newest first: list[]{order_id, order_sn, do_state, do_type (the state), order_type
        // (the state's name), order_date, order_price, house_title, house_name, house_image,
        // lord_name, lord_image}. None: 400 (the list shows its empty view).
        b.route("order_member", "order_list", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String type = r.get("type", "1");
                JSONArray list = new JSONArray();
                for (JSONObject order : HouseApi.newest(s.where("order", "member_id", r.get("member_id", "")))) {
                    if (accepted(OrderApi.state(order)) != "2".equals(type)) {
                        continue;
                    }
                    JSONObject house = row(s, "house", "house_id", order.optString("house_id"));
                    JSONObject lord = row(s, "member", "lord_id", order.optString("lord_id"));
                    String state = OrderApi.state(order);
                    list.put(new JSONObject()
                            .put("order_id", order.optString("order_id"))
                            .put("order_sn", order.optString("order_sn"))
                            .put("do_state", OrderApi.doState(order))
                            .put("do_type", state)
                            .put("order_type", OrderApi.stateType(state)[0])
                            .put("order_date", order.optString("live_day") + " 至 " + order.optString("out_day"))
                            .put("order_price", order.optString("order_price"))
                            .put("house_title", house.optString("house_title"))
                            .put("house_name", house.optString("house_name"))
                            .put("house_image", r.image(house.optString("house_image")))
                            .put("lord_name", lord.optString("member_truename"))
                            .put("lord_image", r.image(lord.optString("member_avatar"))));
                }
                if (list.length() == 0) {
                    throw new OrderApi.Refused("暂无订单");
                }
                return Reply.list("list", list);
            }
        });
        // Urls.ORDER_CANCEL, POST dev, order_id: the tenant cancels (see above); datas {msg,
        // result_amount (the refund)}.
        b.route("order_member", "order_cancel", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String refund = cancel(s, OrderApi.order(s, r.get("order_id", "")), false);
                return Reply.ok(new JSONObject().put("msg", "取消成功").put("result_amount", refund));
            }
        });
        // Urls.CANCEL_ORDER, POST dev, order_id, order_type ("1" the tenant, "2" the landlord):
        // cancels (see above); datas {msg, result_amount (the refund)}.
        b.route("houses_order", "cancel_order", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String refund = cancel(s, OrderApi.order(s, r.get("order_id", "")), "2".equals(r.get("order_type")));
                return Reply.ok(new JSONObject().put("msg", "取消成功").put("result_amount", refund));
            }
        });
        // Urls.MEMBER_ORDER_INFO, GET dev, order_id: datas.desc, see desc().
        b.route("houses_order", "member_order_info", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                return Reply.ok(new JSONObject().put("desc", desc(r, s, OrderApi.order(s, r.get("order_id", "")))));
            }
        });
        // Urls.LANDLORD_IRDER_INFO, GET dev, order_id: the same datas.desc, for the landlord's Refunp.
        b.route("houses_order", "landlord_order_info", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                return Reply.ok(new JSONObject().put("desc", desc(r, s, OrderApi.order(s, r.get("order_id", "")))));
            }
        });
        // Urls.MEMBER_COMMENT, POST dev, order_id, member_id, content, clean_sanitation,
        // safety_level, traffic_location, description_match, cost_performance ("1".."5"): the
        // review of a stay that is over, once per order; datas {comment_id}.
        b.route("comment", "member_comment", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String member_id = r.get("member_id", "");
                JSONObject order = OrderApi.order(s, r.get("order_id", ""));
                if (!order.optString("member_id").equals(member_id)) {
                    throw new OrderApi.Refused("订单不存在");
                }
                if ("1".equals(order.optString("is_comment"))) {
                    throw new OrderApi.Refused("该订单已评论");
                }
                if (!"4".equals(OrderApi.state(order))) {
                    throw new OrderApi.Refused("入住结束后才能评论");
                }
                String content = r.get("content", "").trim();
                if (content.isEmpty()) {
                    throw new OrderApi.Refused("内容不能为空");
                }
                JSONObject comment = new JSONObject()
                        .put("member_id", member_id)
                        .put("lord_id", order.optString("lord_id"))
                        .put("house_id", order.optString("house_id"))
                        .put("order_id", order.optString("order_id"))
                        .put("content", content);
                for (String k : HouseApi.RATINGS) {
                    String v = r.get(k, "");
                    if (!v.matches("[1-5]")) {
                        throw new OrderApi.Refused("请为每一项评分");
                    }
                    comment.put(k, v);
                }
                comment.put("images", new JSONArray())
                        .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                        .put("lord_reply", "");
                s.insert("comment", comment);
                order.put("is_comment", "1");
                return Reply.ok(new JSONObject().put("comment_id", comment.getString("comment_id")));
            }
        });
        // Urls.MEMBER_IMAGE, POST multipart dev, order_id, member_id, image (a file): one photo
        // added to the member's review of that order; datas {image (its address)}.
        b.route("comment", "member_image", new OrderApi.Handler() {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject comment = null;
                for (JSONObject c : s.where("comment", "order_id", r.get("order_id", ""))) {
                    if (c.optString("member_id").equals(r.get("member_id", ""))) {
                        comment = c;
                    }
                }
                if (comment == null) {
                    throw new OrderApi.Refused("请先提交评论");
                }
                byte[] data = r.files().get("image");
                if (data == null) {
                    throw new OrderApi.Refused("请选择图片");
                }
                String name = r.fileName("image");
                String ext = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
                String image = r.backend().storeImage(data, ext);
                JSONArray images = comment.optJSONArray("images");
                if (images == null) {
                    images = new JSONArray();
                    comment.put("images", images);
                }
                images.put(image);
                return Reply.ok(new JSONObject().put("image", image));
            }
        });
    }

    /** Whether an order in this state has been accepted by the landlord (tab "2"). */
    static boolean accepted(String state) {
        return "2".equals(state) || "3".equals(state) || "4".equals(state);
    }

    /**
     * Cancels the order (see the class comment): state "5", its coupon back to unused, the refund
     * recorded as refund_amount. Returns the refund as text.
     */
    static String cancel(State s, JSONObject order, boolean byLandlord) throws OrderApi.Refused, JSONException {
        String state = OrderApi.state(order);
        if ("4".equals(state)) {
            throw new OrderApi.Refused("入住已结束，不能取消");
        }
        if ("5".equals(state)) {
            throw new OrderApi.Refused("订单已取消");
        }
        String refund = HomeApi.money("3".equals(state) ? refund(order, byLandlord, LocalDate.now()) : 0);
        order.put("state", "5").put("refund_amount", refund);
        String mansong_id = order.optString("mansong_id");
        if (!mansong_id.isEmpty()) {
            for (JSONObject c : s.where("coupon", "member_id", order.optString("member_id"))) {
                if (mansong_id.equals(c.optString("mansong_id")) && "2".equals(c.optString("state"))) {
                    c.put("state", "1");
                    break;
                }
            }
        }
        return refund;
    }

    /** The refund of a paid order cancelled on day today, by the cancellation policy. */
    static double refund(JSONObject order, boolean byLandlord, LocalDate today) {
        double paid = Double.parseDouble(order.optString("order_price", "0"));
        if (byLandlord) {
            return paid;
        }
        long days;
        try {
            days = ChronoUnit.DAYS.between(today, LocalDate.parse(order.optString("live_day")));
        } catch (DateTimeParseException e) {
            days = 0;
        }
        if (days >= FULL_REFUND_DAYS) {
            return paid;
        } else if (days >= 1) {
            double firstNight = Double.parseDouble(order.optString("price", "0"))
                    * Double.parseDouble(order.optString("sets_num", "1"));
            return Math.max(0, paid - firstNight);
        }
        return 0;
    }

    /**
     * The order as the older detail and Refunp read it (datas.desc): order_id, house_id, house_title,
     * house_name, house_image, live_day, out_day, tenant_num (guests), order_amount (the total),
     * order_state_type (the state's name), lord_id, lord_member_id, lord_name, lord_image, lord_phone,
     * lord_email, house_rule (the house's rules), policy (the cancellation policy).
     */
    static JSONObject desc(Request r, State s, JSONObject order) throws JSONException {
        JSONObject house = row(s, "house", "house_id", order.optString("house_id"));
        JSONObject lord = row(s, "member", "lord_id", order.optString("lord_id"));
        JSONObject policy = row(s, "other_text", "type", "unsubscribe");
        return new JSONObject()
                .put("order_id", order.optString("order_id"))
                .put("house_id", order.optString("house_id"))
                .put("house_title", house.optString("house_title"))
                .put("house_name", house.optString("house_name"))
                .put("house_image", r.image(house.optString("house_image")))
                .put("live_day", order.optString("live_day"))
                .put("out_day", order.optString("out_day"))
                .put("tenant_num", String.valueOf(OrderApi.guests(s, order).size()))
                .put("order_amount", order.optString("order_price"))
                .put("order_state_type", OrderApi.stateType(OrderApi.state(order))[0])
                .put("lord_id", order.optString("lord_id"))
                .put("lord_member_id", lord.optString("member_id"))
                .put("lord_name", lord.optString("member_truename"))
                .put("lord_image", r.image(lord.optString("member_avatar")))
                .put("lord_phone", lord.optString("member_phone"))
                .put("lord_email", lord.optString("member_email"))
                .put("house_rule", house.optString("house_rules"))
                .put("policy", policy.optString("content"));
    }

    /** The first row of table whose key is value, or an empty row. */
    static JSONObject row(State s, String table, String key, String value) {
        JSONObject row = value.isEmpty() ? null : s.find(table, key, value);
        return row == null ? new JSONObject() : row;
    }
}
