package com.selrotra.tenement.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.ConnectListener;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.DisconnectListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the backend stand-in (see Backend): stands in for the chat server the app's socket.io client
 * talks to (android.SocketioActivity, bindservice.BindService; address in the setting "tenement.chat").
 * A socket.io server (netty-socketio) on 127.0.0.1.
 *
 * <ul>
 * <li>A connection with query {@code uid=U} joins room "uid_U"; one with {@code uid=U&t_id=P} (a chat
 *     screen of U with P) also joins room "chat_U_P".</li>
 * <li>A session that has disconnected joins no room again (a namespace connect that arrives after the
 *     close would otherwise leave a connection without a client).</li>
 * <li>Event "chat" {f_id, t_id, o_id, house_id, content, f_name, avatar, t_name, t_avatar, add_time}:
 *     recorded in the State table "message" (message_id given, add_time set when absent) and sent to
 *     room "uid_&lt;t_id&gt;". Its field "out" is "0" when a chat screen of t_id with f_id is connected
 *     (the message is shown at once), else "1": an offline/unread message, counted in the conversation
 *     lists (out_num) and listed for the chat screen (getUserOutlMsg).</li>
 * <li>Event "read" {f_id, t_id, message_id}: the chat screen of t_id has shown the offline messages of
 *     f_id up to message_id; their "out" becomes "0".</li>
 * </ul>
 */
public class ChatRelay {

    private static ChatRelay instance;

    private final SocketIOServer server;
    private final State state;
    private final int port;
    private final Set<UUID> closed = ConcurrentHashMap.newKeySet();

    /** Starts the one relay of this class loader (first call), recording into backend's state. */
    public static synchronized ChatRelay start(Backend backend) {
        if (instance == null) {
            instance = new ChatRelay(backend.state());
        }
        return instance;
    }

    private ChatRelay(State state) {
        this.state = state;
        this.port = freePort();
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        server = new SocketIOServer(c);
        server.addConnectListener(new ConnectListener() {
            @Override
            public void onConnect(SocketIOClient client) {
                // a session closed while its namespace connect was still under way comes back here;
                // it has no client any more and would stay in the rooms until the ping timeout
                if (closed.contains(client.getSessionId())) {
                    client.disconnect();
                    return;
                }
                String uid = client.getHandshakeData().getSingleUrlParam("uid");
                String tId = client.getHandshakeData().getSingleUrlParam("t_id");
                client.joinRoom("uid_" + uid);
                if (tId != null) {
                    client.joinRoom("chat_" + uid + "_" + tId);
                }
            }
        });
        server.addDisconnectListener(new DisconnectListener() {
            @Override
            public void onDisconnect(SocketIOClient client) {
                closed.add(client.getSessionId());
            }
        });
        server.addEventListener("chat", Map.class, new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map data, AckRequest ack) {
                chat(data);
            }
        });
        server.addEventListener("read", Map.class, new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map data, AckRequest ack) {
                read(data);
            }
        });
        server.start();
    }

    /** The address for the setting "tenement.chat". */
    public String address() {
        return "http://127.0.0.1:" + port;
    }

    /** How many connections member uid has open now (chat screens and the background service). */
    public int connections(String uid) {
        return server.getRoomOperations("uid_" + uid).getClients().size();
    }

    private void chat(Map<?, ?> data) {
        String fId = String.valueOf(data.get("f_id"));
        String tId = String.valueOf(data.get("t_id"));
        boolean shown = !server.getRoomOperations("chat_" + tId + "_" + fId).getClients().isEmpty();
        Map<String, Object> sent = new LinkedHashMap<String, Object>();
        synchronized (state) {
            JSONObject row = new JSONObject();
            try {
                for (Map.Entry<?, ?> e : data.entrySet()) {
                    row.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
                if (row.optString("add_time").isEmpty()) {
                    row.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                }
                row.put("out", shown ? "0" : "1");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            state.insert("message", row);
            for (Iterator<String> it = row.keys(); it.hasNext(); ) {
                String key = it.next();
                sent.put(key, row.optString(key));
            }
        }
        server.getRoomOperations("uid_" + tId).sendEvent("chat", sent);
    }

    private void read(Map<?, ?> data) {
        String fId = String.valueOf(data.get("f_id"));
        String tId = String.valueOf(data.get("t_id"));
        long upTo = Long.parseLong(String.valueOf(data.get("message_id")));
        synchronized (state) {
            for (JSONObject row : state.where("message", "f_id", fId)) {
                if (row.optString("t_id").equals(tId) && Long.parseLong(row.optString("message_id")) <= upTo) {
                    try {
                        row.put("out", "0");
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** A port free on 127.0.0.1 just now. */
    private static int freePort() {
        try {
            ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            try {
                return s.getLocalPort();
            } finally {
                s.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("no free port for the chat relay", e);
        }
    }
}
