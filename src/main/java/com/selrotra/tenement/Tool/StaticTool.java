/*
 * Returns the SharedPreferences held by the HBApplication singleton, and declares a preference
 * name constant SP_NAME.
 */
package com.selrotra.tenement.Tool;

import android.content.SharedPreferences;

import com.selrotra.tenement.utils.HBApplication;

public class StaticTool {

    public static final String SP_NAME = "com.selrotra.tenement";

    public static SharedPreferences getSharedPreferences() {
        return HBApplication.getInstance().getSharedPreferences();
    }
}
