/*
 * Runs a one-to-one chat between the signed-in member and one peer; both identities are read from
 * preferences written before launch. On start it shows a house card read from preferences, or an
 * order card fetched over HTTP. It also loads offline messages from the peer over HTTP and opens a
 * socket.io connection whose "chat" events from the peer are appended to msgList. Messages the
 * user sends go out on the same socket and are added to the list at once. msgList is the one list
 * the adapter draws, and every change to it here runs on the UI thread. onDestroy closes the
 * socket and drops its listeners.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面（socket.io）
 * 聊天对象由调用者在启动前写入 "dddz"：lord_member_id、lord_name、iv_avatar1、o_id、socketio_pd
 * （"1" 订单，"2" 房源：另有 socketio_title/price/name/image/house_id）
 */
public class SocketioActivity extends Activity implements View.OnClickListener {

    /** 聊天服务器地址 */
    public static final String CHAT_URL = System.getProperty("tenement.chat", "http://127.0.0.1:9092");

    /**
     * Reads the system property "tenement.chat" once when the class loads, with a built-in
     * fallback.
     */
    private ImageView iv_back;//返回键
    private TextView tv_title;//标题
    private LinearLayout socketio_card;//订单/房源信息
    private ImageView card_image;
    private TextView card_title, card_name, card_price, card_date;
    private ListView socketio_list;//消息列表
    private EditText socketio_content;//输入框
    private Button socketio_send;//发送
    private CommProgressDialog progressDialog;//加载动画

    /**
     * The member's own identity: it is sent as the f_id of outgoing messages and decides which
     * rows align right.
     */
    private String member_id, truename, iv_avatar;//自己
    private String lord_member_id, lord_name, iv_avatar1;//聊天对象
    /**
     * At most one of these is filled: socketio_pd "2" sets only house_id, and any other value sets
     * only o_id.
     */
    private String o_id, socketio_pd, house_id;

    /**
     * Holds both server messages and locally built ones; the adapter reads their fields by key.
     */
    private ArrayList<JSONObject> msgList;
    private MsgAdapter adapter;
    private Socket socket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        setContentView(R.layout.socketioactivity);

        SharedPreferences share = getSharedPreferences("dddz", MODE_PRIVATE);
        member_id = share.getString("member_id", "");
        truename = share.getString("truename", "");
        iv_avatar = share.getString("iv_avatar", "");
        lord_member_id = share.getString("lord_member_id", "");
        lord_name = share.getString("lord_name", "");
        iv_avatar1 = share.getString("iv_avatar1", "");
        socketio_pd = share.getString("socketio_pd", "");
        // Any value other than "2", including an empty one, is treated as an order chat.
        if ("2".equals(socketio_pd)) {
            //房源咨询：没有订单
            o_id = "";
            house_id = share.getString("socketio_house_id", "");
        } else {
            o_id = share.getString("o_id", "");
            house_id = "";
        }

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        // A title extra in the intent overrides the peer's name.
        tv_title.setText(title != null ? title : lord_name);

        socketio_card = (LinearLayout) findViewById(R.id.socketio_card);
        card_image = (ImageView) findViewById(R.id.socketio_card_image);
        card_title = (TextView) findViewById(R.id.socketio_card_title);
        card_name = (TextView) findViewById(R.id.socketio_card_name);
        card_price = (TextView) findViewById(R.id.socketio_card_price);
        card_date = (TextView) findViewById(R.id.socketio_card_date);

        socketio_list = (ListView) findViewById(R.id.socketio_list);
        msgList = new ArrayList<JSONObject>();
        adapter = new MsgAdapter();
        socketio_list.setAdapter(adapter);

        socketio_content = (EditText) findViewById(R.id.socketio_content);
        socketio_send = (Button) findViewById(R.id.socketio_send);
        socketio_send.setOnClickListener(this);

        // The card choice repeats the socketio_pd test above, so the card always matches the ids
        // chosen there.
        if ("2".equals(socketio_pd)) {
            houseCard();
        } else {
            orderCard();
        }

        progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
        progressDialog.setMessage("Loading...");//内容
        progressDialog.show();
        // outMsg is called before connect. Its reply sends the read receipt only if a socket
        // exists by then.
        outMsg();

        connect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.socketio_send:
                send();
                break;
            default:
                break;
        }
    }

    /**
     * 房源信息（房源详情写入的 socketio_*）
     */
    private void houseCard() {
        SharedPreferences share = getSharedPreferences("dddz", MODE_PRIVATE);
        socketio_card.setVisibility(View.VISIBLE);
        card_title.setText(share.getString("socketio_title", ""));
        card_name.setText(share.getString("socketio_name", ""));
        card_price.setText("¥" + share.getString("socketio_price", ""));
        card_date.setVisibility(View.GONE);
        Glide.with(this).load(share.getString("socketio_image", "")).into(card_image);
    }

    /**
     * 获取聊天界面订单信息
     */
    private void orderCard() {
        socketio_card.setVisibility(View.GONE);
        // The URL is filled with the member, the peer and the order id.
        String url = String.format(Urls.IM_IRDER_MSG, member_id, lord_member_id, o_id);
        Log.v("demo", "url=" + url);
        HttpClient.getUrl(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.v("demo", "response=" + response);
                try {
                    if (response.getInt("code") == 200) {
                        JSONObject datas = response.getJSONObject("datas");
                        // The card stays hidden unless the code is 200. There is no failure
                        // handler, so errors also leave it hidden.
                        socketio_card.setVisibility(View.VISIBLE);
                        card_title.setText(datas.optString("house_title"));
                        card_name.setText(datas.optString("house_name"));
                        card_price.setText("¥" + datas.optString("order_amount"));
                        // Shows the stay as the check-in day, then "至", then the check-out day.
                        card_date.setText(datas.optString("live_day") + " 至 " + datas.optString("out_day"));
                        // the application context: the reply may come after the screen has closed
                        Glide.with(getApplicationContext()).load(datas.optString("house_image")).into(card_image);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取离线消息（只显示当前聊天对象发来的）
     */
    private void outMsg() {
        String url = String.format(Urls.GETUSEROUTLMSG, "android", member_id);
        Log.v("demo", "url=" + url);
        HttpClient.getUrl(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.v("demo", "response=" + response);
                progressDialog.dismiss();
                try {
                    if (response.getInt("code") == 200) {
                        JSONArray list = response.getJSONObject("datas").getJSONArray("list");
                        ArrayList<JSONObject> out = new ArrayList<JSONObject>();
                        // last keeps the highest message_id among the peer's messages; for
                        // example, ids 12, 15 and 13 give 15.
                        long last = 0;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject msg = list.getJSONObject(i);
                            // Messages from other senders in the reply are skipped and not shown.
                            if (lord_member_id.equals(msg.optString("f_id"))) {
                                out.add(msg);
                                last = Math.max(last, msg.optLong("message_id"));
                            }
                        }
                        // Inserted at the front, so live messages that arrived before this reply
                        // stay after the offline ones.
                        msgList.addAll(0, out);
                        adapter.notifyDataSetChanged();
                        socketio_list.setSelection(msgList.size() - 1);
                        // A receipt goes out only when at least one peer message had a positive id
                        // and connect managed to create the socket.
                        if (last > 0 && socket != null) {
                            //告诉服务器这些离线消息已读
                            JSONObject read = new JSONObject();
                            read.put("f_id", lord_member_id);
                            read.put("t_id", member_id);
                            // The id is sent as text.
                            read.put("message_id", String.valueOf(last));
                            socket.emit("read", read);
                        }
                    } else if (response.getInt("code") == 400) {
                        Toast.makeText(SocketioActivity.this,
                                response.getJSONObject("datas").optString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure forms only dismiss the dialog; no message is shown.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 连接聊天服务器：uid 为自己，t_id 为聊天对象
     */
    private void connect() {
        IO.Options options = new IO.Options();
        // forceNew builds a separate Manager for this screen instead of reusing a cached one for
        // the same URL.
        options.forceNew = true;
        // The server gets the sender and the peer from these query parameters.
        options.query = "uid=" + member_id + "&t_id=" + lord_member_id;
        try {
            socket = IO.socket(CHAT_URL, options);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // With a bad URL the socket stays null; send() then returns silently and no read
            // receipts are sent.
            return;
        }
        socket.on("chat", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                final JSONObject msg = (JSONObject) args[0];
                //回调在 socket 线程，回到界面线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Accepts only messages whose f_id is the peer; messages from anyone else,
                        // including the user, are dropped.
                        if (lord_member_id.equals(msg.optString("f_id"))) {
                            msgList.add(msg);
                            adapter.notifyDataSetChanged();
                            socketio_list.setSelection(msgList.size() - 1);
                        }
                    }
                });
            }
        });
        socket.connect();
    }

    /**
     * 发送消息
     */
    private void send() {
        String content = socketio_content.getText().toString().trim();
        if (content.length() == 0) {
            Toast.makeText(this, "请输入消息内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The empty check runs first so the user sees the toast. With a null socket, the text
        // stays in the box and nothing is sent.
        if (socket == null) {
            return;
        }
        JSONObject msg = new JSONObject();
        try {
            msg.put("f_id", member_id);
            msg.put("f_name", truename);
            msg.put("avatar", iv_avatar);
            msg.put("t_id", lord_member_id);
            msg.put("t_name", lord_name);
            msg.put("t_avatar", iv_avatar1);
            msg.put("o_id", o_id);
            msg.put("house_id", house_id);
            msg.put("content", content);
            // Local time to the minute, in the same form the list displays.
            msg.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The listener accepts only the peer's f_id, so this local copy is the only way the user's
        // own messages appear. It is added without waiting for any reply.
        socket.emit("chat", msg);
        msgList.add(msg);
        adapter.notifyDataSetChanged();
        socketio_list.setSelection(msgList.size() - 1);
        // The input is cleared only after the message was built and emitted.
        socketio_content.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (socket != null) {
            // After disconnecting, off() removes every listener, so a late chat event cannot reach
            // this activity's list.
            socket.disconnect();
            socket.off();
        }
    }

    /**
     * 消息列表：自己发的靠右
     */
    class MsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return msgList.size();
        }

        @Override
        public Object getItem(int position) {
            return msgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JSONObject msg = msgList.get(position);
            // A new row is inflated on every call and convertView is ignored; the lint annotation
            // silences the warning about that.
            convertView = LayoutInflater.from(SocketioActivity.this).inflate(R.layout.socketioactivity_listview, null);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.socketio_item_avatar);
            TextView name = (TextView) convertView.findViewById(R.id.socketio_item_name);
            TextView content = (TextView) convertView.findViewById(R.id.socketio_item_content);
            TextView time = (TextView) convertView.findViewById(R.id.socketio_item_time);

            name.setText(msg.optString("f_name"));
            content.setText(msg.optString("content"));
            time.setText(msg.optString("add_time"));
            Glide.with(SocketioActivity.this).load(msg.optString("avatar")).into(avatar);

            // The user's own messages align right and all others align left; the same gravity is
            // applied to the row and to its three texts.
            int gravity = member_id.equals(msg.optString("f_id")) ? Gravity.RIGHT : Gravity.LEFT;
            ((LinearLayout) convertView).setGravity(gravity);
            name.setGravity(gravity);
            content.setGravity(gravity);
            time.setGravity(gravity);
            return convertView;
        }
    }
}
