/*
 * Hosts the main screen with a navigation drawer and a custom action bar that shows a cart count,
 * a cart icon and a phone number. The logged flag in Preference decides whether the cart icon and
 * count are shown, whether the profile and cart drawer entries open those screens or Login, and
 * whether onResume fetches the cart count. totalCartValue posts the stored user id and writes the
 * returned totalItems into cartsizeMain. Several drawer entries open WebsComman with a page
 * address in the "path" extra. Logout clears Preference and returns to Login.
 */
package com.brirefen.jaalidekho.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.multidex.MultiDex;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned in onCreate and updated from totalCartValue's callback. onResume always runs after
     * onCreate, so the field is set before any request is made.
     */
    TextView cartsizeMain;
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before getSupportActionBar is used below.
        setSupportActionBar(toolbar);
        MultiDex.install(this);
        ActionBar mActionBar = getSupportActionBar();
        assert mActionBar != null;
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with no parent, then attached through setCustomView further down.
        View mCustomView = mInflater.inflate(R.layout.customactinbar, null);
        cartsizeMain = (TextView) mCustomView.findViewById(R.id.cartitems);
        final TextView number = (TextView) mCustomView.findViewById(R.id.num);
        final ImageView menu = (ImageView) mCustomView.findViewById(R.id.menu);
        // Only a logged-in user gets the cart icon and count made visible; otherwise they keep the
        // visibility set in the layout.
        if (Preference.getInstance(this).getLogged().equals(true)) {
            menu.setVisibility(View.VISIBLE);
            cartsizeMain.setVisibility(View.VISIBLE);
        }
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked again at click time because the login state can change after
                // onCreate.
                if(Preference.getInstance(MainActivity.this).getLogged().equals(true)) {
                    Intent in = new Intent(getApplicationContext(), MyCart.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_left, R.anim.slide_left);
                }else{
                    MyToast.show(MainActivity.this,"You are not Logged in!!!",false);
                }

            }
        });
        number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed number is dialed after trimming, e.g. " 12345 " becomes
                // "tel:12345". ACTION_DIAL only opens the dialer with the number filled in and
                // does not place the call.
                String num = number.getText().toString();
                String uri = "tel:" + num.trim();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer button to the drawer. syncState sets the icon to
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon in its own colors.
        navigationView.setItemIconTintList(null);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first, and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is refreshed each time the screen comes back to the front, e.g. after
        // returning from MyCart, but only for a logged-in user.
        if (Preference.getInstance(this).getLogged().equals(true)) {
            totalCartValue();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The home entry does nothing beyond the drawer closing at the end of this method.
        if (id == R.id.nav_home) {

        } else if (id == R.id.nav_aboutus) {
            // WebsComman receives the page address to show in the "path" extra; the other info
            // entries below work the same way.
            startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/pages/page.php?id=2"));
        } else if (id == R.id.nav_enquiry) {
            // The profile entry opens UserProfile for a logged-in user and Login otherwise.
            if (Preference.getInstance(MainActivity.this).getLogged().equals(true)) {
                Intent intent = new Intent(this, UserProfile.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_left);
            } else {
                Intent intent1 = new Intent(this, Login.class);
                startActivity(intent1);
            }
        } else if (id == R.id.nav_partner) {
            startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/pages/page.php?id=54"));
        } else if (id == R.id.nav_cart) {
            if (Preference.getInstance(MainActivity.this).getLogged().equals(true)) {
                Intent intent = new Intent(this, MyCart.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_left);
            } else {
                Intent intent1 = new Intent(this, Login.class);
                startActivity(intent1);
            }
        } else if (id == R.id.nav_contact) {
            startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/pages/page.php?id=18"));
        } else if (id == R.id.nav_share) {
            // Shares a plain-text store link with a subject through the system chooser.
            String shareBody = "https://play.google.com/store/apps/details?id=com.brirefen.jaalidekho";
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Parquet Decor");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        } else if (id == R.id.nav_hs) {
            startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/pages/page.php?id=40"));
        } else if (id == R.id.nav_pp) {
            startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/pages/page.php?id=39"));
        } else if (id == R.id.nav_tc) {
            startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/pages/page.php?id=42"));
        } else if (id == R.id.nav_faq) {
            startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/pages/page.php?id=43"));
        } else if (id == R.id.nav_inst) {
            startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/pages/page.php?id=55"));
        } else if (id == R.id.nav_logout) {
            // Preferences are cleared first so the logged flag is gone. CLEAR_TOP together with
            // finish() keeps back navigation from returning to this screen.
            Preference.getInstance(MainActivity.this).setClearData();
            Intent intent1 = new Intent(MainActivity.this, Login.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent1);
            finish();
        }
        // The drawer is closed for every item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Posts to the cart-count path, which contains the user id; the same id is also sent as the
     * user_id form field. On "ok", data.totalItems is shown as text, and optString gives "" if
     * that key is missing. "error" is reported as an empty cart.
     */
    private void totalCartValue() {
        String userid = Preference.getInstance(MainActivity.this).getID();
        Log.e("userid", userid);
        StringRequest str = new StringRequest(Request.Method.POST, "https://shop.example/app/account/cart/itemlist/" + userid + "/count",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("my response is", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equalsIgnoreCase("ok")) {
                                JSONObject json1 = json.getJSONObject("data");
                                String total_item = json1.optString("totalItems");
                                cartsizeMain.setText(total_item);
                            } else if (json.getString("status").equalsIgnoreCase("error")) {
                                MyToast.show(MainActivity.this, "No item in cart !!!", false);
                            } else {
                                MyToast.show(MainActivity.this, "Something went wrong!!!", false);
                            }
                        } catch (JSONException e) {
                            MyToast.show(MainActivity.this, "Error while reading data try again !!!", false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                error.printStackTrace();
                MyToast.show(MainActivity.this, "Connection Time Out Error !!!" + error, false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The id is read again from Preference when Volley builds the body, not taken from
                // the local variable above.
                String user_id = Preference.getInstance(MainActivity.this).getID();
                params.put("user_id", user_id);
                return params;

            }

        };
        // The application context is passed for the request queue, not the activity.
        RequestQueue requestQueue = Utility.getRequestQueue(getApplicationContext());
        // Uses the same 100 s timeout and default retry settings as the login screen's requests.
        str.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(str);


    }

}
