package com.selrotra.tenement.server.api;

import com.selrotra.tenement.server.Api;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.Reply;
import com.selrotra.tenement.server.Request;
import com.selrotra.tenement.server.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Part of the backend stand-in (see Backend): the landlord's listings and the publish flow
 * (Release_Mr_Fragment, Release_YI_FABU, Release_Type, Release_Address(_DiTu), Release_Information,
 * the hub Release_Data and its section editors, UploadPicActivity/PicUploadService,
 * Personality_Activity, Language_Activity).
 *
 * Reads (seed/release.json): release_type {type_id, type_name, type_desc, image}, release_class
 * {gc_id, type_id, gc_name, image}, release_tag {name}, release_facilitie {type (common |
 * additional | special), name, content[]{name, image}}; member (the landlord: member_id, lord_id).
 *
 * Writes house (the shared table): a new house (PART_FIRST) has state "editing" and part_num "2"
 * (resumed at Release_Information), "3" once its capacity is set (PART_THREE), "4" once published;
 * RELEASE makes it "on sale" (what tenants find), SHELFHOUSE "off sale"; the delete endpoints remove
 * it with its beds. Fields written: lord_id, member_id, houses_type, houses_class, houses_class_id,
 * areaid_1..3, province, city, area, street, address, house_address, house_longitude,
 * house_latitude, tenants_most (room_maximum is the same), bedrooms_cnt, beds_cnt, washrooms_cnt,
 * room_area, room_size, room_live, room_leave, room_sheet, room_toilet, house_num, house_tags
 * (names joined by ","), house_name and house_title (the one title, house_tile), house_desc, house_interior,
 * house_food, house_scenery, house_traffic, house_facilities (names joined by ","), house_rules,
 * house_figure[] (photos: names under img/ or uploaded addresses), house_image (the cover: the
 * first photo), state, part_num.
 * Writes bed {bed_id, house_id, bed_type, bed_length, bed_width, bed_number}, and on the house's
 * owner in member: member_age, member_industry, member_language (languages joined by ",").
 * Reads for HOUSE_INFO price (written by the price screens): house_price, deposit_price,
 * friday_price, saturday_price, weekend_switch, one_price, two_price, one_days, two_days,
 * switch (long stay), cleaning_fee, service_charge, water_gas_cost, other_fee, minimum, maximum,
 * hidden_tips, add_guest, foreign_guests on the house, and custom_price {house_id}.
 *
 * A house can be published (index is_release "1", RELEASE) when its room info, beds,
 * description (title and 个性描述), facilities, price and address are set and it has a photo.
 */
public class ReleaseApi {

    static final String EDITING = "editing";
    static final String ON_SALE = "on sale";
    static final String OFF_SALE = "off sale";
    static final String UNFINISHED = "未完成";
    static final String DONE = "已完成";

    public static void register(Backend b) {
        // Urls.HOUSE_LIST, GET dev, member_id: the member's houses, newest first.
        b.route("houses_publish", "house_list", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                List<JSONObject> mine = s.where("house", "member_id", r.get("member_id", ""));
                Collections.reverse(mine);
                JSONArray list = new JSONArray();
                for (JSONObject h : mine) {
                    boolean onSale = ON_SALE.equals(h.optString("state"));
                    String price = h.optString("house_price");
                    list.put(new JSONObject()
                            .put("house_id", h.optString("house_id"))
                            .put("house_name", h.optString("house_name"))
                            .put("house_title", h.optString("house_title"))
                            .put("house_image", r.image(h.optString("house_image")))
                            .put("house_price", price.isEmpty() ? "请填写价格" : "￥" + price + "/晚")
                            .put("part_num", h.optString("part_num"))
                            .put("house_state", stateText(h))
                            .put("do_type", onSale ? "下架" : OFF_SALE.equals(h.optString("state")) ? "已下架" : "继续编辑")
                            .put("do_state", onSale ? "2" : "1"));
                }
                return Reply.list("house_list", list);
            }
        });
        // Urls.DELHOUSE_X, POST dev, house_id: removes the house; 400 datas.error.
        b.route("houses_publish", "delhouse", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String house_id = r.get("house_id", "");
                if (s.find("house", "house_id", house_id) == null) {
                    return Reply.error("房源不存在");
                }
                delete(s, house_id);
                return Reply.ok(new JSONObject().put("msg", "删除成功"));
            }
        });
        // Urls.DELHOUSE (the older family), POST dev, house_id: the same; 400 datas is the message.
        b.route("houses_release", "delhouse", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String house_id = r.get("house_id", "");
                if (s.find("house", "house_id", house_id) == null) {
                    return Reply.errorText("房源不存在");
                }
                delete(s, house_id);
                return Reply.ok(new JSONObject().put("msg", "删除房源成功"));
            }
        });
        // Urls.SHELFHOUSE, POST dev, house_id: takes a house on sale off sale.
        b.route("houses_publish", "shelfhouse", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                if (!ON_SALE.equals(h.optString("state"))) {
                    return Reply.error("房源未上架");
                }
                h.put("state", OFF_SALE);
                return Reply.ok(new JSONObject().put("msg", "房源下架成功"));
            }
        });
        // Urls.HOUSECATEONE, GET dev: the house types.
        b.route("houses_publish", "house_cate_one", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONArray list = new JSONArray();
                for (JSONObject t : s.table("release_type")) {
                    list.put(new JSONObject().put("type_id", t.optString("type_id"))
                            .put("type_name", t.optString("type_name"))
                            .put("type_desc", t.optString("type_desc"))
                            .put("image", r.image(t.optString("image"))));
                }
                return Reply.list("type_list", list);
            }
        });
        // Urls.HOUSECATETWO, GET dev, type_id: the classes of a type.
        b.route("houses_publish", "house_cate_two", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONArray list = new JSONArray();
                for (JSONObject c : s.where("release_class", "type_id", r.get("type_id", ""))) {
                    list.put(new JSONObject().put("gc_id", c.optString("gc_id"))
                            .put("gc_name", c.optString("gc_name"))
                            .put("image", r.image(c.optString("image"))));
                }
                return Reply.list("class_list", list);
            }
        });
        // Urls.PART_FIRST, POST dev, member_id, houses_type, houses_class, houses_class_id,
        // areaid_1..3, province, city, area, street, address (+ longitude, latitude): creates the
        // house of the landlord; datas.house_id. 400 datas is the message.
        b.route("houses_release", "Part_first", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject m = s.find("member", "member_id", r.get("member_id", ""));
                if (m == null) {
                    return Reply.errorText("请先登录");
                }
                if (m.optString("lord_id").isEmpty()) {
                    return Reply.errorText("请先成为房东");
                }
                if (r.get("houses_class_id", "").isEmpty()) {
                    return Reply.errorText("请选择房源类型");
                }
                JSONObject h = new JSONObject()
                        .put("lord_id", m.optString("lord_id"))
                        .put("member_id", m.optString("member_id"))
                        .put("houses_type", r.get("houses_type", ""))
                        .put("houses_class", r.get("houses_class", ""))
                        .put("houses_class_id", r.get("houses_class_id", ""))
                        .put("house_name", "").put("house_title", "").put("house_image", "")
                        .put("house_figure", new JSONArray())
                        .put("state", EDITING).put("part_num", "2");
                location(r, h);
                s.insert("house", h);
                return Reply.ok(new JSONObject().put("house_id", h.optString("house_id")));
            }
        });
        // Urls.PART_THREE, POST dev, house_id, tenants_most, bedrooms_cnt, beds_cnt, washrooms_cnt:
        // the capacity of a new house; datas.house_id. 400 datas is the message.
        b.route("houses_release", "Part_three", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.errorText("房源不存在");
                }
                counts(r, h);
                if ("2".equals(h.optString("part_num"))) {
                    h.put("part_num", "3");
                }
                return Reply.ok(new JSONObject().put("house_id", h.optString("house_id")));
            }
        });
        // Urls.PART_ORTHER, POST dev, house_id, part_type: 1 house_rule, 2 house_facilities
        // (names joined by ","), 3 the capacity counts. 400 datas is the message.
        b.route("houses_release", "Part_orther", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.errorText("房源不存在");
                }
                String part = r.get("part_type", "");
                if ("1".equals(part) && !r.get("house_rule", "").isEmpty()) {
                    h.put("house_rules", r.get("house_rule"));
                } else if ("2".equals(part) && !r.get("house_facilities", "").isEmpty()) {
                    h.put("house_facilities", r.get("house_facilities"));
                } else if ("3".equals(part)) {
                    counts(r, h);
                } else {
                    return Reply.errorText("请填写完整的信息");
                }
                return Reply.ok(new JSONObject().put("house_id", h.optString("house_id")));
            }
        });
        // Urls.HOUSE_INFO, GET dev, house_id, type: index (the hub), room, bed, desc, price.
        b.route("houses_publish", "house_info", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                String type = r.get("type", "");
                if ("index".equals(type)) {
                    return Reply.ok(new JSONObject().put("index", index(r, s, h)));
                } else if ("room".equals(type)) {
                    return Reply.ok(new JSONObject().put("room", room(h)));
                } else if ("bed".equals(type)) {
                    JSONArray beds = new JSONArray();
                    for (JSONObject bed : s.where("bed", "house_id", h.optString("house_id"))) {
                        beds.put(new JSONObject().put("key", bed.optString("bed_id"))
                                .put("bed_type", bed.optString("bed_type"))
                                .put("bed_length", bed.optString("bed_length"))
                                .put("bed_width", bed.optString("bed_width"))
                                .put("bed_number", bed.optString("bed_number")));
                    }
                    return Reply.list("bed", beds);
                } else if ("desc".equals(type)) {
                    JSONObject desc = new JSONObject().put("house_tile", h.optString("house_name"));
                    for (String k : DESC) {
                        desc.put(k, h.optString(k));
                    }
                    return Reply.ok(new JSONObject().put("desc", desc));
                } else if ("price".equals(type)) {
                    return Reply.ok(new JSONObject().put("price", price(s, h)));
                }
                return Reply.error("未知的信息类型");
            }
        });
        // Urls.HOISE_EDIT_INFO, GET dev, house_id: datas.house_info.house_image (the cover).
        b.route("houses_release", "house_edit_info", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                return Reply.ok(new JSONObject().put("house_info",
                        new JSONObject().put("house_image", r.image(h.optString("house_image")))));
            }
        });
        // Urls.HOUSE_INFORMATION, POST dev, house_id, type: room {room_area, room_size,
        // room_maximum, room_live, room_leave, room_sheet, room_toilet, house_num}, bed {bed_type,
        // bed_length, bed_width, bed_number, key (the bed to change; absent: a new bed)},
        // description {one of house_tile, house_desc, house_interior, house_food, house_scenery,
        // house_traffic}, tags {house_tags}. 400 datas.error.
        b.route("houses_publish", "house_information", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String house_id = r.get("house_id", "");
                JSONObject h = s.find("house", "house_id", house_id);
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                String type = r.get("type", "");
                if ("room".equals(type)) {
                    for (String k : ROOM) {
                        if (r.get(k) != null) {
                            h.put(k, r.get(k));
                        }
                    }
                    if (r.get("room_maximum") != null) {
                        h.put("tenants_most", r.get("room_maximum"));
                    }
                } else if ("bed".equals(type)) {
                    JSONObject bed;
                    String key = r.get("key", "");
                    if (key.isEmpty()) {
                        bed = s.insert("bed", new JSONObject().put("house_id", house_id));
                    } else {
                        bed = bed(s, house_id, key);
                        if (bed == null) {
                            return Reply.error("床铺不存在");
                        }
                    }
                    for (String k : BED) {
                        bed.put(k, r.get(k, ""));
                    }
                } else if ("description".equals(type)) {
                    if (r.get("house_tile") != null) {
                        h.put("house_name", r.get("house_tile")).put("house_title", r.get("house_tile"));
                    }
                    for (String k : DESC) {
                        if (r.get(k) != null) {
                            h.put(k, r.get(k));
                        }
                    }
                } else if ("tags".equals(type)) {
                    h.put("house_tags", r.get("house_tags", ""));
                } else {
                    return Reply.error("未知的修改类型");
                }
                return Reply.ok(new JSONObject().put("msg", "修改成功"));
            }
        });
        // Urls.HOUSE_TAGS, GET dev, house_id: every tag, is_select "1" for the house's own.
        b.route("houses_publish", "house_tags", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                List<String> mine = names(h.optString("house_tags"));
                JSONArray tags = new JSONArray();
                for (JSONObject t : s.table("release_tag")) {
                    tags.put(new JSONObject().put("name", t.optString("name"))
                            .put("is_select", mine.contains(t.optString("name")) ? "1" : "0"));
                }
                return Reply.list("tags", tags);
            }
        });
        // Urls.DEL_BED, POST dev, house_id, key: removes one bed of the house.
        b.route("houses_publish", "del_bed", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject bed = bed(s, r.get("house_id", ""), r.get("key", ""));
                if (bed == null) {
                    return Reply.error("床铺不存在");
                }
                s.table("bed").remove(bed);
                return Reply.ok(new JSONObject().put("msg", "删除成功"));
            }
        });
        // Urls.HOUSE_FACILITIE_NAME, GET dev, house_id, type ("facilitie"): the facility groups.
        b.route("houses_publish", "house_facilitie_name", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                if (s.find("house", "house_id", r.get("house_id", "")) == null) {
                    return Reply.error("房源不存在");
                }
                JSONArray groups = new JSONArray();
                for (JSONObject g : s.table("release_facilitie")) {
                    JSONArray content = new JSONArray();
                    JSONArray items = g.optJSONArray("content");
                    for (int k = 0; items != null && k < items.length(); k++) {
                        JSONObject item = items.getJSONObject(k);
                        content.put(new JSONObject().put("name", item.optString("name"))
                                .put("image", r.image(item.optString("image"))));
                    }
                    groups.put(new JSONObject().put("type", g.optString("type"))
                            .put("name", g.optString("name")).put("content", content));
                }
                return Reply.list("facilitie", groups);
            }
        });
        // Urls.HOUSE_LOCATION, POST dev, house_id: datas.location {areaid_1..3, province, city,
        // area, street, address, longitude, latitude}.
        b.route("houses_publish", "house_location", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                JSONObject location = new JSONObject();
                for (String k : PLACE) {
                    location.put(k, h.optString(k));
                }
                location.put("longitude", h.optString("house_longitude"))
                        .put("latitude", h.optString("house_latitude"));
                return Reply.ok(new JSONObject().put("location", location));
            }
        });
        // Urls.EDIT_LOCATION, POST dev, house_id, areaid_1..3, province, city, area, street,
        // address: the house's new address.
        b.route("houses_publish", "edit_location", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                if (r.get("province", "").isEmpty() || r.get("street", "").isEmpty() || r.get("address", "").isEmpty()) {
                    return Reply.error("请填写完整的地址");
                }
                location(r, h);
                return Reply.ok(new JSONObject().put("house_address", h.optString("house_address")));
            }
        });
        // Urls.URL_PIC_GET / HOUSE_FIGURE, GET dev, house_id: datas.house_figure[]{figure_id, imageurl}.
        b.route("houses_publish", "house_figure", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                JSONArray list = new JSONArray();
                JSONArray figures = figures(h);
                for (int k = 0; k < figures.length(); k++) {
                    list.put(new JSONObject().put("figure_id", figures.getString(k))
                            .put("imageurl", r.image(figures.getString(k))));
                }
                return Reply.list("house_figure", list);
            }
        });
        // Urls.UPLOAD_FIGURE, POST multipart dev, house_id, image (the file): adds a photo; the
        // first photo becomes the cover.
        b.route("houses_publish", "upload_figure", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                byte[] image = r.files().get("image");
                if (image == null || image.length == 0) {
                    return Reply.error("请选择图片");
                }
                String name = r.fileName("image");
                String ext = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
                String url = r.backend().storeImage(image, ext);
                figures(h).put(url);
                if (h.optString("house_image").isEmpty()) {
                    h.put("house_image", url);
                }
                return Reply.ok(new JSONObject().put("figure_id", url).put("imageurl", url));
            }
        });
        // Urls.URL_PIC_DEL, POST dev, house_id, figure_id: removes a photo; the cover moves on to
        // the first photo left.
        b.route("houses_publish", "del_figure", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.error("房源不存在");
                }
                String figure_id = r.get("figure_id", "");
                JSONArray figures = figures(h);
                for (int k = 0; k < figures.length(); k++) {
                    if (figures.getString(k).equals(figure_id)) {
                        figures.remove(k);
                        if (figure_id.equals(h.optString("house_image"))) {
                            h.put("house_image", figures.length() > 0 ? figures.getString(0) : "");
                        }
                        return Reply.ok(new JSONObject().put("msg", "删除成功"));
                    }
                }
                return Reply.error("照片不存在");
            }
        });
        // Urls.HOUSE_LORD_INFO, GET dev, house_id: the landlord's age, industry, language_info.
        b.route("houses_publish", "house_lord_info", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject m = owner(s, r.get("house_id", ""));
                if (m == null) {
                    return Reply.error("房源不存在");
                }
                return Reply.ok(new JSONObject().put("age", m.optString("member_age"))
                        .put("industry", m.optString("member_industry"))
                        .put("language_info", m.optString("member_language")));
            }
        });
        // Urls.HOUSE_LORD_EDIT, POST dev, house_id, age?, industry?, language?: changes those
        // sent (an absent one stays).
        b.route("houses_publish", "house_lord_edit", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject m = owner(s, r.get("house_id", ""));
                if (m == null) {
                    return Reply.error("房源不存在");
                }
                String[][] fields = {{"age", "member_age"}, {"industry", "member_industry"}, {"language", "member_language"}};
                for (String[] f : fields) {
                    if (r.get(f[0]) != null) {
                        m.put(f[1], r.get(f[0]));
                    }
                }
                return Reply.ok(new JSONObject().put("msg", "修改成功"));
            }
        });
        // Urls.RELEASE, POST dev, house_id: publishes a complete house (state "on sale").
        // 400 datas is the message.
        b.route("houses_publish", "release", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
                if (h == null) {
                    return Reply.errorText("房源不存在");
                }
                JSONObject sections = sections(s, h);
                for (String k : SECTIONS) {
                    if (UNFINISHED.equals(sections.getString(k))) {
                        return Reply.errorText("请完善房源信息");
                    }
                }
                if (figures(h).length() == 0) {
                    return Reply.errorText("请上传房源照片");
                }
                h.put("state", ON_SALE).put("part_num", "4");
                return Reply.ok(new JSONObject().put("msg", "发布成功"));
            }
        });
    }

    /** The hub's sections, as HOUSE_INFO index names them. */
    static final String[] SECTIONS = {"room", "bed", "desc", "facilitie", "price", "place"};
    static final String[] ROOM = {"room_area", "room_size", "room_live", "room_leave", "room_sheet",
            "room_toilet", "house_num"};
    static final String[] BED = {"bed_type", "bed_length", "bed_width", "bed_number"};
    static final String[] DESC = {"house_desc", "house_interior", "house_food", "house_scenery", "house_traffic"};
    static final String[] PLACE = {"areaid_1", "areaid_2", "areaid_3", "province", "city", "area", "street", "address"};

    static String stateText(JSONObject h) {
        String state = h.optString("state");
        return ON_SALE.equals(state) ? "已上架" : OFF_SALE.equals(state) ? "已下架" : "未发布";
    }

    /** "未完成" or "已完成" for each of SECTIONS. */
    static JSONObject sections(State s, JSONObject h) throws JSONException {
        boolean room = !h.optString("room_area").isEmpty() && !h.optString("room_size").isEmpty()
                && !h.optString("room_live").isEmpty();
        boolean bed = !s.where("bed", "house_id", h.optString("house_id")).isEmpty();
        boolean desc = !h.optString("house_name").isEmpty() && !h.optString("house_desc").isEmpty();
        boolean facilitie = !h.optString("house_facilities").isEmpty();
        boolean price = !h.optString("house_price").isEmpty();
        boolean place = !h.optString("house_address").isEmpty();
        boolean[] done = {room, bed, desc, facilitie, price, place};
        JSONObject out = new JSONObject();
        for (int k = 0; k < SECTIONS.length; k++) {
            out.put(SECTIONS[k], done[k] ? DONE : UNFINISHED);
        }
        return out;
    }

    static JSONObject index(Request r, State s, JSONObject h) throws JSONException {
        JSONObject index = sections(s, h);
        boolean complete = figures(h).length() > 0;
        for (String k : SECTIONS) {
            complete &= DONE.equals(index.getString(k));
        }
        return index.put("house_name", h.optString("house_name"))
                .put("house_state", stateText(h))
                .put("house_address", h.optString("house_address"))
                .put("house_image", r.image(h.optString("house_image")))
                .put("is_release", complete ? "1" : "0");
    }

    /** HOUSE_INFO room: the saved values, or the placeholders Release_House_Information checks. */
    static JSONObject room(JSONObject h) throws JSONException {
        String live = h.optString("room_live");
        String leave = h.optString("room_leave");
        return new JSONObject()
                .put("room_area", h.optString("room_area"))
                .put("room_size", or(h.optString("room_size"), "请选择整套房屋的户型"))
                .put("room_maximum", h.optString("tenants_most"))
                .put("room_live_state", live.isEmpty() ? "未设置" : live + "入住，" + leave + "离店")
                .put("room_live", live)
                .put("room_leave", leave)
                .put("room_sheet", or(h.optString("room_sheet"), "1天"))
                .put("room_toilet", or(h.optString("room_toilet"), "请选择"))
                .put("house_num", or(h.optString("house_num"), "1"))
                .put("house_tags", or(h.optString("house_tags"), "未设置"));
    }

    /** HOUSE_INFO price: each rule's raw values and its label ("未设置" when it has none). */
    static JSONObject price(State s, JSONObject h) throws JSONException {
        String house_price = h.optString("house_price");
        String deposit = h.optString("deposit_price");
        boolean weekend = "1".equals(h.optString("weekend_switch"));
        boolean longRent = "1".equals(h.optString("switch"));
        String[] premium = {"cleaning_fee", "service_charge", "water_gas_cost", "other_fee"};
        JSONObject premium_info = new JSONObject();
        boolean anyPremium = false;
        for (String k : premium) {
            premium_info.put(k, h.optString(k));
            anyPremium |= !h.optString(k).isEmpty();
        }
        String minimum = h.optString("minimum");
        String maximum = h.optString("maximum");
        int custom = s.where("custom_price", "house_id", h.optString("house_id")).size();
        return new JSONObject()
                .put("house_price", house_price.isEmpty() ? "未设置" : "￥" + house_price + "/晚")
                .put("house_price_info", house_price)
                .put("weekend_price_info", new JSONObject().put("friday_price", h.optString("friday_price"))
                        .put("saturday_price", h.optString("saturday_price"))
                        .put("switch", weekend ? "1" : "0"))
                .put("weekend_price", weekend ? "周五￥" + h.optString("friday_price") + " 周六￥" + h.optString("saturday_price") : "未设置")
                .put("long_rent_price_info", new JSONObject().put("one_price", h.optString("one_price"))
                        .put("two_price", h.optString("two_price"))
                        .put("one_days", or(h.optString("one_days"), "7"))
                        .put("two_days", or(h.optString("two_days"), "30"))
                        .put("switch", longRent ? "1" : "0"))
                .put("long_rent_price", longRent ? "已设置" : "未设置")
                .put("deposit_price", deposit.isEmpty() ? "未设置" : "￥" + deposit)
                .put("deposit_price_info", deposit)
                .put("premium_price_info", premium_info)
                .put("premium_price", anyPremium ? "已设置" : "未设置")
                .put("check_days_info", new JSONObject().put("minimum", minimum).put("maximum", maximum))
                .put("check_days", minimum.isEmpty() && maximum.isEmpty() ? "未设置" : "已设置")
                .put("house_rules_info", h.optString("house_rules"))
                .put("hidden_tips_info", h.optString("hidden_tips"))
                .put("house_rules", h.optString("house_rules").isEmpty() ? "未填写" : "已填写")
                .put("hidden_tips", h.optString("hidden_tips").isEmpty() ? "未填写" : "已填写")
                .put("custom_price", custom == 0 ? "未设置" : custom + "条")
                .put("add_guest", or(h.optString("add_guest"), "0"))
                .put("foreign_guests", or(h.optString("foreign_guests"), "0"));
    }

    /** Stores the address fields sent (PART_FIRST, EDIT_LOCATION) and the point when one is sent. */
    static void location(Request r, JSONObject h) throws JSONException {
        for (String k : PLACE) {
            h.put(k, r.get(k, ""));
        }
        h.put("house_address", h.optString("province") + h.optString("city") + h.optString("area")
                + h.optString("street") + h.optString("address"));
        if (!r.get("longitude", "").isEmpty() && !r.get("latitude", "").isEmpty()) {
            h.put("house_longitude", r.get("longitude")).put("house_latitude", r.get("latitude"));
        }
    }

    static void counts(Request r, JSONObject h) throws JSONException {
        for (String k : new String[]{"tenants_most", "bedrooms_cnt", "beds_cnt", "washrooms_cnt"}) {
            if (r.get(k) != null) {
                h.put(k, r.get(k));
            }
        }
    }

    static void delete(State s, String house_id) {
        s.remove("house", "house_id", house_id);
        s.remove("bed", "house_id", house_id);
    }

    static JSONObject bed(State s, String house_id, String key) {
        for (JSONObject bed : s.where("bed", "house_id", house_id)) {
            if (bed.optString("bed_id").equals(key)) {
                return bed;
            }
        }
        return null;
    }

    /** The house's photo list (created empty when the row has none). */
    static JSONArray figures(JSONObject h) throws JSONException {
        JSONArray figures = h.optJSONArray("house_figure");
        if (figures == null) {
            figures = new JSONArray();
            h.put("house_figure", figures);
        }
        return figures;
    }

    /** The member who owns the house, or null. */
    static JSONObject owner(State s, String house_id) {
        JSONObject h = s.find("house", "house_id", house_id);
        return h == null ? null : s.find("member", "member_id", h.optString("member_id"));
    }

    static List<String> names(String joined) {
        return joined.isEmpty() ? new ArrayList<String>() : Arrays.asList(joined.split(","));
    }

    static String or(String value, String dflt) {
        return value.isEmpty() ? dflt : value;
    }
}
