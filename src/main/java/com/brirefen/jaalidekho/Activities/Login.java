/*
 * Signs a user in with a mobile number and password, asks the server for a password reset, and
 * sends an OTP for a user already marked as logged in. onCreate wires the buttons and dialogs to
 * three Volley request methods. loginCheck posts the credentials; on an "ok" status it stores the
 * logged flag, user id and name in Preference, then opens Home. forgetpass posts the number typed
 * in the reset dialog, and sendOtp does a GET using the stored user id, then opens Otp. Each
 * request shows Utility's progress dialog before it is queued and hides it on every response and
 * error path, so the dialog never outlives a reply.
 */
package com.brirefen.jaalidekho.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    TextView SignUp1;
    String email, password;
    Dialog otpdialog;
    private EditText inputName, inputPassword;
    Context ctx = this;
    Button logIn, create;
    Animation left, right, top, bottom, bounce, bouncing, rotate;
    CircleIndicator indicator;
    AVLoadingIndicatorView av;
    EditText mob;
    EditText mobile;
    Dialog dialog;
    TextView forget;
    public static String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MultiDex.install(this);
        getSupportActionBar().hide();
        inputName = (EditText) findViewById(R.id.input_name);
        inputPassword = (EditText) findViewById(R.id.input_pass);
        forget = (TextView) findViewById(R.id.tvForgetPass);
        // The button with id bt_log opens the sign-up screen, and the button with id tvSignUp
        // (held in logIn) submits the login; go by these assignments, not by the ids.
        create = (Button) findViewById(R.id.bt_log);
        av = (AVLoadingIndicatorView) findViewById(R.id.avi);
        logIn = (Button) findViewById(R.id.tvSignUp);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inte = new Intent(ctx, SignUp.class);
                startActivity(inte);
                // Both the enter and exit animations use slide_left.
                Login.this.overridePendingTransition(R.anim.slide_left, R.anim.slide_left);
            }
        });
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Dialog is built on each tap, and the dialog field keeps the latest one
                // so the forgetpass success callback can dismiss it.
                dialog = new Dialog(ctx);
                dialog.setContentView(R.layout.alertdialogfundtransfer);
                dialog.setTitle("Forget Password");
                dialog.show();
                // mob is assigned only here, and forgetpass reads it, so forgetpass can only run
                // after this dialog has been opened.
                mob = (EditText) dialog.findViewById(R.id.et_mobfund);
                mob.setHint("Enter Email id");
                final AVLoadingIndicatorView av = (AVLoadingIndicatorView) dialog.findViewById(R.id.aviloader);
                final Button trans = (Button) dialog.findViewById(R.id.trans_fund);
                trans.setText("Forget Password");
                trans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The only check is that the text is not empty: "" shows a toast and sends
                        // nothing, while any other text, e.g. "abc", is posted as is.
                        String mobile = mob.getText().toString();
                        if (mobile.length() == 0)
                            MyToast.show(ctx, "Enter Registered Mobile Number..", false);
                        else {
                            forgetpass();
                        }
                        dialog.show();
                    }
                });
            }
        });
        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed values are kept in fields for the checks. loginCheck reads the
                // inputs again itself. An 8-character entry such as "98765432" fails the length
                // check, 9 or more characters pass, and the password only has to be non-empty.
                email = inputName.getText().toString().trim();
                password = inputPassword.getText().toString().trim();
                if (email.length() < 9) {
                    MyToast.show(ctx, "Enter  Valid Mobile Number", false);
                } else if (password.length() == 0) {
                    MyToast.show(ctx, "Enter Password", false);
                } else {
                    loginCheck();
                }
            }
        });
        // The OTP dialog is built on every onCreate but is shown only when the stored logged flag
        // is true. Its second button requests an OTP and its first button just closes the dialog.
        otpdialog = new Dialog(Login.this);
        otpdialog.setContentView(R.layout.send_otp);
        otpdialog.setTitle("Otp");
        final Button b1 = (Button) otpdialog.findViewById(R.id.btn1);
        final Button b2 = (Button) otpdialog.findViewById(R.id.btn2);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOtp();
            }
        });
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpdialog.dismiss();
            }
        });
        // getLogged() is compared with equals(true), which autoboxes to Boolean.TRUE, so only a
        // stored true shows the dialog.
        if (Preference.getInstance(this).getLogged().equals(true)) {
            otpdialog.show();
        }
    }

    /**
     * Sends a GET with the stored user id appended to the OTP path. A status of "ok" opens Otp and
     * finishes this screen, "error" and any other status show different toasts, and unparseable
     * JSON shows a read-error toast.
     */
    private void sendOtp() {
        Utility.showProgressDialog(Login.this, "JaaliDekho Loading");
        String userid = Preference.getInstance(Login.this).getID();
        Log.e("my response is", userid);
        StringRequest str = new StringRequest(Request.Method.GET, "https://shop.example/app/account/user/sendotp/" + userid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("my response is", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws JSONException when "status" is missing, and the
                            // catch below handles that as a read error.
                            if (json.getString("status").equalsIgnoreCase("ok")) {
                                Utility.hideProgressDialog();
                                Intent intent = new Intent(Login.this, Otp.class);
                                startActivity(intent);
                                finish();
                            } else if (json.getString("status").equalsIgnoreCase("error")) {
                                MyToast.show(Login.this, "Phone field is incorrect!!!", false);
                                Utility.hideProgressDialog();
                            } else {
                                MyToast.show(Login.this, "Something went wrong!!!", false);
                                Utility.hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            MyToast.show(Login.this, "Error while reading data try again !!!", false);
                            Utility.hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                error.printStackTrace();
                MyToast.show(Login.this, "Connection Time Out Error !!!" + error, false);
            }
        });
        RequestQueue requestQueue = Utility.getRequestQueue(this);
        // Sets a 100000 ms (100 s) timeout with Volley's default retry count (1) and backoff
        // multiplier (1), so the single retry waits up to 100000 + 100000 × 1 = 200000 ms.
        str.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(str);
    }

    /**
     * Posts the number from the reset dialog as login_mobile. On "ok" it starts a new Login,
     * dismisses the dialog and finishes this instance, which leaves a fresh login screen in its
     * place.
     */
    private void forgetpass() {
        final String usermob = mob.getText().toString();
        Utility.showProgressDialog(Login.this, "JaaliDekho Loading");
        Log.e("my response is", usermob);
        StringRequest str = new StringRequest(Request.Method.POST, "https://shop.example/app/account/user/forgot",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("my response is", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equalsIgnoreCase("ok")) {
                                Utility.hideProgressDialog();
                                Intent intent = new Intent(Login.this, Login.class);
                                startActivity(intent);
                                // The dialog is dismissed before finish() so its window is removed
                                // while its owning activity still exists.
                                dialog.dismiss();
                                finish();

                            } else if (json.getString("status").equalsIgnoreCase("error")) {
                                MyToast.show(Login.this, "Phone field is incorrect!!!", false);
                                Utility.hideProgressDialog();
                            } else {
                                MyToast.show(Login.this, "Something went wrong!!!", false);
                                Utility.hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            MyToast.show(Login.this, "Error while reading data try again !!!", false);
                            Utility.hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                error.printStackTrace();
                MyToast.show(Login.this, "Connection Time Out Error !!!" + error, false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_mobile", usermob);
                return params;

            }
        };
        RequestQueue requestQueue = Utility.getRequestQueue(this);
        str.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(str);
    }

    /**
     * Reads the trimmed inputs again, posts them as login_mobile and login_pass, and on "ok"
     * records the session before opening Home.
     */
    private void loginCheck() {
        final String username = inputName.getText().toString().trim();
        final String password = inputPassword.getText().toString().trim();
        Utility.showProgressDialog(Login.this, "JaaliDekho Loading");
        Log.e("my response is", username);
        StringRequest str = new StringRequest(Request.Method.POST, "https://shop.example/app/account/user/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("my response is", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equalsIgnoreCase("ok")) {
                                // getJSONObject throws if "data" is missing, and that case lands
                                // in the catch. The optString calls return "" for missing keys, so
                                // an empty id or name can still be stored.
                                JSONObject user = json.getJSONObject("data");
                                String userId = user.optString("user_id");
                                String message = user.optString("message");
                                String name = user.optString("name");
                                 Log.d("id",userId);
                                 Log.d("message",message);
                                // The session is written before Home starts, so screens that check
                                // Preference (such as MainActivity's cart and menu logic) already
                                // see the user as logged in.
                                Preference.getInstance(Login.this).setLogged(true);
                                Preference.getInstance(Login.this).setID(userId);
                                Preference.getInstance(Login.this).setUserName(name);
                                Utility.hideProgressDialog();
                                MyToast.show(Login.this, "Log in Successfully..", false);
                                Intent inte = new Intent(ctx, Home.class);
                                startActivity(inte);
                                Login.this.overridePendingTransition(R.anim.slide_left, R.anim.slide_left);
                                // finish() removes the login screen, so pressing back from Home
                                // does not return here.
                                finish();
                            } else if (json.getString("status").equalsIgnoreCase("error")) {
                                Utility.hideProgressDialog();
                                // An "error" status is reported as wrong credentials and keeps the
                                // user on this screen to retry.
                                MyToast.show(Login.this, "Username password is incorrect!!!", false);
                            } else {
                                MyToast.show(Login.this, "Something went wrong!!!", false);
                                Utility.hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            MyToast.show(Login.this, "Error while reading data try again !!!", false);
                            Utility.hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                error.printStackTrace();
                MyToast.show(Login.this, "Connection Time Out Error !!!" + error, false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_mobile", username);
                params.put("login_pass", password);
                return params;

            }
        };
        RequestQueue requestQueue = Utility.getRequestQueue(this);
        str.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(str);
    }

}
