/*
 * Static helpers for toast messages. showShortToast keeps one static Toast and gives it a new
 * black-backed TextView on each call. A Handler-posted runnable cancels the toast one second after
 * the latest call, so rapid calls replace the text instead of queueing more toasts. The show
 * overloads wrap Toast.makeText with a long duration, for either a string or a string resource id.
 * showerror turns a numeric AMap service error code into a message by throwing an AMapException
 * and catching it, then shows the message. Codes not in the list show the code itself.
 */
package com.selrotra.tenement.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

public class ToastUtil {
    
    /**
     * The toast currently in use, or null once hideRunnable has cancelled it; showShortToast
     * creates a new one only while this is null.
     */
    private static Toast mToast;
    /**
     * A Handler built with no arguments binds to the looper of the thread that first loads this
     * class, so that thread must have a Looper, as the main thread does.
     */
    private static Handler mHandler = new Handler();
    /**
     * Cancels the toast and clears the field, so the next showShortToast call builds a fresh Toast
     * instead of reusing a dismissed one.
     */
    private static Runnable hideRunnable = new Runnable() {
        
        @Override
        public void run() {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
        }
    };
    
    public static void showShortToast(Context context, String message) {
        // This view becomes the toast's view, whether the toast is new or already showing.
        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setBackgroundColor(Color.BLACK);
        tv.setPadding(10, 10, 10, 10);
        
        if (mToast != null) {
            // The existing toast takes the new view, so show() below displays the new message.
            mToast.setView(tv);
        } else {
            // Duration and gravity are set only on creation; later calls keep them and change just
            // the view, 150 pixels above the bottom edge.
            mToast = new Toast(context);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM, 0, 150);
            mToast.setView(tv);
            
        }
        
        // Earlier posts are removed, so only the latest hide cancels the current toast.
        mHandler.removeCallbacks(hideRunnable);
        // The toast is cancelled 1000 ms after the latest call, whatever duration it was given.
        mHandler.postDelayed(hideRunnable, 1000);
        
        mToast.show();
    }
    
    /**
     * Long duration, a new Toast on every call and no reuse, unlike showShortToast.
     */
    static public void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }
    
    /**
     * The int is passed to makeText as a string resource id, so a plain number that is not a
     * resource id will not show as text.
     */
    static public void show(Context context, int info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Each listed code throws an AMapException carrying its message, which the catch block below
     * shows. For example, rCode 1002 shows the case 1002 message in a long toast, while an
     * unlisted code such as 5 falls to default and shows "错误码：5".
     */
    static public void showerror(Context context, int rCode) {
        try {
            switch (rCode) {
                case 1001:
                    throw new AMapException("用户签名未通过");
                case 1002:
                    throw new AMapException("用户key不正确或过期");
                case 1003:
                    throw new AMapException("请求服务不存在");
                case 1004:
                    throw new AMapException("访问已超出日访问量");
                case 1005:
                    throw new AMapException("用户访问过于频繁");
                case 1006:
                    throw new AMapException("用户IP无效");
                case 1007:
                    throw new AMapException("用户域名无效");
                case 1008:
                    throw new AMapException("用户MD5安全码未通过");
                case 1009:
                    throw new AMapException("请求key与绑定平台不符");
                case 1010:
                    throw new AMapException("IP访问超限");
                case 1011:
                    throw new AMapException("服务不支持https请求");
                case 1012:
                    throw new AMapException("权限不足，服务请求被拒绝");
                case 1013:
                    throw new AMapException("开发者删除了key，key被删除后无法正常使用");
                case 1100:
                    throw new AMapException("请求服务响应错误");
                case 1101:
                    throw new AMapException("引擎返回数据异常");
                case 1102:
                    throw new AMapException("服务端请求链接超时");
                case 1103:
                    throw new AMapException("读取服务结果超时");
                case 1200:
                    throw new AMapException("请求参数非法");
                
                case 1201:
                    throw new AMapException("缺少必填参数");
                case 1202:
                    throw new AMapException("请求协议非法");
                case 1203:
                    throw new AMapException("其他未知错误");
                case 1800:
                    throw new AMapException("没有对应的错误");
                case 1801:
                    throw new AMapException("协议解析错误 - ProtocolException");
                case 1802:
                    throw new AMapException("socket 连接超时 - SocketTimeoutException");
                case 1803:
                    throw new AMapException("url异常 - MalformedURLException");
                case 1804:
                    throw new AMapException("未知主机 - UnKnowHostException");
                case 1806:
                    throw new AMapException("http或socket连接失败 - ConnectionException");
                case 1900:
                    throw new AMapException("未知错误");
                case 1901:
                    throw new AMapException("无效的参数 - IllegalArgumentException");
                case 1902:
                    throw new AMapException("IO 操作异常 - IOException");
                case 1903:
                    throw new AMapException("空指针异常 - NullPointException");
                case 2000:
                    throw new AMapException("tableID格式不正确不存在");
                case 2001:
                    throw new AMapException("ID不存在");
                case 2002:
                    throw new AMapException("服务器维护中");
                case 2003:
                    throw new AMapException("key对应的tableID不存在");
                case 2100:
                    throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
                case 2101:
                    throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
                case 2200:
                    throw new AMapException("已开启自动上传");
                case 2201:
                    throw new AMapException("USERID非法");
                case 2202:
                    throw new AMapException("NearbyInfo对象为空");
                case 2203:
                    throw new AMapException("两次单次上传的间隔低于7秒");
                case 2204:
                    throw new AMapException("Point为空，或与前次上传的相同");
                case 3000:
                    throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
                case 3001:
                    throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
                case 3002:
                    throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
                case 3003:
                    throw new AMapException("起点终点距离过长");
                case 4000:
                    throw new AMapException("短串分享认证失败");
                case 4001:
                    throw new AMapException("短串请求失败");
                
                // The only path that does not throw; it shows the prefix followed by the raw code.
                default:
                    Toast.makeText(context, "错误码：" + rCode,
                            Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (Exception e) {
            // Every AMapException thrown by the cases above ends up here, so its message is shown
            // as a long toast.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        
    }
}
