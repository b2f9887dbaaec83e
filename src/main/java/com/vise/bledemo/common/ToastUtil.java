/*
 * Shows msg in a short toast on context; each call builds a new Toast.
 */
package com.vise.bledemo.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toast messages.
 */
public class ToastUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
