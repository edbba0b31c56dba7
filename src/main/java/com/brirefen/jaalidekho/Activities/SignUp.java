/*
 * Collects name, mobile, e-mail, password and address, checks them on the client and registers the
 * account with a form POST. The click handler runs its checks in a fixed order and shows the toast
 * for the first one that fails. Only when all checks pass does SignUpNow copy the trimmed inputs
 * into fields that getParams reads when the body is built. On an ok reply the returned user id and
 * the name are saved to Preference with the logged flag set, and the user is sent to Login.
 */
package com.brirefen.jaalidekho.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brirefen.jaalidekho.Common.MyToast;
import com.brirefen.jaalidekho.Common.Preference;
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

public class SignUp extends AppCompatActivity {

    EditText mobile, email, password, address, fname;
    Button signup;
    /**
     * The activity itself, kept for toasts and intents inside the anonymous listeners.
     */
    Context ctx =this;
    /**
     * Trimmed copies of the inputs, set by SignUpNow before the request is queued; getParams reads
     * these instead of the EditTexts.
     */
    String uname, umobile, uemail, upassword, uaddress;
    String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        email = findViewById(R.id.input_E);
        password = findViewById(R.id.input_p);
        mobile = findViewById(R.id.input_M);
        fname = findViewById(R.id.input_fn);
        address = findViewById(R.id.input_address);
        signup = findViewById(R.id.btprocessnext);

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                value = email.getText().toString().trim();
                String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+"
                        + "(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

                if (fname.getText().toString().length() == 0) {
                    MyToast.show(ctx, "Enter Name..", false);
                } else if (mobile.getText().toString().length() < 6 || mobile.getText().toString().length() > 10) {
                    MyToast.show(ctx, "Enter Mobile Number..", false);
                } else if (value.length() == 0 || !value.matches(emailPattern)) {
                    MyToast.show(ctx, "Enter Valid E-Mail Address..", false);
                } else if (password.getText().toString().length() < 4) {
                    MyToast.show(ctx, "Password must contains minimum 4 characters", false);
                } else if (address.getText().toString().length() == 0) {
                    MyToast.show(ctx, "Enter Address..", false);

                } else {
                    SignUpNow();
                }
            }
        });
    }
    /**
     * Copies the trimmed inputs into the u-prefixed fields, shows the progress dialog and queues
     * the registration POST.
     */
    private void SignUpNow() {


        upassword = password.getText().toString().trim();
        uname = fname.getText().toString().trim();
        umobile = mobile.getText().toString().trim();
        uemail = email.getText().toString().trim();
        upassword = password.getText().toString().trim();
        uaddress = address.getText().toString().trim();

        Utility.showProgressDialog(this, "Register");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://meshview.example/app/account/user/register", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("register rsponse", response);
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equalsIgnoreCase("ok")) {
                        Utility.hideProgressDialog();
                        // optString returns instead of throwing when user_id is missing from data.
                        String id = object.getJSONObject("data").optString("user_id");
                        Log.d("id",id);
                        Preference.getInstance(SignUp.this).setLogged(true);
                        Preference.getInstance(SignUp.this).setID(id);
                        Preference.getInstance(SignUp.this).setUserName(uname);
                        // Finishing after starting Login removes the form from the back stack.
                        SignUp.this.startActivity(new Intent(ctx, Login.class));
                        MyToast.show(ctx, "Successfully Register", false);
                        SignUp.this.finish();
                    }
                      else if (object.getString("status").equalsIgnoreCase("error")) {
                        // Any error status is reported to the user as an already registered phone
                        // number.
                        MyToast.show(SignUp.this,"Phone number already registered !!!", false);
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
                Map<String, String> map = new HashMap<>();
                map.put("reg_name", uname);
                map.put("reg_mobile", umobile);
                map.put("reg_email", uemail);
                map.put("reg_pass", upassword);
                map.put("reg_address", uaddress);
                return map;

            }

        };
        RequestQueue requestQueue = Utility.getRequestQueue(this);

        // 60-second initial timeout, shorter than the 100000 ms used by the other screens, with
        // Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60*1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

}
