/*
 * Holds two app-wide objects in static fields: a Volley request queue created on first use, and at
 * most one tracked progress dialog.
 */
package com.brirefen.jaalidekho.Common;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Utility {

    private static ProgressDialog progressDialog;
    private static RequestQueue requestQueue;

    /** The app's one request queue, so that its dispatcher threads are started once. */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Using the application context keeps the queue from holding on to whichever activity
            // asked first.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void showProgressDialog(Context context, String message) {
        // Dismisses any dialog still showing before the new one replaces it in the field.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable, so it stays until hideProgressDialog is called.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
