package com.selrotra.tenement.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the app's cached files.
 */
public class CleanMessageUtil {

    /**
     * Deletes everything in the internal cache dir and, when external storage is mounted, in the
     * external cache dir. The dirs themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }
}
