package com.selrotra.tenement.server.api;

import com.selrotra.tenement.server.Api;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.Reply;
import com.selrotra.tenement.server.Request;
import com.selrotra.tenement.server.State;

import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Part of the backend stand-in (see Backend): logging in, registering, and recovering or changing the
 * password (Login_verification, Login_Name, Back_Name, Back_Password, ZhuCe_Address, ZhuCe_OK,
 * Update_Password_Activity).
 * Writes member (shared table: a new member on the first SMS login and on REGISTER, numbered after
 * the highest member_id; member_passwd on a password reset; member_truename on INDEX_ZHUC; REGISTER
 * also stores member_birthday, member_address, province, province_id, city, city_id, area, area_id)
 * and sms_code {phone, code, send_time (ms)}: the one code last issued to a phone, good for
 * CODE_MINUTES minutes and dropped once used.
 * Reads member.
 */
public class AccountApi {

    /** How long an issued SMS code stays good. */
    public static final int CODE_MINUTES = 5;

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(Backend b) {
        // Urls.LOGIN_SMS, POST phone, dev: issues a code to the phone (only the phone gets it; LOGIN_NEW
        // checks it); is_register "0" for a phone with no member yet.
        b.route("login", "login_sms", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String phone = r.get("phone", "").trim();
                if (!isPhone(phone)) {
                    return Reply.error("请输入正确的手机号");
                }
                issue(s, phone);
                return Reply.ok(new JSONObject().put("is_register", member(s, phone) == null ? "0" : "1"));
            }
        });
        // Urls.LOGIN_NEW, POST phone, dev and type "1" with code (Login_verification: a new phone is
        // registered) or type "2" with password (Login_Name). 200: the member's session.
        b.route("login", "login", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String phone = r.get("phone", "").trim();
                JSONObject m = member(s, phone);
                if ("1".equals(r.get("type"))) {
                    String wrong = checkCode(s, phone, r.get("code", ""));
                    if (wrong != null) {
                        return Reply.error(wrong);
                    }
                    if (m == null) {
                        m = s.insert("member", new JSONObject().put("member_name", phone).put("member_phone", phone)
                                .put("member_passwd", "").put("member_truename", "").put("member_avatar", "")
                                .put("is_lord", "0"));
                    }
                } else if (m == null) {
                    return Reply.error("该手机号未注册");
                } else if (m.optString("member_passwd").isEmpty()
                        || !m.optString("member_passwd").equals(r.get("password", ""))) {
                    return Reply.error("密码错误");
                }
                return Reply.ok(new JSONObject()
                        .put("is_landlord", m.optString("is_lord", "0"))
                        .put("member_name", m.optString("member_name"))
                        .put("member_id", m.optString("member_id"))
                        .put("member_shop_id", m.optString("member_shop_id"))
                        .put("true_name", m.optString("member_truename"))
                        .put("member_img", r.image(m.optString("member_avatar"))));
            }
        });
        // Urls.SMS_BACK = Urls.SMS_, POST phone, dev: issues a code to a member's phone (only the phone
        // gets it; FORGET_PASSWORD checks it).
        b.route("member_index", "sms", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String phone = r.get("phone", "").trim();
                if (member(s, phone) == null) {
                    return Reply.error("该手机号未注册");
                }
                issue(s, phone);
                return Reply.ok(new JSONObject());
            }
        });
        // Urls.FORGET_PASSWORD = Urls.SORGET_PASSWORD, POST dev, phone, sendcode, new_password: the
        // code issued to the phone sets the new password.
        b.route("member_index", "forget_password", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String phone = r.get("phone", "").trim();
                JSONObject m = member(s, phone);
                if (m == null) {
                    return Reply.error("该手机号未注册");
                }
                String wrong = checkCode(s, phone, r.get("sendcode", ""));
                if (wrong != null) {
                    return Reply.error(wrong);
                }
                m.put("member_passwd", r.get("new_password", ""));
                return Reply.ok(new JSONObject().put("msg", "密码修改成功"));
            }
        });
        // Urls.REGISTER, POST username (phone), sendcode (the code issued to it), password,
        // member_truename, member_birthday, member_address, province(_id), city(_id), area(_id): a new
        // member. 400 datas is the text.
        b.route("login", "register", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String phone = r.get("username", "").trim();
                String password = r.get("password", "");
                if (!isPhone(phone)) {
                    return Reply.errorText("请输入正确的手机号");
                }
                if (member(s, phone) != null) {
                    return Reply.errorText("该手机号已注册");
                }
                String wrong = checkCode(s, phone, r.get("sendcode", ""));
                if (wrong != null) {
                    return Reply.errorText(wrong);
                }
                JSONObject m = new JSONObject().put("member_name", phone).put("member_phone", phone)
                        .put("member_passwd", password).put("member_truename", r.get("member_truename", ""))
                        .put("member_avatar", "").put("is_lord", "0");
                for (String key : new String[]{"member_birthday", "member_address", "province", "province_id",
                        "city", "city_id", "area", "area_id"}) {
                    m.put(key, r.get(key, ""));
                }
                s.insert("member", m);
                return Reply.ok(session(r, m));
            }
        });
        // Urls.INDEX_ZHUC, POST username, password, truename: the member REGISTER made (ZhuCe_OK
        // follows ZhuCe_Address) gives its name and is logged in. The code was checked by REGISTER.
        b.route("register", "index", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String phone = r.get("username", "").trim();
                JSONObject m = member(s, phone);
                if (m == null) {
                    return Reply.error("该手机号未注册");
                }
                if (!m.optString("member_passwd").equals(r.get("password", ""))) {
                    return Reply.error("密码错误");
                }
                String truename = r.get("truename", "").trim();
                if (truename.isEmpty()) {
                    return Reply.error("名称不能为空");
                }
                m.put("member_truename", truename);
                return Reply.ok(session(r, m));
            }
        });
    }

    /** The session REGISTER and INDEX_ZHUC answer with. */
    static JSONObject session(Request r, JSONObject m) throws Exception {
        return new JSONObject()
                .put("house", m.optString("is_lord", "0"))
                .put("username", m.optString("member_name"))
                .put("member_id", m.optString("member_id"))
                .put("member_shop_id", m.optString("member_shop_id"))
                .put("true_name", m.optString("member_truename"))
                .put("avatar", r.image(m.optString("member_avatar")));
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** The member whose login name or phone is phone, or null. */
    static JSONObject member(State s, String phone) {
        if (phone.isEmpty()) {
            return null;
        }
        JSONObject m = s.find("member", "member_name", phone);
        return m != null ? m : s.find("member", "member_phone", phone);
    }

    /** A new 4-digit code for the phone, replacing the one issued before. */
    static String issue(State s, String phone) throws Exception {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        s.remove("sms_code", "phone", phone);
        s.insert("sms_code", new JSONObject().put("phone", phone).put("code", code)
                .put("send_time", String.valueOf(System.currentTimeMillis())));
        return code;
    }

    /** null when code is the phone's good code (then it is used up), else the message. */
    static String checkCode(State s, String phone, String code) {
        JSONObject sent = s.find("sms_code", "phone", phone);
        if (sent == null || !sent.optString("code").equals(code)) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() - Long.parseLong(sent.optString("send_time")) > CODE_MINUTES * 60_000L) {
            return "验证码已过期，请重新获取";
        }
        s.remove("sms_code", "phone", phone);
        return null;
    }
}
