package com.selrotra.tenement.utils;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cz.msebera.android.httpclient.Header;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    @Test
    public void postIsAnsweredFromTheServerState() throws Exception {
        String province = server.state().find("area", "area_name", "江苏省").optString("area_id");
        // a city added now must be in the answer, next to the seeded ones
        server.state().insert("area", new JSONObject().put("area_name", "无锡市").put("area_parent_id", province));

        final AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
        RequestParams params = new RequestParams();
        params.add("area_id", province);
        HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                reply.set(response);
            }
        });
        TestServer.idleUntil(() -> reply.get() != null);

        assertEquals(200, reply.get().getInt("code"));
        JSONArray list = reply.get().getJSONObject("datas").getJSONArray("area_list");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.length(); i++) {
            names.add(list.getJSONObject(i).getString("area_name"));
        }
        List<String> expected = new ArrayList<String>();
        for (JSONObject city : server.state().where("area", "area_parent_id", province)) {
            expected.add(city.getString("area_name"));
        }
        assertEquals(3, expected.size());
        assertEquals(expected, names);
    }
}
