/*
 * Keeps one socket.io chat connection open for the logged-in member while the service runs. Each
 * start reads the stored member_id and connects only if no socket exists yet, so repeated starts
 * reuse the first connection. onDestroy closes the socket and clears the field, so a later start
 * can connect again.
 */
package bindservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.selrotra.tenement.android.SocketioActivity;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

/**
 * 后台聊天连接：应用运行期间为已登录的用户保持 socket.io 连接（uid = member_id），
 * 未读消息数由服务器记录（消息列表的 out_num）。
 */
public class BindService extends Service {

    private Socket socket;

    /**
     * Returns null, so the service cannot be bound; it only runs through start calls.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String member_id = getSharedPreferences("dddz", MODE_PRIVATE).getString("member_id", "");
        // Started on every create of the home screen: connect once, and only when logged in.
        if (socket == null && member_id.length() > 0) {
            IO.Options options = new IO.Options();
            // forceNew makes socket.io create a new manager instead of reusing a cached one for
            // the same URL.
            options.forceNew = true;
            options.query = "uid=" + member_id;
            try {
                socket = IO.socket(SocketioActivity.CHAT_URL, options);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                // The socket stays null here, so the next start command retries the connection.
                return START_STICKY;
            }
            socket.on("chat", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.v("demo", "chat=" + args[0]);
                }
            });
            socket.connect();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (socket != null) {
            socket.disconnect();
            // off() removes every listener, including the "chat" logger, before the field is
            // cleared.
            socket.off();
            socket = null;
        }
    }
}
