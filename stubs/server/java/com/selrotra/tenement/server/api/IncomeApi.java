package com.selrotra.tenement.server.api;

import com.selrotra.tenement.server.Api;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.Reply;
import com.selrotra.tenement.server.Request;
import com.selrotra.tenement.server.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the backend stand-in (see Backend): the landlord's income, bank cards and withdrawals
 * (Income_Fragment, Income_Mr, Income_Detailed, Income_Withdrawals, Income_Withdrawals_Listview,
 * Income_Withdrawals_Choice, Income_Bank_Card, Become_YHK, Income_YHK, Income_Verification,
 * Income_Verification_Z).
 *
 * Income: what tenants paid (order_price) on the landlord's orders that were paid: state "3" (and
 * "4", a paid stay that is over), and a cancelled order ("5") that carries a refund (REFUND, written
 * by the cancelling area) since only a paid order is refunded; each less its refund. The balance
 * ({@link #balance}, also INDEX_MY's lord_income) is the income less what was withdrawn.
 *
 * Writes bank_card {bankcard_id, lord_id, bank_card (the number), bank_name, card_type, card_name,
 * phone, province, city, bank_logo, bank_image, add_time}, withdrawal {withdrawal_id, lord_id,
 * bankcard_id, bank_card, bank_name, money, balance (after it), add_time} and bankcard_sms {phone,
 * code, send_time (ms)}: the one code last sent to a card's reserved phone, good for
 * AccountApi.CODE_MINUTES minutes and dropped once used.
 * Reads order (shared), house (house_name), member (lord_id: the landlord exists) and card_bin {bin
 * (the card number's prefix), bank_name, card_type, card_name, bank_logo, bank_image}
 * (seed/income.json).
 */
public class IncomeApi {

    /** The field of an order that holds the amount refunded to the tenant, when there is one. */
    public static final String REFUND = "refund_amount";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A request the server refuses; its message goes to the app as the reply's error. */
    static final class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    /** An Api whose Refused becomes {"code":400,"datas":{"error":...}}, or datas the text itself. */
    abstract static class Handler implements Api {
        private final boolean plain;

        Handler(boolean plain) {
            this.plain = plain;
        }

        @Override
        public JSONObject handle(Request r, State s) throws Exception {
            try {
                return reply(r, s);
            } catch (Refused e) {
                return plain ? Reply.errorText(e.getMessage()) : Reply.error(e.getMessage());
            }
        }

        abstract JSONObject reply(Request r, State s) throws Exception;
    }

    public static void register(Backend b) {
        // ---- income and withdrawals ----

        // Urls.WITHDRAWALS_INFO, GET dev, lord_id: the default card (the first one bound) and the
        // whole balance, what Income_Mr's one-tap withdrawal sends back: {bank_card (number),
        // bank_type (the bank), money}; no card: bank_card and bank_type "".
        b.route("landlord", "withdrawals_info", new Handler(false) {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String lord_id = r.get("lord_id", "");
                List<JSONObject> cards = s.where("bank_card", "lord_id", lord_id);
                JSONObject card = cards.isEmpty() ? new JSONObject() : cards.get(0);
                return Reply.ok(new JSONObject().put("bank_card", card.optString("bank_card"))
                        .put("bank_type", card.optString("bank_name"))
                        .put("money", balance(s, lord_id)));
            }
        });
        // Urls.WITHDRAWALS_ACTION, POST dev, lord_id, bank_card (number), bank_type, money: withdraws
        // money to the landlord's card of that number. 200 datas.msg; 400 datas is the message.
        b.route("landlord", "withdrawals_action", new Handler(true) {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String lord_id = r.get("lord_id", "");
                JSONObject card = null;
                for (JSONObject c : s.where("bank_card", "lord_id", lord_id)) {
                    if (c.optString("bank_card").equals(r.get("bank_card", ""))) {
                        card = c;
                    }
                }
                if (card == null) {
                    throw new Refused("请先添加银行卡");
                }
                withdraw(s, lord_id, card, r.get("money", ""));
                return Reply.ok(new JSONObject().put("msg", "提现申请已提交"));
            }
        });
        // Urls.WITHDRAWALS_CASH, POST dev, lord_id, bankcard_id, money (as typed): withdraws money to
        // that card of the landlord.
        b.route("landlord_index", "withdrawals_cash", new Handler(false) {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String lord_id = r.get("lord_id", "");
                JSONObject card = s.find("bank_card", "bankcard_id", r.get("bankcard_id", ""));
                if (card == null || !card.optString("lord_id").equals(lord_id)) {
                    throw new Refused("请选择提现银行卡");
                }
                withdraw(s, lord_id, card, r.get("money", ""));
                return Reply.ok(new JSONObject().put("msg", "提现申请已提交"));
            }
        });
        // Urls.INCOME_DETAILS, GET dev, lord_id: income_money (all income) and income_list[] {title
        // (the house), sets_num, price (what the order brought in), date (booked on), live_day,
        // out_day (MM.dd)}, the latest stay first; no income: 400.
        b.route("landlord_index", "income_details", new Handler(false) {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                List<JSONObject> orders = paidOrders(s, r.get("lord_id", ""));
                if (orders.isEmpty()) {
                    throw new Refused("暂无收入明细");
                }
                Collections.sort(orders, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject c) {
                        return c.optString("live_day").compareTo(a.optString("live_day"));
                    }
                });
                BigDecimal total = BigDecimal.ZERO;
                JSONArray income_list = new JSONArray();
                for (JSONObject o : orders) {
                    BigDecimal price = income(o);
                    total = total.add(price);
                    JSONObject house = s.find("house", "house_id", o.optString("house_id"));
                    income_list.put(new JSONObject()
                            .put("title", house == null ? "" : house.optString("house_name"))
                            .put("sets_num", o.optString("sets_num"))
                            .put("price", money(price))
                            .put("date", day(o.optString("add_time")))
                            .put("live_day", monthDay(o.optString("live_day")))
                            .put("out_day", monthDay(o.optString("out_day"))));
                }
                return Reply.ok(new JSONObject().put("income_money", money(total)).put("income_list", income_list));
            }
        });
        // Urls.WITHDRAWALS_DETAILS, GET dev, lord_id: withdrawals_list[] {title, price, date,
        // balance (after it)}, newest first; none: 400.
        b.route("landlord_index", "withdrawals_details", new Handler(false) {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                List<JSONObject> done = s.where("withdrawal", "lord_id", r.get("lord_id", ""));
                if (done.isEmpty()) {
                    throw new Refused("暂无提现记录");
                }
                JSONArray withdrawals_list = new JSONArray();
                for (int k = done.size() - 1; k >= 0; k--) {
                    JSONObject w = done.get(k);
                    withdrawals_list.put(new JSONObject()
                            .put("title", "提现到" + w.optString("bank_name") + "(尾号" + tail(w.optString("bank_card")) + ")")
                            .put("price", w.optString("money"))
                            .put("date", w.optString("add_time"))
                            .put("balance", w.optString("balance")));
                }
                return Reply.list("withdrawals_list", withdrawals_list);
            }
        });

        // ---- bank cards ----

        // Urls.BANKCARD_LIST, GET dev, lord_id: list[] of the landlord's cards, as bound; none: 400.
        b.route("landlord_index", "bankcard_list", new Handler(false) {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                List<JSONObject> cards = s.where("bank_card", "lord_id", r.get("lord_id", ""));
                if (cards.isEmpty()) {
                    throw new Refused("暂无银行卡");
                }
                JSONArray list = new JSONArray();
                for (JSONObject c : cards) {
                    JSONObject row = new JSONObject();
                    for (String key : new String[]{"bankcard_id", "lord_id", "bank_card", "bank_name", "card_type",
                            "card_name", "phone", "province", "city", "add_time"}) {
                        row.put(key, c.optString(key));
                    }
                    list.put(row.put("bank_logo", r.image(c.optString("bank_logo")))
                            .put("bank_image", r.image(c.optString("bank_image"))));
                }
                return Reply.list("list", list);
            }
        });
        // Urls.CARD_DISTINGUISH_X, GET dev, bank_card: the bank of the number, from card_bin:
        // {bank_name, card_type, card_name}.
        b.route("landlord_index", "card_distinguish", new Handler(false) {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject bin = bin(s, r.get("bank_card", ""));
                return Reply.ok(new JSONObject().put("bank_name", bin.optString("bank_name"))
                        .put("card_type", bin.optString("card_type"))
                        .put("card_name", bin.optString("card_name")));
            }
        });
        // Urls.CARD_DISTINGUISH (the old Income_YHK), POST bank_card, dev: datas.card_bank, the bank
        // and card type; 400 datas is the message.
        b.route("landlord", "card_distinguish", new Handler(true) {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                JSONObject bin = bin(s, r.get("bank_card", ""));
                return Reply.ok(new JSONObject().put("card_bank", bin.optString("bank_name") + bin.optString("card_type")));
            }
        });
        // Urls.BANKCARD_SMS, POST dev, phone (the card's reserved phone): sends a code (only the phone
        // gets it); the user types it for BANKCARD_ADD.
        b.route("landlord_index", "bankcard_sms", new Handler(false) {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String phone = r.get("phone", "").trim();
                if (!AccountApi.isPhone(phone)) {
                    throw new Refused("请输入正确的手机号");
                }
                String code = String.format("%04d", RANDOM.nextInt(10000));
                s.remove("bankcard_sms", "phone", phone);
                s.insert("bankcard_sms", new JSONObject().put("phone", phone).put("code", code)
                        .put("send_time", String.valueOf(System.currentTimeMillis())));
                return Reply.ok(new JSONObject());
            }
        });
        // Urls.BANKCARD_ADD, POST dev, lord_id, bank_card (number), bank_name, card_type, province,
        // city, phone, code (sent to the phone): binds the card to the landlord.
        b.route("landlord_index", "bankcard_add", new Handler(false) {
            @Override
            JSONObject reply(Request r, State s) throws Exception {
                String lord_id = r.get("lord_id", "");
                if (lord_id.isEmpty() || s.find("member", "lord_id", lord_id) == null) {
                    throw new Refused("请先成为房东");
                }
                String phone = r.get("phone", "").trim();
                JSONObject sent = s.find("bankcard_sms", "phone", phone);
                if (sent == null || !sent.optString("code").equals(r.get("code", ""))) {
                    throw new Refused("验证码错误");
                }
                if (System.currentTimeMillis() - Long.parseLong(sent.optString("send_time"))
                        > AccountApi.CODE_MINUTES * 60_000L) {
                    throw new Refused("验证码已过期，请重新获取");
                }
                String number = r.get("bank_card", "").replaceAll("\\s", "");
                JSONObject bin = bin(s, number);
                for (JSONObject c : s.where("bank_card", "lord_id", lord_id)) {
                    if (c.optString("bank_card").equals(number)) {
                        throw new Refused("该银行卡已添加");
                    }
                }
                s.remove("bankcard_sms", "phone", phone);
                JSONObject card = s.insert("bank_card", "bankcard_id", new JSONObject()
                        .put("lord_id", lord_id)
                        .put("bank_card", number)
                        .put("bank_name", r.get("bank_name", ""))
                        .put("card_type", r.get("card_type", ""))
                        .put("card_name", bin.optString("card_name"))
                        .put("phone", phone)
                        .put("province", r.get("province", ""))
                        .put("city", r.get("city", ""))
                        .put("bank_logo", bin.optString("bank_logo"))
                        .put("bank_image", bin.optString("bank_image"))
                        .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                return Reply.ok(new JSONObject().put("bankcard_id", card.getString("bankcard_id")));
            }
        });
    }

    // ---- the balance ----

    /** The landlord's balance: the income of the paid orders less what was withdrawn ("0.00" form). */
    public static String balance(State s, String lord_id) {
        return money(balanceOf(s, lord_id));
    }

    static BigDecimal balanceOf(State s, String lord_id) {
        BigDecimal left = BigDecimal.ZERO;
        for (JSONObject o : paidOrders(s, lord_id)) {
            left = left.add(income(o));
        }
        for (JSONObject w : s.where("withdrawal", "lord_id", lord_id)) {
            left = left.subtract(new BigDecimal(w.optString("money", "0")));
        }
        return left;
    }

    /** The landlord's orders that were paid: "3", "4", and "5" with a refund. */
    static List<JSONObject> paidOrders(State s, String lord_id) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : s.where("order", "lord_id", lord_id)) {
            String state = OrderApi.state(o);
            if ("3".equals(state) || "4".equals(state) || "5".equals(state) && o.has(REFUND)) {
                out.add(o);
            }
        }
        return out;
    }

    /** What a paid order brought in: order_price less its refund. */
    static BigDecimal income(JSONObject order) {
        BigDecimal paid = new BigDecimal(order.optString("order_price", "0"));
        String refund = order.optString(REFUND);
        return refund.isEmpty() ? paid : paid.subtract(new BigDecimal(refund));
    }

    /** Withdraws the typed amount to the card: a positive amount, at most the balance. */
    static void withdraw(State s, String lord_id, JSONObject card, String typed) throws Refused, JSONException {
        BigDecimal amount;
        try {
            amount = new BigDecimal(typed.trim());
        } catch (NumberFormatException e) {
            throw new Refused("请输入正确的提现金额");
        }
        BigDecimal left = balanceOf(s, lord_id);
        if (amount.signum() <= 0 || amount.scale() > 2) {
            throw new Refused(left.signum() > 0 ? "请输入正确的提现金额" : "暂无可提现余额");
        }
        if (amount.compareTo(left) > 0) {
            throw new Refused("提现金额不能超过可提现余额￥" + money(left));
        }
        s.insert("withdrawal", new JSONObject()
                .put("lord_id", lord_id)
                .put("bankcard_id", card.optString("bankcard_id"))
                .put("bank_card", card.optString("bank_card"))
                .put("bank_name", card.optString("bank_name"))
                .put("money", money(amount))
                .put("balance", money(left.subtract(amount)))
                .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
    }

    // ---- helpers ----

    /** The card_bin row of the longest prefix of the number. */
    static JSONObject bin(State s, String number) throws Refused {
        number = number.replaceAll("\\s", "");
        JSONObject best = null;
        if (number.matches("\\d{16,19}")) {
            for (JSONObject b : s.table("card_bin")) {
                String prefix = b.optString("bin");
                if (number.startsWith(prefix) && (best == null || prefix.length() > best.optString("bin").length())) {
                    best = b;
                }
            }
        }
        if (best == null) {
            throw new Refused("无法识别该银行卡，请核对卡号");
        }
        return best;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The last four digits of a card number. */
    static String tail(String number) {
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    /** yyyy-MM-dd of a time "yyyy-MM-dd HH:mm:ss". */
    static String day(String time) {
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    /** MM.dd of a day "yyyy-MM-dd". */
    static String monthDay(String day) {
        return day.length() == 10 ? day.substring(5).replace('-', '.') : day;
    }
}
