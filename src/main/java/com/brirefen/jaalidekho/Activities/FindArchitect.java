/*
 * Fetches a list of architects and shows each one's title and description in a RecyclerView inside
 * the shared drawer. onCreate inflates the layout and calls prepareData. Its Volley reply parses
 * the "data" array into ArchitectModel items in cdata, and only then creates MyAdapter over that
 * list and attaches it. MyAdapter renders each description as HTML, and its view holders forward
 * taps on the row layout to an OnCampaignListener whose handlers are empty.
 */
package com.brirefen.jaalidekho.Activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import com.brirefen.jaalidekho.Model.ArchitectModel;
import com.brirefen.jaalidekho.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindArchitect extends MainActivity {

    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    /**
     * Filled only on prepareData's success path and handed to MyAdapter as the same list object.
     * Entries are appended and never cleared.
     */
    ArrayList<ArchitectModel> cdata = new ArrayList<ArchitectModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_find_architect, null, false);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        mRecyclerView = (RecyclerView) findViewById(R.id.rc3);
        // The RecyclerView has no adapter until the reply arrives, so it shows nothing in the
        // meantime.
        prepareData();

    }


    private void prepareData() {

        Utility.showProgressDialog(this, "data loading");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://shop.example/app/architects/userlist", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.hideProgressDialog();
                Log.d("Architect List", response);

                try {
                    JSONObject obj = new JSONObject(response);
                    // Only "ok" builds the list and "error" shows a toast. Other statuses show
                    // nothing, with the dialog already hidden above.
                    if (obj.getString("status").equalsIgnoreCase("ok")) {


                        JSONArray jsonArray = obj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ArchitectModel cd = new ArchitectModel();

                            // optString returns "" for a missing title or desc rather than
                            // throwing.
                            cd.setTitle(jsonObject.optString("title"));
                            cd.setDesc(jsonObject.optString("desc"));
                            cdata.add(cd);
                        } // Data set in ArrayList

                        // The adapter is created after the loop, so it starts with every parsed
                        // item. setHasFixedSize tells the RecyclerView that item changes do not
                        // alter its own size, and nested scrolling is turned off for it.
                        mAdapter = new MyAdapter(cdata);
                        mRecyclerView.setHasFixedSize(true);
                        mRecyclerView.setNestedScrollingEnabled(false);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        mRecyclerView.setLayoutManager(mLayoutManager);
                        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mRecyclerView.setAdapter(mAdapter);
                    } else if (obj.getString("status").equalsIgnoreCase("error")) {

                        MyToast.show(FindArchitect.this, "No value for total income !!!", false);
                        Utility.hideProgressDialog();

                    }
                } catch (JSONException e) {
                    MyToast.show(FindArchitect.this, "Error while reading data try again !!!" + e, false);
                    Utility.hideProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                error.printStackTrace();
                MyToast.show(FindArchitect.this, "Connection Time Out Error 22!!!" + error, false);

            }
        });


        RequestQueue requestQueue = Utility.getRequestQueue(this);
        // Sets a 100000 ms initial timeout, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Callbacks that a row reports to, identified by adapter position.
     */
    interface OnCampaignListener {

        void onCampaignClick(int position);

        void onRralvenClick(int position);

    }

    /**
     * Binds ArchitectModel items to the architect row layout. It keeps the list reference it was
     * given, so getItemCount follows that list's size.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        ArrayList<ArchitectModel> cdata;

        TextView mob;
        String val;
        Dialog dialog;
        Context context;

        public MyAdapter(ArrayList<ArchitectModel> myDataset) {
            cdata = myDataset;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView cat, desc;
            public LinearLayout timing, adaplayout, layout;
            public ImageView img;
            String val1;
            private final OnCampaignListener Listener;

            /**
             * Only the text, decs and layDash views are looked up, and the click listener is set
             * on layDash alone.
             */
            public ViewHolder(View view, OnCampaignListener contactListener) {
                super(view);
                cat = (TextView) view.findViewById(R.id.text);
                desc = (TextView) view.findViewById(R.id.decs);

                layout = (LinearLayout) view.findViewById(R.id.layDash);

                this.Listener = contactListener;
                layout.setOnClickListener(this);


            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so it reflects the row's current
                // position rather than its position at binding.
                if (view.getId() == R.id.layDash) {
                    Listener.onCampaignClick(getAdapterPosition());
                }
            }
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Keeps the parent's context for loading the animation in setAnimation.
            context = parent.getContext();

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.architect, parent, false);
            // Each holder gets a new listener whose two handlers have empty bodies, so row taps
            // have no effect.
            MyAdapter.ViewHolder viewHolder = new ViewHolder(itemView, new OnCampaignListener() {
                @Override
                public void onCampaignClick(int position) {

                }

                @Override
                public void onRralvenClick(int position) {

                }
            });

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.cat.setText(cdata.get(position).getTitle());
            // The description is parsed as HTML, so tags in it render as formatting rather than
            // appearing as text.
            holder.desc.setText(Html.fromHtml(cdata.get(position).getDesc()));

        }

        /**
         * lastPosition is a local reset to -1 on every call, so any position of 0 or more passes
         * the check and the view plays left_animation.
         */
        private void setAnimation(View viewToAnimate, int position) {
            int lastPosition = -1;
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_animation);
                viewToAnimate.startAnimation(animation);

            }
        }


        @Override
        public int getItemCount() {
            // Counts the same list that the activity filled.
            return cdata.size();
        }


    }

}
