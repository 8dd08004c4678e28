package com.selrotra.tenement.server.api;

import com.selrotra.tenement.server.Api;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.Reply;
import com.selrotra.tenement.server.Request;
import com.selrotra.tenement.server.State;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see Backend): messages and chat (Socketio_Fragment,
 * Socketio_FD_Fragment, Socketio_News, SocketioActivity) and a guest's profile seen by the landlord
 * (User_Detailed).
 * Writes nothing: the chat messages are written by ChatRelay into the table message {message_id, f_id,
 * f_name, avatar, t_id, t_name, t_avatar, o_id, house_id, content, add_time, out ("1" unread, "0" seen)}.
 * Reads message, member, order and house (seed/common.json, seed/chat.json).
 */
public class ChatApi {

    public static void register(Backend b) {
        // Urls.NEWS_LIST, GET uid, role ("1" tenant, "2" landlord), is_lord (the member's lord_id):
        // one row per partner of uid, newest conversation first. A message belongs to the landlord
        // list when its order (or else its house, or else the pair's latest earlier message with
        // either) is of landlord is_lord, to the tenant list otherwise.
        // No conversation: 400 (the lists show their empty view).
        b.route("im_chat", "getRecentConversations", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String uid = r.get("uid", "");
                String lord = r.get("is_lord", "");
                boolean asLord = "2".equals(r.get("role"));
                // partner id → that conversation's messages, oldest first
                Map<String, List<JSONObject>> talks = new LinkedHashMap<String, List<JSONObject>>();
                for (JSONObject m : s.table("message")) {
                    String partner;
                    if (uid.equals(m.optString("f_id"))) {
                        partner = m.optString("t_id");
                    } else if (uid.equals(m.optString("t_id"))) {
                        partner = m.optString("f_id");
                    } else {
                        continue;
                    }
                    if (asLord != (!lord.isEmpty() && lord.equals(lordOf(s, m)))) {
                        continue;
                    }
                    List<JSONObject> talk = talks.get(partner);
                    if (talk == null) {
                        talk = new ArrayList<JSONObject>();
                        talks.put(partner, talk);
                    }
                    talk.add(m);
                }
                if (talks.isEmpty()) {
                    return Reply.error("暂无消息");
                }
                List<List<JSONObject>> newestFirst = new ArrayList<List<JSONObject>>(talks.values());
                Collections.sort(newestFirst, new Comparator<List<JSONObject>>() {
                    @Override
                    public int compare(List<JSONObject> a, List<JSONObject> b) {
                        return Long.compare(lastId(b), lastId(a));
                    }
                });
                JSONArray rows = new JSONArray();
                for (List<JSONObject> talk : newestFirst) {
                    JSONObject last = talk.get(talk.size() - 1);
                    String partner = uid.equals(last.optString("f_id")) ? last.optString("t_id") : last.optString("f_id");
                    // name and avatar: the member's own, else the latest the messages carry
                    String name = "";
                    String avatar = "";
                    String o_id = "";
                    int out = 0;
                    for (JSONObject m : talk) {
                        boolean fromPartner = partner.equals(m.optString("f_id"));
                        name = or(m.optString(fromPartner ? "f_name" : "t_name"), name);
                        avatar = or(m.optString(fromPartner ? "avatar" : "t_avatar"), avatar);
                        o_id = or(m.optString("o_id"), o_id);
                        if (fromPartner && "1".equals(m.optString("out"))) {
                            out++;
                        }
                    }
                    JSONObject member = s.find("member", "member_id", partner);
                    if (member != null) {
                        name = or(member.optString("member_truename"), name);
                        avatar = member.optString("member_avatar").isEmpty() ? avatar : r.image(member.optString("member_avatar"));
                    }
                    rows.put(new JSONObject()
                            .put("f_id", partner)
                            .put("f_name", name)
                            .put("avatar", avatar)
                            .put("t_msg", last.optString("content"))
                            .put("add_time", last.optString("add_time"))
                            .put("o_id", o_id)
                            .put("out_num", String.valueOf(out)));
                }
                return Reply.list("list", rows);
            }
        });
        // Urls.IM_IRDER_MSG, GET f_id (self), t_id (partner), o_id: the order card of the chat, for
        // an order of one of the two.
        b.route("im_chat", "im_order_msg", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject order = s.find("order", "order_id", r.get("o_id", ""));
                if (order == null || !(order.optString("member_id").equals(r.get("f_id"))
                        || order.optString("member_id").equals(r.get("t_id")))) {
                    return Reply.error("订单不存在");
                }
                JSONObject house = s.find("house", "house_id", order.optString("house_id"));
                if (house == null) {
                    house = new JSONObject();
                }
                return Reply.ok(new JSONObject()
                        .put("house_title", house.optString("house_title"))
                        .put("house_name", house.optString("house_name"))
                        .put("order_amount", order.optString("order_price"))
                        .put("live_day", order.optString("live_day"))
                        .put("out_day", order.optString("out_day"))
                        .put("house_image", r.image(house.optString("house_image"))));
            }
        });
        // Urls.GETUSEROUTLMSG, GET dev, uid: the unread messages to uid, oldest first. Changes nothing
        // (the chat screen marks what it has shown through ChatRelay's "read").
        b.route("im_chat", "getUserOutlMsg", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONArray list = new JSONArray();
                for (JSONObject m : s.where("message", "t_id", r.get("uid", ""))) {
                    if ("1".equals(m.optString("out"))) {
                        list.put(new JSONObject()
                                .put("message_id", m.optString("message_id"))
                                .put("f_id", m.optString("f_id"))
                                .put("f_name", m.optString("f_name"))
                                .put("avatar", m.optString("avatar"))
                                .put("content", m.optString("content"))
                                .put("add_time", m.optString("add_time")));
                    }
                }
                return Reply.list("list", list);
            }
        });
        // Urls.MEMBER_INFO, GET dev, member_id: a guest's profile as the landlord sees it.
        b.route("order_landlord", "member_info", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject m = s.find("member", "member_id", r.get("member_id", ""));
                if (m == null) {
                    return Reply.error("会员不存在");
                }
                JSONObject datas = new JSONObject()
                        .put("member_sex", m.optString("member_sex"))
                        .put("member_avator", r.image(m.optString("member_avatar")))
                        .put("sesame_credit", m.optString("sesame_credit"))
                        .put("verification", m.optString("member_identity").isEmpty() ? "未认证" : "已认证");
                for (String key : new String[]{"member_truename", "member_identity", "member_passport",
                        "member_phone", "member_address", "member_hometown", "member_age", "member_blood",
                        "member_star", "member_education", "member_industry", "member_hobby"}) {
                    datas.put(key, m.optString(key));
                }
                return Reply.ok(datas);
            }
        });
    }

    /** value, or dflt when value is "". */
    static String or(String value, String dflt) {
        return value.isEmpty() ? dflt : value;
    }

    static long lastId(List<JSONObject> talk) {
        return Long.parseLong(talk.get(talk.size() - 1).optString("message_id"));
    }

    /** The landlord (lord_id) of a message's order, else of its house; "" when it has neither. */
    static String lordOf(State s, JSONObject message) {
        String lord = ownLordOf(s, message);
        if (!lord.isEmpty()) {
            return lord;
        }
        // A message with neither order nor house (the landlord answering from his list) belongs to
        // the conversation of the pair's latest earlier message that has one.
        String f = message.optString("f_id");
        String t = message.optString("t_id");
        for (JSONObject m : s.table("message")) {
            if (m == message) {
                break;
            }
            boolean pair = f.equals(m.optString("f_id")) && t.equals(m.optString("t_id"))
                    || f.equals(m.optString("t_id")) && t.equals(m.optString("f_id"));
            String own = pair ? ownLordOf(s, m) : "";
            lord = own.isEmpty() ? lord : own;
        }
        return lord;
    }

    private static String ownLordOf(State s, JSONObject message) {
        JSONObject order = s.find("order", "order_id", message.optString("o_id"));
        if (order != null && !message.optString("o_id").isEmpty()) {
            return order.optString("lord_id");
        }
        JSONObject house = s.find("house", "house_id", message.optString("house_id"));
        if (house != null && !message.optString("house_id").isEmpty()) {
            return house.optString("lord_id");
        }
        return "";
    }
}
