/*
 * Shows one product's details inside the shared navigation drawer and lets a logged-in user add
 * that product to a cart. onCreate queues a details request through preparedata, binds the views
 * and wires the buttons. The Volley reply fills the views, stores the image URL and product id,
 * and arms a tap-to-zoom overlay through setImagedata. addToCart later sends that stored
 * product_id together with the user id from Preference. Both requests show the shared progress
 * dialog from Utility and hide it in each of their success and error callbacks.
 */
package com.brirefen.jaalidekho.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirefen.jaalidekho.Common.MyToast;
import com.brirefen.jaalidekho.Common.Preference;
import com.brirefen.jaalidekho.Common.Utility;
import com.brirefen.jaalidekho.Model.DescriptionModel;
import com.brirefen.jaalidekho.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class Description extends MainActivity {

    Button addtocart,buynow;



    DescriptionModel description;
    String id;
    /**
     * Filled only by a successful details reply; product_id is the item id that addToCart sends.
     */
    String url,product_id;
    ImageView pimage;
    TextView pname, price, desc;
    /**
     * zoomlay is the zoom overlay: tapping pimage shows it once setImagedata has run, and tapping
     * close hides it.
     */
    RelativeLayout zoomlay;
    TouchImageView zoom;
    TextView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then inserted at index 0 so it becomes the drawer's first
        // child, the position DrawerLayout treats as its main content.
        View contentView = inflater.inflate(R.layout.activity_description, null, false);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This only queues the request. Volley delivers the reply on the main thread after
        // onCreate returns, so the views found below are assigned before the listener writes to
        // them.
        preparedata();
        pimage=(ImageView) findViewById(R.id.pimg);
        pname=(TextView) findViewById(R.id.pname);
        price=(TextView) findViewById(R.id.price);
        desc=(TextView) findViewById(R.id.desc);
        addtocart=(Button) findViewById(R.id.addtocartbutton);
        zoom=(TouchImageView) findViewById(R.id.zoom);
        zoomlay=(RelativeLayout) findViewById(R.id.layzoom);

        // Caps the overlay's zoom factor at 4.
        zoom.setMaxZoom(4f);
        close=(TextView) findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomlay.setVisibility(View.GONE);
            }
        });


        addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a logged-in user reaches addToCart; anyone else is sent to the Login screen
                // instead.
                if (Preference.getInstance(Description.this).getLogged().equals(true))
                {

                    addToCart();
                }
                else
                {
                    Intent i = new Intent(Description.this, Login.class);
                    startActivity(i);
                }

            }
        });



    }

    private void preparedata() {
        Intent i = getIntent();
        if (i.getStringExtra("pid") != null) {
        }
        // The id comes from the "pid" extra, but an "id1" extra wins when present. For example,
        // pid=5 with id1=9 requests product 9.
        id = i.getStringExtra("pid");

        if (i.getStringExtra("id1") != null) {
            id = i.getStringExtra("id1");
        }
        Log.d("id is", id);

        Utility.showProgressDialog(Description.this, "data loading");

        // The id is appended as the last path segment of the details URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://shop.example/app/product/details/" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.hideProgressDialog();
                Log.d("Description", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only "ok" fills the screen and "error" shows a toast. Any other status
                    // leaves the screen unfilled, with the dialog already hidden above.
                    if (obj.getString("status").equalsIgnoreCase("ok")) {

                        JSONObject product = obj.getJSONObject("data");
                        description = new DescriptionModel();
                        description.setId(product.optString("id"));
                        description.setImage(product.optString("image"));
                        description.setName(product.optString("name"));
                        description.setCatName(product.optString("catName"));
                        description.setCatId(product.optString("catId"));
                        description.setDesc(product.optString("desc"));

                        // With a null fallback, a missing "image" key yields null rather than "".
                        // The same value is loaded into pimage and kept for the zoom overlay.
                        url=product.optString("image", null);
                        Picasso.with(Description.this).load(product.optString("image", null)).into(pimage);
                        pname.setText(product.optString("name"));
                        price.setText(product.optString("catName"));
                        desc.setText(product.optString("desc"));

                        product_id=product.optString("id");

                       // The zoom tap is armed only here, so tapping the image before a successful
                       // reply does nothing.
                       setImagedata(url);



                    } else if (obj.getString("status").equalsIgnoreCase("error")) {

                        MyToast.show(Description.this, "data error", false);
                        Utility.hideProgressDialog();

                    }
                } catch (JSONException e) {
                    MyToast.show(Description.this, "Error while reading data try again !!!" + e, false);

                    Utility.hideProgressDialog();
                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                error.printStackTrace();
                MyToast.show(Description.this, "Connection Time Out Error 22!!!" + error, false);

            }
        });


        RequestQueue requestQueue = Utility.getRequestQueue(this);
        // Sets a 100000 ms (100 s) initial timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * The listener captures this URL, so each tap reloads that image into the zoom view and then
     * shows the overlay.
     */
    private void setImagedata(final String url) {

        pimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Picasso.with(Description.this).load(url).into(zoom);
                zoomlay.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Sends the user id from Preference and product_id as two path segments. product_id is
     * assigned only after the details reply succeeded.
     */
    private void addToCart() {
       String user_id = Preference.getInstance(Description.this).getID();

        Utility.showProgressDialog(Description.this, "jaalidekho Loading");
        Log.e("uid is", user_id);
        Log.e("pid is", String.valueOf(product_id));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop.example/app/account/cart/additem/" + user_id+"/"+product_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.hideProgressDialog();
                Log.e("my response is", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // The status decides the outcome: "ok" opens MyCart, "error" is reported as
                    // the item already being in the cart, and anything else gets a generic
                    // message.
                    if (obj.getString("status").equalsIgnoreCase("ok")) {
                        MyToast.show(Description.this, "Add to cart Successfully..", false);
                        Intent intent = new Intent(getApplicationContext(), MyCart.class);
                        startActivity(intent);
                        // The same slide_left animation is used for both the entering and the
                        // leaving screen.
                        overridePendingTransition(R.anim.slide_left, R.anim.slide_left);


                    }
                    else if (obj.getString("status").equalsIgnoreCase("error")) {
                        MyToast.show(Description.this, "Item already added !!!", false);
                        Utility.hideProgressDialog();
                    }
                        else {
                        MyToast.show(Description.this, "Something went wrong!!!", false);
                        Utility.hideProgressDialog();

                    }
                } catch (JSONException e) {
                    MyToast.show(Description.this, "Error while reading data try again !!!", false);
                    Utility.hideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                error.printStackTrace();
                MyToast.show(Description.this, "Connection Time Out Error !!!" + error, false);
            }
        });

        // Unlike preparedata, this gets the queue with the application context rather than the
        // activity.
        RequestQueue requestQueue = Utility.getRequestQueue(getApplicationContext());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }
}
