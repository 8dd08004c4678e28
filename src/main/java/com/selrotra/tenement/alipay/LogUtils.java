/*
 * Static wrappers over android.util.Log for the debug, error, info, verbose and warning levels.
 * Each one logs under the fixed tag "LogUtils", with the caller's tag joined to the message by a
 * run of dashes. Logging happens only while the constant LOGER is true, which it is here.
 */
package com.selrotra.tenement.alipay;

import android.util.Log;

public class LogUtils
{
  private static final boolean LOGER = true;
  private static final String TAG = "LogUtils";
  
  public static void d(String tag, String msg)
  {
    if (LOGER) {
      Log.d("LogUtils", tag + "---------------------->" + msg);
    }
  }
  
  public static void e(String tag, String msg)
  {
    if (LOGER) {
      Log.e("LogUtils", tag + "---------------------->" + msg);
    }
  }
  
  public static void e(String tag, String msg, Throwable tr)
  {
    // Passes tr on so that the stack trace is logged as well.
    if (LOGER) {
      Log.e("LogUtils", tag + "---------------------->" + msg, tr);
    }
  }
  
  public static void i(String tag, String msg)
  {
    if (LOGER) {
      Log.i("LogUtils", tag + "---------------------->" + msg);
    }
  }
  
  public static void v(String tag, String msg)
  {
    if (LOGER) {
      Log.v("LogUtils", tag + "---------------------->" + msg);
    }
  }
  
  public static void w(String tag, String msg)
  {
    if (LOGER) {
      Log.w("LogUtils", tag + "---------------------->" + msg);
    }
  }
}
