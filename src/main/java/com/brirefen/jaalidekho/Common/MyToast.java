/*
 * Shows a toast with the given text, long when isLong is true and short otherwise.
 */
package com.brirefen.jaalidekho.Common;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    public static void show(Context context, String message, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
