package com.selrotra.tenement.server.api;

import com.selrotra.tenement.server.Api;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.Reply;
import com.selrotra.tenement.server.Request;
import com.selrotra.tenement.server.State;

import org.json.JSONObject;

/**
 * Part of the backend stand-in (see Backend): becoming a landlord (Become_Sex, Become_Merchant, and
 * the old flow Become_Verification → Become_OK).
 * Writes member (shared table), the landlord status that INDEX_MY (HomeApi) reports:
 * <ul>
 * <li>{@code is_lord} and {@code lord_state}: "1" personal landlord (INDIVIDUAL_LANDLORD); "3" landlord
 *     application under review (SAVE, the old flow; the tenant's 我的 says 申请房东审核中); "4" enterprise
 *     application under review (ENTERPRIS_LANDLORD; the landlord's 我的 shows the review dialog); "2"
 *     enterprise landlord (set by no request: the review is not part of the app).</li>
 * <li>{@code lord_id}: a new one (after the highest lord_id of the members) when the member becomes a
 *     landlord (personal, or enterprise application, which already opens the landlord side).</li>
 * <li>the application's fields: {@code lord_name}, {@code id_card_no}, {@code lord_email},
 *     {@code lord_sex} ("1" man, "0" woman), {@code lord_phone}, {@code bank_card}, {@code bank_type}
 *     (old flow), {@code enterprise_name}, {@code business_license} (enterprise).</li>
 * </ul>
 * Writes and reads sms_code (AccountApi's: the code SEND issues to a phone, checked by SAVE).
 */
public class LandlordApi {

    public static void register(Backend b) {
        // Urls.INDIVIDUAL_LANDLORD, POST member_id, lord_name, id_card_no, lord_email, lord_sex (no dev):
        // the member becomes a personal landlord with a new lord_id.
        b.route("register", "individual_landlord", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject m = s.find("member", "member_id", r.get("member_id", ""));
                if (m == null) {
                    return Reply.error("请先登录");
                }
                if (HomeApi.isLord(m.optString("is_lord"))) {
                    return Reply.error("你已经是房东了");
                }
                String lord_name = r.get("lord_name", "").trim();
                String id_card_no = r.get("id_card_no", "").trim();
                String lord_email = r.get("lord_email", "").trim();
                String lord_sex = r.get("lord_sex", "");
                if (lord_name.isEmpty() || id_card_no.isEmpty() || lord_email.isEmpty() || lord_sex.isEmpty()) {
                    return Reply.error("请填写完整的房东信息");
                }
                m.put("lord_name", lord_name).put("id_card_no", id_card_no).put("lord_email", lord_email)
                        .put("lord_sex", lord_sex);
                newLord(s, m);
                m.put("is_lord", "1").put("lord_state", "1");
                return Reply.ok(new JSONObject().put("lord_id", m.optString("lord_id")));
            }
        });
        // Urls.ENTERPRIS_LANDLORD, POST dev, member_id, enterprise_name, business_license, lord_name,
        // lord_phone, lord_email: the enterprise application, under review from now on.
        b.route("register", "enterprise_landlord", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject m = s.find("member", "member_id", r.get("member_id", ""));
                if (m == null) {
                    return Reply.error("请先登录");
                }
                if ("2".equals(m.optString("lord_state"))) {
                    return Reply.error("你已经是企业房东");
                }
                if ("4".equals(m.optString("lord_state"))) {
                    return Reply.error("企业房东申请审核中，请耐心等待");
                }
                String[] fields = {"enterprise_name", "business_license", "lord_name", "lord_phone", "lord_email"};
                for (String f : fields) {
                    if (r.get(f, "").trim().isEmpty()) {
                        return Reply.error("请填写完整的企业信息");
                    }
                }
                for (String f : fields) {
                    m.put(f, r.get(f).trim());
                }
                newLord(s, m);
                m.put("is_lord", "4").put("lord_state", "4");
                return Reply.ok();
            }
        });
        // Urls.SEND, POST phone, dev: issues a code to the phone (only the phone gets it); the user
        // types it for SAVE. 400: datas is the message.
        b.route("houses_master", "send", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String phone = r.get("phone", "").trim();
                if (phone.length() != 11) {
                    return Reply.errorText("手机号码不正确");
                }
                AccountApi.issue(s, phone);
                return Reply.ok(new JSONObject());
            }
        });
        // Urls.SAVE, POST member_id, code, lord_name, id_card_no, lord_email, lord_sex, lord_phone,
        // bank_card, bank_type, dev: the landlord application of the old flow, with the code SEND issued
        // to lord_phone; the member's application is then under review. 400: datas is the message.
        b.route("houses_master", "save", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject m = s.find("member", "member_id", r.get("member_id", ""));
                if (m == null) {
                    return Reply.errorText("请先登录");
                }
                if (HomeApi.isLord(m.optString("is_lord"))) {
                    return Reply.errorText("你已经是房东了");
                }
                String[] fields = {"lord_name", "id_card_no", "lord_email", "lord_sex", "lord_phone", "bank_card", "bank_type"};
                for (String f : fields) {
                    if (r.get(f, "").trim().isEmpty()) {
                        return Reply.errorText("请填写完整的房东信息");
                    }
                }
                String wrong = AccountApi.checkCode(s, r.get("lord_phone").trim(), r.get("code", ""));
                if (wrong != null) {
                    return Reply.errorText(wrong);
                }
                for (String f : fields) {
                    m.put(f, r.get(f).trim());
                }
                m.put("is_lord", "3").put("lord_state", "3");
                return Reply.ok();
            }
        });
    }

    /** Gives the member a lord_id after the highest one, unless it has one. */
    static void newLord(State s, JSONObject m) throws Exception {
        if (m.optString("lord_id").isEmpty()) {
            m.put("lord_id", s.nextId("member", "lord_id"));
        }
    }
}
