package com.selrotra.tenement.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in (see Backend): the web pages the replies link to, served as plain HTML
 * built from the state, for a WebView that fetches them (Web_Activity, the share sheet, Shopping_Mall).
 * <ul>
 * <li>/page/brand_story, /page/lord_story: the stories of that type (story_type "brand", "lord")
 *     under their column's name (index_column style_brand, style_lord).</li>
 * <li>/page/house?house_id=H: the house's name, title and description.</li>
 * <li>/page/mansong?mansong_id=M: the coupon's name and rule.</li>
 * <li>any other /page/X: the row that links to it (third_party url, share_activity html_url or
 *     share_url, invitation link, share_setting share_link) with its title and text.</li>
 * <li>/shop: the shop's name.</li>
 * </ul>
 * A page that names nothing in the state is null (HTTP 404).
 */
final class Pages {

    /** Where the pages are linked from: table and the field holding the page's path. */
    private static final String[][] LINKS = {
            {"third_party", "url"}, {"share_activity", "html_url"}, {"share_activity", "share_url"},
            {"invitation", "link"}, {"share_setting", "share_link"},
    };

    private Pages() {
    }

    static String shop() {
        return html("商城", new ArrayList<String>());
    }

    /** The page at path ("/page/X") with the request's parameters, or null. */
    static String page(State s, String path, Request r) {
        String name = path.substring("/page/".length());
        List<String> text = new ArrayList<String>();
        if (name.endsWith("_story")) {
            String type = name.substring(0, name.length() - "_story".length());
            JSONObject column = s.find("index_column", "column_key", "style_" + type);
            for (JSONObject story : s.where("story", "story_type", type)) {
                text.add(story.optString("title"));
            }
            return column == null ? null : html(column.optString("name"), text);
        }
        if ("house".equals(name)) {
            JSONObject h = s.find("house", "house_id", r.get("house_id", ""));
            if (h == null) {
                return null;
            }
            text.add(h.optString("house_title"));
            text.add(h.optString("house_desc"));
            return html(h.optString("house_name"), text);
        }
        if ("mansong".equals(name)) {
            JSONObject m = s.find("mansong", "mansong_id", r.get("mansong_id", ""));
            if (m == null) {
                return null;
            }
            text.add("满" + m.optString("mansong_limit") + "元减" + m.optString("mansong_price") + "元，"
                    + m.optString("mansong_endtime") + "前有效");
            return html(m.optString("mansong_name"), text);
        }
        for (String[] link : LINKS) {
            JSONObject row = s.find(link[0], link[1], path);
            if (row != null) {
                text.add(first(row, "content", "detail", "share_content"));
                return html(first(row, "title", "name", "share_title"), text);
            }
        }
        return null;
    }

    private static String first(JSONObject row, String... keys) {
        for (String k : keys) {
            if (!row.optString(k).isEmpty()) {
                return row.optString(k);
            }
        }
        return "";
    }

    private static String html(String title, List<String> text) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1>");
        for (String p : text) {
            b.append("<p>").append(escape(p)).append("</p>");
        }
        return b.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
