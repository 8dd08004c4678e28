package com.selrotra.tenement.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see Backend): the reply forms the app reads,
 * {"code":200|300|400, "datas":...}.
 */
public final class Reply {

    private Reply() {
    }

    /** {"code":200,"datas":datas} */
    public static JSONObject ok(JSONObject datas) {
        return code(200, datas);
    }

    /** {"code":200,"datas":{}} */
    public static JSONObject ok() {
        return ok(new JSONObject());
    }

    /** {"code":200,"datas":{key:items}} */
    public static JSONObject list(String key, JSONArray items) {
        try {
            return ok(new JSONObject().put(key, items));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"code":400,"datas":{"error":msg}}: the error form most handlers read (datas.error). */
    public static JSONObject error(String msg) {
        try {
            return code(400, new JSONObject().put("error", msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"code":400,"datas":msg}: only for the handlers that show datas itself as the message. */
    public static JSONObject errorText(String msg) {
        return code(400, msg);
    }

    /** {"code":code,"datas":datas}, e.g. code 300 with datas.msg. */
    public static JSONObject code(int code, Object datas) {
        try {
            return new JSONObject().put("code", code).put("datas", datas);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
