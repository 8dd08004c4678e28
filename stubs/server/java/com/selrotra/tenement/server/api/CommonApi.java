package com.selrotra.tenement.server.api;

import com.selrotra.tenement.server.Api;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.Reply;
import com.selrotra.tenement.server.Request;
import com.selrotra.tenement.server.State;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see Backend): endpoints several areas share.
 * Tables (seed/common.json): area {area_id, area_name, area_parent_id ("0" for provinces)},
 * version (one row {version_number, version_content}).
 */
public class CommonApi {

    public static void register(Backend b) {
        // Urls.AREA_LIST, POST: no area_id → the provinces, area_id → its children.
        b.route("member_address_add", "area_list", new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                String parent = r.get("area_id");
                if (parent == null || parent.isEmpty()) {
                    parent = "0";
                }
                JSONArray list = new JSONArray();
                for (JSONObject area : s.where("area", "area_parent_id", parent)) {
                    list.put(new JSONObject()
                            .put("area_id", area.optString("area_id"))
                            .put("area_name", area.optString("area_name")));
                }
                return Reply.list("area_list", list);
            }
        });
        // Urls.CURRENT_VERSION, GET act=current_version&dev=android (no op).
        b.route("current_version", null, new Api() {
            @Override
            public JSONObject handle(Request r, State s) throws Exception {
                JSONObject version = s.one("version");
                return Reply.ok(new JSONObject()
                        .put("version_number", version.optString("version_number"))
                        .put("version_content", version.optString("version_content")));
            }
        });
    }
}
