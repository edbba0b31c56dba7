/*
 * Lets the user submit the one-time code they received and moves on to Home once the server
 * accepts it. The send button rejects a blank field, then verifyotp posts the stored user id and
 * the trimmed code with Volley. An ok status starts Home and finishes this activity, while every
 * other outcome shows a toast and leaves the user here to try again.
 */
package com.brirefen.jaalidekho.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class Otp extends AppCompatActivity {

    /**
     * Read twice: for the blank check on click and again in getParams when Volley builds the
     * request body.
     */
    EditText editText;
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        editText = findViewById(R.id.otp_edittext);
        send = findViewById(R.id.ct);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as blank after trim, so no request is sent for it.
                if (editText.getText().toString().trim().isEmpty())
                {
                    MyToast.show(Otp.this,"Enter otp !!!.", false);
                }else {
                    verifyotp();
                }
            }
        });
    }

    /**
     * Posts the code to the check-otp endpoint, with the user id both in the path and as a form
     * field. The dialog shown here is hidden in every branch of both listeners, and an error
     * status is shown as an invalid code.
     */
    private void verifyotp() {

        Utility.showProgressDialog(this, "MeshView Loading");
        // Declared final so the anonymous getParams override can capture it.
        final String userid = Preference.getInstance(this).getID();
        Log.e("my response is",userid);

        StringRequest request = new StringRequest(Request.Method.POST, "https://meshview.example/app/account/user/checkotp/"+ userid,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("my response is",response);

                        Utility.hideProgressDialog();
                        try {
                            // converting response to json object
                            JSONObject json = new JSONObject(response);

                            // if no error in response
                            if (json.getString("status").equalsIgnoreCase("ok")) {
                                Utility.hideProgressDialog();

                                // Finishing right after starting Home removes this screen from the
                                // back stack, so Back from Home does not return to the code entry.
                                Otp.this.startActivity(new Intent(Otp.this, Home.class));
                                Otp.this.finish();

                            }else if (json.getString("status").equalsIgnoreCase("error")) {
                                MyToast.show(Otp.this,"invalid otp!!!", false);
                                Utility.hideProgressDialog();
                            }else {
                                Utility.hideProgressDialog();
                                MyToast.show(Otp.this,"Something went wrong!!!", false);
                            }
                        } catch (JSONException e) {
                            Utility.hideProgressDialog();
                            MyToast.show(Otp.this,"Error while reading data try again !!!",false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                error.printStackTrace();
                MyToast.show(Otp.this, "Connection Time Out Error !!!"+ error, false);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> postParam = new HashMap<String, String>();
                //add params <key,value>
                postParam.put("user_id",userid );
                postParam.put("otp", editText.getText().toString().trim());
                return postParam;
            }

        };
        RequestQueue requestQueue = Utility.getRequestQueue(this);

        // Initial timeout of 100000 ms with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
