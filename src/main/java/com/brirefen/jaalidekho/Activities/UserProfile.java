/*
 * Shows the stored user's profile inside the drawer layout it inherits from MainActivity and saves
 * the fetched values to Preference. onCreate inflates the profile content into the drawer, binds
 * the text views and calls profile. profile posts the user id both in the path and as a form
 * field. On an ok reply the name, mobile, e-mail, address and createdOn values fill the views and
 * are written to Preference; other outcomes only show a toast.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends MainActivity {

    /**
     * RegistrationNumber shows the createdOn value from the reply, not a separate number.
     */
    TextView Name, Phone, Email, Address, RegistrationNumber,id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then inserted at index 0, so it comes before the drawer's
        // existing children in both child order and drawing order.
        View contentView = inflater.inflate(R.layout.activity_user_profile, null, false);
        // The lookup relies on super.onCreate having set a content view that contains
        // drawer_layout.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.addView(contentView, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        Name = findViewById(R.id.doctor_name);
        Phone = findViewById(R.id.contect1);
        Email =  findViewById(R.id.contect2);
        Address =  findViewById(R.id.contect3);
        RegistrationNumber =  findViewById(R.id.registrationno);

        if (Preference.getInstance(getApplicationContext()).getLogged().equals(true)) {
            profile();
        }
        profile();

    }


    /**
     * Posts to the profile endpoint for the stored user id and fills the views from the reply's
     * data object. An error status, any other status, a parse failure and a network failure each
     * show a toast and leave the views unchanged. No progress dialog is shown on this path.
     */
    private void profile() {

        String userid=Preference.getInstance(this).getID();
        // String.valueOf logs a null id as the text null.
        Log.e("userid",String.valueOf(userid));

        StringRequest request = new StringRequest(Request.Method.POST, "https://meshview.example/app/account/user/profile/"+userid,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("my response is",response);

                        try {
                            // converting response to json object
                            JSONObject json = new JSONObject(response);

                            // if no error in response
                            if (json.getString("status").equalsIgnoreCase("ok")) {

                                // Each field is read with optString, so a missing key gives an
                                // empty value instead of aborting the whole profile.
                                JSONObject jsonObject1 = json.getJSONObject("data");

                                String uname = jsonObject1.optString("name");
                                String umobile = jsonObject1.optString("mobile");
                                String uemail = jsonObject1.optString("email");
                                String uaddress = jsonObject1.optString("address");
                                String ucreated = jsonObject1.optString("createdOn");

                                Name.setText(uname);
                                Address.setText(uaddress);
                                Phone.setText(umobile);
                                Email.setText(uemail);
                                RegistrationNumber.setText(ucreated);

                                // Saving the values in Preference keeps the latest profile
                                // available without another request.
                                Preference.getInstance(UserProfile.this).setUserName(uname);
                                Preference.getInstance(UserProfile.this).setEmail(uemail);
                                Preference.getInstance(UserProfile.this).setMobile(umobile);
                                Preference.getInstance(UserProfile.this).setAddress(uaddress);
                                Preference.getInstance(UserProfile.this).setCreated(ucreated);

                            }else if (json.getString("status").equalsIgnoreCase("error")) {
                                MyToast.show(UserProfile.this,"No item in cart !!!",  false);
                            }else {
                                MyToast.show(UserProfile.this,"Something went wrong!!!",  false);
                            }
                        } catch (JSONException e) {
                            MyToast.show(UserProfile.this,"Error while reading data try again !!!",false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                error.printStackTrace();
                MyToast.show(UserProfile.this, "Connection Time Out Error !!!"+ error, false);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> postParam = new HashMap<String, String>();
                //add params <key,value>

                String user_id= Preference.getInstance(UserProfile.this).getID();
                postParam.put("user_id",user_id );
                return postParam;
            }

        };

        RequestQueue requestQueue = Utility.getRequestQueue(getApplicationContext());

        // Initial timeout of 100000 ms with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
