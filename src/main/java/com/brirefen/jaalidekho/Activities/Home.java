/*
 * Builds the home screen: it inflates its own layout into the drawer set up by the parent
 * activity, greets a logged-in user, and animates four shortcut tiles that open other screens.
 * onCreate starts three Volley GET requests whose listeners parse a JSON {status, data} reply into
 * the cdata, cdata2 and cdata3 lists and then inflate one tile per row into a horizontal strip.
 * Six fixed category tiles and an auto-advancing banner pager are built locally. The strip
 * containers must be looked up before any reply is handled, since the set* methods add views to
 * them, and the banner timer started in init is cancelled in onDestroy.
 */
package com.brirefen.jaalidekho.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirefen.jaalidekho.Adapter.MyAda;
import com.brirefen.jaalidekho.Common.MyToast;
import com.brirefen.jaalidekho.Common.Preference;
import com.brirefen.jaalidekho.Common.Utility;
import com.brirefen.jaalidekho.Model.Category;
import com.brirefen.jaalidekho.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as the listener for both tile animations, though all three callbacks are empty.
 */
public class Home extends MainActivity implements Animation.AnimationListener {

    LinearLayout lay_categories, lay_accessories, lay_spec, lay_arts;
    LinearLayout layPostProduct,layRegisterC0,layPostRequirement,layAgent;
    /**
     * left and right are applied alternately to the four shortcut tiles, so neighbouring tiles
     * slide in from opposite sides.
     */
    Animation left, right;
    TextView user;
    /**
     * Index of the next banner page to show; read and advanced only by the Runnable built in init.
     */
    private int currentPage = 0;
    /**
     * Created in init and cancelled in onDestroy; it ticks on a background thread.
     */
    private Timer swipeTimer;
    /**
     * Both the pager data and the wrap-around point of the slide show come from this array's
     * length, so adding a drawable here extends both.
     */
    private static final Integer[] BANNERS = {R.drawable.banner1, R.drawable.banner2, R.drawable.banner3, R.drawable.banner4};
    private ArrayList<Integer> bannerList = new ArrayList<>();
    ImageView img1, img2, img3, img4;
    private ViewPager mPager;
    CircleIndicator indicator;

    /**
     * catIcons and catName are read by the same index in setCategoris, so catName needs at least
     * as many entries as catIcons.
     */
    static int[] catIcons = {R.drawable.cat1, R.drawable.cat2, R.drawable.cat3, R.drawable.cat1, R.drawable.cat2, R.drawable.cat3};
    static String[] catName = {"WPC Jali", "MDF Jali", "Stone Jali", "GRC Jali", "ACP Jali", "Acrylic Jali"};
    /**
     * Rows from the category list request; each tile keeps its index as a view tag to look up its
     * row on click.
     */
    ArrayList<Category> cdata = new ArrayList<Category>();
    /**
     * Rows from the item list request, shown by setSpec.
     */
    ArrayList<Category> cdata2 = new ArrayList<Category>();
    /**
     * Rows from the art category request, shown by setArts.
     */
    ArrayList<Category> cdata3 = new ArrayList<Category>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_home, null, false);
        // findViewById only finds drawer_layout if super.onCreate already set a content view that
        // contains it. Adding the page at index 0 makes it the DrawerLayout's first child, the
        // slot DrawerLayout uses for main content.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The three requests only enqueue work here; their listeners run later and call set*
        // methods that use lay_accessories, lay_spec and lay_arts, which are assigned further
        // down.
        preparecategory();
        preareProject();
        prepareArts();
        user = (TextView) findViewById(R.id.user);

        // getLogged returns an object compared with equals, so only a stored false blanks the
        // greeting; any other value shows the welcome text.
        if (Preference.getInstance(Home.this).getLogged().equals(false)) {
            user.setText("");
        } else {

            user.setText("Welcome " + Preference.getInstance(Home.this).getUserName());

        }

        lay_categories = (LinearLayout) findViewById(R.id.lay_Categories);
        lay_accessories = (LinearLayout) findViewById(R.id.lay_accesseries);
        lay_spec = (LinearLayout) findViewById(R.id.lay_spec);
        lay_arts = (LinearLayout) findViewById(R.id.lay_arts);
        layPostProduct = (LinearLayout) findViewById(R.id.layPostproduct);
        layRegisterC0 = (LinearLayout) findViewById(R.id.layRegisterCO);
        layPostRequirement = (LinearLayout) findViewById(R.id.layPost);
        layAgent = (LinearLayout) findViewById(R.id.layAgent);


        left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_animation);
        left.setAnimationListener(this);
        right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_anim);
        right.setAnimationListener(this);
        layPostProduct.startAnimation(right);
        layRegisterC0.startAnimation(left);
        layPostRequirement.startAnimation(right);
        layAgent.startAnimation(left);

        layPostProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), FindArchitect.class);
                startActivity(intent);

            }
        });
        layRegisterC0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Concepts.class);
                startActivity(intent);

            }
        });
        layPostRequirement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both the enquiry and quotation screens receive the fixed "cat" extra "sample"
                // rather than a real category.
                Intent intent = new Intent(getApplicationContext(), Enquary.class).putExtra("cat","sample");
                startActivity(intent);

            }
        });
        layAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Quotation.class).putExtra("cat", "sample");
                startActivity(intent);

            }
        });

        //slider
        init();
        // Fills lay_categories from the static arrays, so these six tiles appear at once, before
        // any network reply.
        setCategoris();
    }

    //    set specification
    private void preareProject() {
        // Loads item list 36; on an "ok" status the rows go into cdata2 and setSpec draws them.
        StringRequest strReq = new StringRequest(Request.Method.GET, "http://shop.example/app/product/itemlist/36", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is shown only in preparecategory, but each of the three
                // replies hides it, so whichever reply comes first closes it.
                Utility.hideProgressDialog();


                Log.d("Main List", response);

                try {

                    JSONObject json = new JSONObject(response);
                    // Only "ok" and "error" are handled; any other status leaves the list
                    // untouched with no message. A missing "status" key makes getString throw,
                    // which lands in the catch below.
                    if (json.getString("status").equalsIgnoreCase("ok")) {

                        JSONArray jsonArray = json.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            Category cd = new Category();

                            // optString gives an empty string for a missing key (null for the image), so
                            // a row with no id, name or image is still added.
                            cd.setId(jsonObject.optString("id"));
                            cd.setName(jsonObject.optString("name"));
                            cd.setImage(jsonObject.optString("image", null));


                            cdata2.add(cd);
                        }
                        // Runs once, after the whole array is parsed; if a row throws part way
                        // through, the rows added so far stay in cdata2 but no tiles are drawn.
                        setSpec();
                    } else if (json.getString("status").equalsIgnoreCase("error")) {
                        MyToast.show(Home.this, "No Project !!!", false);
                        Utility.hideProgressDialog();
                    }

                } catch (JSONException e) {
                    MyToast.show(Home.this, "Error while reading data try again !!!" + e, false);
                    Utility.hideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();

                error.printStackTrace();
                MyToast.show(Home.this, "Connection Time Out Error 22!!!" + error, false);
            }
        });

        // The three loaders share the app's one request queue.
        RequestQueue requestQueue = Utility.getRequestQueue(Home.this);
        // 100000 ms is the per-attempt socket timeout; with Volley's default retry count and
        // backoff multiplier, a stalled request is retried once before onErrorResponse fires.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }


    //    set category
    private void preparecategory() {
        // Shown before the first request is queued, so it covers the start of all three loads.
        Utility.showProgressDialog(Home.this, "data loading");

        // Loads the category list into cdata; on "ok" setAccessories draws one tile per row into
        // lay_accessories.
        StringRequest strReq = new StringRequest(Request.Method.GET, "http://shop.example/app/category/catlist", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.hideProgressDialog();


                Log.d("Category List", response);

                try {

                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equalsIgnoreCase("ok")) {
                        JSONArray jsonArray = json.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            Category cd = new Category();

                            cd.setId(jsonObject.optString("id"));
                            cd.setName(jsonObject.optString("name"));
                            cd.setImage(jsonObject.optString("image", null));


                            cdata.add(cd);
                        }
                        // Tiles are appended to what lay_accessories already holds, so running
                        // this again would duplicate them.
                        setAccessories();
                    } else if (json.getString("status").equalsIgnoreCase("error")) {
                        MyToast.show(Home.this, "No product for this category !!!", false);
                        Utility.hideProgressDialog();
                    }

                } catch (JSONException e) {
                    MyToast.show(Home.this, "Error while reading data try again !!!" + e, false);
                    Log.d("error is", String.valueOf(e));
                    Utility.hideProgressDialog();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                error.printStackTrace();
                MyToast.show(Home.this, "Connection Time Out Error 22!!!" + error, false);
            }
        });

        RequestQueue requestQueue = Utility.getRequestQueue(Home.this);
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }


    //    art of india
    private void prepareArts() {
        // Loads the art category list into cdata3; on "ok" setArts draws it into lay_arts.
        StringRequest strReq = new StringRequest(Request.Method.GET, "http://shop.example/app/category/artcatlist/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.hideProgressDialog();


                Log.d("Main List", response);

                try {

                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equalsIgnoreCase("ok")) {
                        JSONArray jsonArray = json.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            Category cd = new Category();

                            cd.setId(jsonObject.optString("id"));
                            cd.setName(jsonObject.optString("name"));
                            cd.setImage(jsonObject.optString("image", null));


                            cdata3.add(cd);
                        }
                        setArts();
                    } else if (json.getString("status").equalsIgnoreCase("error")) {
                        MyToast.show(Home.this, "No Product for this category !!!", false);
                        Utility.hideProgressDialog();
                    }

                } catch (JSONException e) {
                    MyToast.show(Home.this, "Error while reading data try again !!!" + e, false);
                    Utility.hideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                error.printStackTrace();
                MyToast.show(Home.this, "Connection Time Out Error 22!!!" + error, false);
            }
        });

        RequestQueue requestQueue = Utility.getRequestQueue(Home.this);
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Inflates one accessories tile per cdata row, loads its image with Picasso and labels it with
     * the row name.
     */
    private void setAccessories() {
        LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < cdata.size(); i++) {

            View v = vi.inflate(R.layout.accessories, null);
            ImageView img = (ImageView) v.findViewById(R.id.cat_im);
            TextView nm = (TextView) v.findViewById(R.id.cata);
            Picasso.with(this).load(cdata.get(i).getImage()).into(img);
            nm.setText(cdata.get(i).getName());
            // The tag carries the row index to the shared click listener; for example, the third
            // tile has tag 2 and opens the row cdata.get(2).
            v.setTag(i);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    Log.d("pos", String.valueOf(pos));
                    String id = cdata.get(pos).getId();
                    Log.d("product id", id);
                    // The category id travels as extra "id1"; setArts uses "id2" for
                    // CategoryActivity, so the two screens read different keys.
                    Intent intent = new Intent(Home.this, Category2Activity.class).putExtra("id1", cdata.get(pos).getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left, R.anim.slide_left);
                }
            });

            lay_accessories.addView(v);

        }
    }

    /**
     * Same tile building as setAccessories, but from cdata3 and opening CategoryActivity.
     */
    private void setArts() {
        LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int j = 0; j < cdata3.size(); j++) {

            View v = vi.inflate(R.layout.accessories, null);
            ImageView img = (ImageView) v.findViewById(R.id.cat_im);
            TextView nm = (TextView) v.findViewById(R.id.cata);
            Picasso.with(this).load(cdata3.get(j).getImage()).into(img);
            nm.setText(cdata3.get(j).getName());

            v.setTag(j);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    Log.d("position", String.valueOf(position));
                    String id = cdata3.get(position).getId();
                    Log.d("product id_Arts", id);
                    Intent intent = new Intent(Home.this, CategoryActivity.class).putExtra("id2", cdata3.get(position).getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left, R.anim.slide_left);
                }
            });
            lay_arts.addView(v);

        }
    }

    // for category
    private void setCategoris() {
        // The loop runs over catIcons.length, six entries, and each tile gets view id i + 1, so
        // ids run from 1 to 6.
        for (int i = 0; i < catIcons.length; i++) {
            final LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.categories, null);
            ImageView img = (ImageView) v.findViewById(R.id.pro_img);
            TextView nm = (TextView) v.findViewById(R.id.cat_name);
            img.setImageResource(catIcons[i]);
            nm.setText(catName[i]);
            v.setId(i + 1);
            // Copied into a final local so each listener keeps its own tile's index.
            final int index = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each index opens the web screen on a fixed page whose id is index + 47, so
                    // index 0 opens id 47 and index 5 opens id 52; an index beyond 5 would do
                    // nothing.
                    if (index == 0) {
                        startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/jalide/jali.php?id=47"));
                    }
                    if (index == 1) {
                        startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/jalide/jali.php?id=48"));
                    }
                    if (index == 2) {
                        startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/jalide/jali.php?id=49"));
                    }
                    if (index == 3) {
                        startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/jalide/jali.php?id=50"));
                    }
                    if (index == 4) {
                        startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/jalide/jali.php?id=51"));
                    }
                    if (index == 5) {
                        startActivity(new Intent(getApplicationContext(), WebsComman.class).putExtra("path", "http://shop.example/jalide/jali.php?id=52"));
                    }
                }
            });

            lay_categories.addView(v);
        }
    }

    /**
     * Same tile building again, from cdata2; instead of a view tag, each listener captures its row
     * index in finalI.
     */
    private void setSpec() {
        LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < cdata2.size(); i++) {

            View v = vi.inflate(R.layout.accessories, null);
            ImageView img = (ImageView) v.findViewById(R.id.cat_im);
            TextView nm = (TextView) v.findViewById(R.id.cata);

            Picasso.with(this).load(cdata2.get(i).getImage()).into(img);
            nm.setText(cdata2.get(i).getName());

            final int finalI = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the item detail screen, passing the row id as "id1".
                    Intent intent = new Intent(Home.this, Description.class).putExtra("id1", cdata2.get(finalI).getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left, R.anim.slide_left);
                }
            });

            lay_spec.addView(v);

        }
    }

    /**
     * Fills bannerList from BANNERS, binds it to the pager and indicator, then starts the timed
     * slide show.
     */
    private void init() {
        for (int i = 0; i < BANNERS.length; i++)
            bannerList.add(BANNERS[i]);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new MyAda(Home.this, bannerList));

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);

        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Each Home has its own currentPage. It wraps from 4
                // back to 0, and the post-increment shows pages 0, 1, 2, 3 and then starts over.
                if (currentPage == BANNERS.length) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // First tick after 2300 ms, then every 2300 ms: ticks one to four show pages 0 to 3, and
        // the fifth tick wraps back to page 0.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2300, 2300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so no new page changes are posted after the activity is gone;
        // swipeTimer is set in onCreate, so it is not null here.
        swipeTimer.cancel();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * True only during the 2000 ms window after a first back press.
     */
    boolean doubleBackToExitPressedOnce = false;


// Double back press back button

    public void onBackPressed() {

        // A second press inside the window hands the press to the superclass.
        if (doubleBackToExitPressedOnce) {

            super.onBackPressed();

        } else {
            // The first press only arms the flag and shows a hint; the delayed Runnable below
            // clears the flag after 2000 ms, so a later press starts over.
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new android.os.Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }

}
