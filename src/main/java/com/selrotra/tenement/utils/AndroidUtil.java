package com.selrotra.tenement.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Small dialog helpers.
 */
public class AndroidUtil {

    /**
     * A dialog builder with a title and a list of items; a tap on an item goes to the listener
     * with its index.
     */
    public static AlertDialog.Builder getListDialogBuilder(Context context, String[] items, String title,
            DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, clickListener);
        return builder;
    }
}
