/*
 * Collects a name, mobile number, email and details from a form and posts them as an enquiry. The
 * submit listener checks the fields in order and calls enqury only when all of them pass. enqury
 * copies the trimmed text into the uname, umobile, uemail and udetail fields, which the request's
 * getParams reads when Volley builds the POST body. A reply with status "ok" clears the form.
 */
package com.brirefen.jaalidekho.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brirefen.jaalidekho.Common.MyToast;
import com.brirefen.jaalidekho.Common.Utility;
import com.brirefen.jaalidekho.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Enquary extends MainActivity {

    /**
     * These are trimmed snapshots taken by enqury; getParams reads them rather than the EditTexts.
     */
    String uname, umobile, uemail, udetail;
    EditText fname, mobile, email,details;
    Button submit;
String value;
    /**
     * Refers to this activity and is used as the context for toasts.
     */
    Context ctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_enquary, null, false);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fname = (EditText) findViewById(R.id.input_efn);
        email = (EditText) findViewById(R.id.input_eE);
        mobile = (EditText) findViewById(R.id.input_eM);
        details=(EditText) findViewById(R.id.input_det);
        submit = (Button) findViewById(R.id.btp);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                value = email.getText().toString().trim();
                final String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"
                        + "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                // Checks stop at the first failure, each with its own toast, in this order: name,
                // mobile, email, details. Name, mobile and details are measured untrimmed, so
                // spaces alone pass, while the email is trimmed first.
                if (fname.getText().toString().length() == 0) {
                    MyToast.show(ctx, "Enter Name..", false);
                } else if (mobile.getText().toString().length() == 0) {
                    MyToast.show(ctx, "Enter Mobile Number..", false);
                } else {
                    if ((value.length() == 0) || !(value.matches(emailPattern))) {
                        MyToast.show(ctx, "Enter Valid E-Mail Address..", false);
                    } else if (details.getText().toString().length() == 0) {
                        MyToast.show(ctx, "Enter Details..", false);
                    }
                else {
                        enqury();
                    }
                }
            }


        });
    }

    private void enqury() {
        uname = fname.getText().toString().trim();
        umobile = mobile.getText().toString().trim();
        uemail = email.getText().toString().trim();
        udetail =details.getText().toString().trim();

        Utility.showProgressDialog(Enquary.this, "Enquary");
        // Sends a form-encoded POST whose body comes from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/app/enquiry", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("Enquery Response", response);
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equalsIgnoreCase("ok")) {
                        Utility.hideProgressDialog();
                        MyToast.show(ctx, "Enquiry Successfully Submited", false);
                        fname.setText("");
                        mobile.setText("");
                        email.setText("");
                        details.setText("");
                    } else if (obj.getString("status").equalsIgnoreCase("error")) {
                        MyToast.show(Enquary.this, "Phone number already registered !!!", false);
                        Utility.hideProgressDialog();
                    }
                } catch (JSONException e) {
                    MyToast.show(ctx, "Error while reading data try again !!!.", false);
                    Utility.hideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Utility.hideProgressDialog();
                MyToast.show(ctx, "Connection Time Out Error !!", false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("name", uname);
                params.put("email", uemail);
                params.put("phone", umobile);
                params.put("details", udetail);

                return params;
            }
        };

        RequestQueue requestQueue = Utility.getRequestQueue(this);
        // Sets a 60000 ms initial timeout, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
