/*
 * Shows a two-column grid of items fetched from the item-list endpoint for an id taken from the
 * launching Intent. onCreate places this screen's layout into the inherited drawer, attaches an
 * adapter over the shared cdata list, and then calls prepareData. prepareData shows a progress
 * dialog and queues one Volley GET; on an "ok" status, each element of "data" becomes a Category
 * appended to cdata, and a new adapter and grid manager are set so the rows appear. Tapping a cell
 * starts Description with the item's id as "pid", and failures end in a toast.
 */
package com.brirefen.jaalidekho.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirefen.jaalidekho.Common.MyToast;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends MainActivity {
    /**
     * The adapter constructor stores this same reference, so the list the response fills is the
     * one every MyAdapter here reads.
     */
    ArrayList<Category> cdata = new ArrayList<Category>();
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    /**
     * Ends up holding the "id2" extra and forms the last segment of the request URL.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_category, null, false);
        // Adding at index 0 keeps the content as the drawer's first child, drawn beneath any
        // drawer panel added after it.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.rc1);
        // Starts over the empty list, so nothing shows until the response appends items.
        mAdapter = new MyAdapter(cdata);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Two columns; for example, 7 items lay out as 4 rows, with one cell in the last row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // Runs after the RecyclerView is found, which the response handler needs; the request is
        // only queued, and its callbacks come after this method returns.
        prepareData();
    }

    private void prepareData() {
        Intent i = getIntent();
        if (i.getStringExtra("id1") != null) {
        }
        // This value is overwritten two steps later, so "id1" never reaches the URL.
        id = i.getStringExtra("id1");
        if (i.getStringExtra("id2") != null) {
        }
        // Only "id2" decides the request; for example, with id1 "7" and id2 "9", the URL ends in
        // /itemlist/9.
        id = i.getStringExtra("id2");
        Log.d("id is", id);
        Utility.showProgressDialog(CategoryActivity.this, "data loading");
        StringRequest postReq = new StringRequest(Request.Method.GET, "http://catalog.example/app/product/itemlist/" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hiding the dialog up front clears it on every path, including a status
                        // other than "ok" or "error", which shows nothing further.
                        Utility.hideProgressDialog();
                        Log.d("Main List", response);
                        try {
                            // Non-JSON bodies, or a missing "status" or "data", throw
                            // JSONException and go to the catch block, leaving cdata unchanged.
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equalsIgnoreCase("ok")) {
                                JSONArray jArray = json.getJSONArray("data");
                                // An empty "data" array leaves the grid empty with no message.
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jsonInternalObject = jArray.getJSONObject(i);
                                    Category cd = new Category();
                                    // optString gives "" for a missing key (null for the image), so
                                    // an entry with absent fields still becomes an item.
                                    cd.setId(jsonInternalObject.optString("id"));
                                    cd.setName(jsonInternalObject.optString("name"));
                                    cd.setImage(jsonInternalObject.optString("image", null));

                                    // Appended to the list the adapter shares, so the rows are
                                    // visible to the adapter created next.
                                    cdata.add(cd);
                                }
                                // setAdapter with a new adapter and a fresh two-column manager
                                // makes the RecyclerView lay out and bind every item now in cdata.
                                mAdapter = new MyAdapter(cdata);
                                mRecyclerView.setHasFixedSize(true);
                                mRecyclerView.setNestedScrollingEnabled(false);
                                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);

                                mRecyclerView.setLayoutManager(mLayoutManager);
                                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                mRecyclerView.setAdapter(mAdapter);
                            } else if (json.getString("status").equalsIgnoreCase("error")) {
                                MyToast.show(CategoryActivity.this, "No Product !!!", false);
                                Utility.hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            MyToast.show(CategoryActivity.this, "Error while t data try again !!!" + e, false);
                            Utility.hideProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {

                    // Timeouts, connection failures and HTTP error statuses land here, and only a
                    // toast is shown.
                    public void onErrorResponse(VolleyError error) {
                        Utility.hideProgressDialog();
                        error.printStackTrace();
                        MyToast.show(CategoryActivity.this, "Connection Time Out Error 22!!!" + error, false);
                    }
                });
        RequestQueue requestQueue = Utility.getRequestQueue(this);
        // Each attempt may wait up to 100000 ms; retries follow Volley's default retry count and
        // backoff multiplier.
        postReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postReq);
    }

    /**
     * Carries the tapped cell's adapter position from a ViewHolder to the adapter's handler; only
     * onCampaignClick is called by the holder.
     */
    interface OnCampaignListener {
        void onRralvenClick(int position);
        void onCampaignClick(int position);
    }

    /**
     * Adapts the Category list to categoryadapter cells, showing each name and loading each image
     * through Picasso.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        ArrayList<Category> cdata;
        String val;
        Dialog dialog;
        Context context;
        TextView mob;

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView cat;
            String val1;
            public LinearLayout adaplayout, timing,layout;
            public ImageView img;
            private final OnCampaignListener Listener;

            /**
             * Only layDash is wired to this holder, so only taps on that layout reach onClick.
             */
            public ViewHolder(View view, OnCampaignListener contactListener) {
                super(view);
                cat = (TextView) view.findViewById(R.id.text);
                img = (ImageView) view.findViewById(R.id.img1);
                layout = (LinearLayout) view.findViewById(R.id.layDash);
                this.Listener = contactListener;
                layout.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.layDash){
                    // The current adapter position indexes cdata in the listener, so the tap opens
                    // the item shown in this cell now.
                    Listener.onCampaignClick(getAdapterPosition());
                }

            }


        }

        public MyAdapter(ArrayList<Category> items) {
            cdata = items;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stored so setAnimation has a context for loading its animation resource.
            context = parent.getContext();
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoryadapter, parent, false);
            // A listener per holder; it reads cdata when tapped, not when created, so recycled
            // holders open the item they currently show.
            MyAdapter.ViewHolder vh = new MyAdapter.ViewHolder(v, new OnCampaignListener() {
                @Override
                public void onRralvenClick(int position) {

                }

                @Override
                public void onCampaignClick(int position) {
                    // Passes the item's id string as "pid", or "" when the JSON entry had no "id".
                    Intent intent1 = new Intent(getApplicationContext(), Description.class).putExtra("pid", cdata.get(position).getId());
                    startActivity(intent1);
                }
            });
            return vh;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {
            holder.cat.setText(cdata.get(position).getName());
            // The load is asynchronous, and Picasso replaces any earlier load still pending for
            // this recycled ImageView.
            Picasso.with(CategoryActivity.this).load(cdata.get(position).getImage()).into(holder.img);
        }

        /*
         * Animation for the child items.
         * */
        private void setAnimation(View viewToAnimate, int position) {
            // Because lastPosition is a local set to -1 on every call, any position of 0 or more
            // plays left_animation.
            int lastPosition = -1;
            if(position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_animation);
                viewToAnimate.startAnimation(animation);
            }
        }
        @Override
        public int getItemCount () {
            // Counts the shared list, so it includes the items the response appended.
            return cdata.size();
        }
    }
}
