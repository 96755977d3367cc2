/*
 * Shows short toasts, either at the screen center or in the default position.
 */
package com.miribex.face.sggl.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {


    public static void showCenterToast(Context c, String msg) {
        Toast toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast exactly centered.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context c, String msg) {
        // Exceptions from creating or showing the toast are printed instead of propagating, unlike
        // showCenterToast.
        try {
            Toast toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
