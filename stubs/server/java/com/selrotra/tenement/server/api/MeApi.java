package com.selrotra.tenement.server.api;

import com.selrotra.tenement.server.Api;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.Reply;
import com.selrotra.tenement.server.Request;
import com.selrotra.tenement.server.State;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the backend stand-in (see Backend): the member's own pages (My_Set_Up: DESC, EDIT,
 * AVATAR; Invitation_Mr: INVITATION_LIST; Web_Activity: SHARE_ACTIVITY). The Me tab itself is
 * HomeApi's INDEX_MY (it reads {@link #invitationPrice}), the coupon tabs of Discodunt_Mr are
 * OrderApi's P_INEDX_A, the help texts HouseApi's OTHER.
 * Writes member (shared table): the profile fields My_Set_Up edits (member_truename, member_sex
 * "0" 女 / "1" 男 / "2" 保密, member_identity, member_passport, member_hometown, member_age,
 * member_blood, member_star, member_education, member_industry, member_hobby) and member_avatar
 * (the address of the uploaded image, from Backend.storeImage).
 * Reads member (also inviter_id: the member whose invitation code a member registered with),
 * invitation (seed/me.json, one row: title, img, content, share_title, share_content, share_img,
 * link (a page; "/..." is on this server), reward (what one invited friend earns the inviter)) and
 * share_activity (seed/me.json: activity_id, title, content, image, html_url, share_url).
 */
public class MeApi {

    /** The profile fields EDIT may change (its type), as My_Set_Up sends them. */
    static final List<String> FIELDS = Arrays.asList("member_truename", "member_sex", "member_identity",
            "member_passport", "member_hometown", "member_age", "member_blood", "member_star",
            "member_education", "member_industry", "member_hobby");

    public static void register(Backend b) {
        // Urls.DESC, GET dev, member_id: the member's profile as My_Set_Up shows it.
        b.route("member_index", "desc", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject m = s.find("member", "member_id", r.get("member_id", ""));
                if (m == null) {
                    return Reply.error("会员不存在");
                }
                JSONObject datas = new JSONObject()
                        .put("member_mobile", m.optString("member_phone"))
                        .put("member_address", m.optString("member_address"))
                        .put("member_avator", r.image(m.optString("member_avatar")));
                for (String key : FIELDS) {
                    datas.put(key, m.optString(key));
                }
                return Reply.ok(datas);
            }
        });
        // Urls.EDIT, POST dev, member_id, type (a FIELDS name), value: changes one profile field.
        b.route("member_index", "edit", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject m = s.find("member", "member_id", r.get("member_id", ""));
                if (m == null) {
                    return Reply.error("请先登录");
                }
                String type = r.get("type", "");
                String value = r.get("value", "").trim();
                if (!FIELDS.contains(type)) {
                    return Reply.error("该资料不能修改");
                }
                if ("member_truename".equals(type) && value.isEmpty()) {
                    return Reply.error("姓名不能为空");
                }
                if ("member_sex".equals(type) && !Arrays.asList("0", "1", "2").contains(value)) {
                    return Reply.error("请选择性别");
                }
                m.put(type, value);
                return Reply.ok(new JSONObject().put(type, value));
            }
        });
        // Urls.AVATAR, POST multipart: dev, member_id, the image under "image" (My_Set_Up sends the
        // same file once more under its path): stores it as the member's avatar.
        b.route("member_index", "avatar", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject m = s.find("member", "member_id", r.get("member_id", ""));
                if (m == null) {
                    return Reply.error("请先登录");
                }
                byte[] image = r.files().get("image");
                if (image == null || image.length == 0) {
                    return Reply.error("请选择图片");
                }
                String name = r.fileName("image");
                int dot = name == null ? -1 : name.lastIndexOf('.');
                String address = r.backend().storeImage(image, dot < 0 ? "png" : name.substring(dot + 1));
                m.put("member_avatar", address);
                return Reply.ok(new JSONObject().put("member_avator", address));
            }
        });
        // Urls.INVITATION_LIST, GET dev, member_id: the invitation page with the member's code and
        // the friends who registered with it.
        b.route("the_invitation", "invitation_list", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject m = s.find("member", "member_id", r.get("member_id", ""));
                if (m == null) {
                    return Reply.error("请先登录");
                }
                JSONObject set = s.one("invitation");
                String code = code(m);
                List<String> friends = new ArrayList<String>();
                for (JSONObject f : s.where("member", "inviter_id", m.optString("member_id"))) {
                    friends.add(f.optString("member_truename").isEmpty()
                            ? masked(f.optString("member_phone")) : f.optString("member_truename"));
                }
                String content = set.optString("content") + "\n已邀请" + friends.size() + "位好友"
                        + (friends.isEmpty() ? "" : "：" + String.join("、", friends))
                        + "，共获得￥" + invitationPrice(s, m.optString("member_id"));
                JSONObject page = new JSONObject()
                        .put("title", set.optString("title"))
                        .put("img", r.image(set.optString("img")))
                        .put("content", content)
                        .put("code", code)
                        .put("share_title", set.optString("share_title"))
                        .put("share_content", set.optString("share_content") + "邀请码：" + code)
                        .put("link", HomeApi.page(r, set.optString("link")) + "?code=" + code)
                        .put("share_img", r.image(set.optString("share_img")));
                return Reply.ok(new JSONObject().put("page", page));
            }
        });
        // Urls.SHARE_ACTIVITY, GET dev, activity_id, member_id: a campaign page and what sharing it
        // sends (its link carries the member's invitation code).
        b.route("activity", "share_activity", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String activity_id = r.get("activity_id", "");
                JSONObject a = s.find("share_activity", "activity_id", activity_id);
                if (a == null) {
                    return Reply.error("活动不存在");
                }
                JSONObject m = s.find("member", "member_id", r.get("member_id", ""));
                String member = m == null ? "" : "&member_id=" + m.optString("member_id");
                String code = m == null ? "" : "&code=" + code(m);
                return Reply.ok(new JSONObject()
                        .put("share_title", a.optString("title"))
                        .put("share_content", a.optString("content"))
                        .put("share_image", r.image(a.optString("image")))
                        .put("share_url", HomeApi.page(r, a.optString("share_url")) + "?activity_id=" + activity_id + code)
                        .put("html_url", HomeApi.page(r, a.optString("html_url")) + "?activity_id=" + activity_id + member));
            }
        });
    }

    /** The member's invitation code. */
    static String code(JSONObject member) {
        return "DD" + member.optString("member_id");
    }

    /** What the member earned by invitations: friends who registered with the code x the reward. */
    static String invitationPrice(State s, String member_id) {
        JSONObject set = s.one("invitation");
        double reward = set == null ? 0 : Double.parseDouble(set.optString("reward", "0"));
        return HomeApi.money(member_id.isEmpty() ? 0 : s.where("member", "inviter_id", member_id).size() * reward);
    }

    /** 138****1102 */
    static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
