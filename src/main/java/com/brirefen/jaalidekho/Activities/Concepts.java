/*
 * Shows a two-column grid of concept thumbnails fetched with one Volley GET, with a full-screen
 * zoom overlay for the large image. onCreate puts this screen's layout into the inherited drawer
 * and starts the request before finding the zoom views, and it sets no adapter until data arrives.
 * An "ok" response turns each element of "data" into a ConceptModel in the shared cdata list, then
 * sets a new adapter and grid manager. Tapping a cell loads that concept's largeImage into zoom
 * and shows zoomlay, and the close text hides the overlay again.
 */
package com.brirefen.jaalidekho.Activities;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirefen.jaalidekho.Common.MyToast;
import com.brirefen.jaalidekho.Common.Utility;
import com.brirefen.jaalidekho.Model.ConceptModel;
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

public class Concepts extends MainActivity {
    /**
     * Filled by the response handler and shared by reference with the adapter, so the adapter
     * reads the parsed concepts directly.
     */
    ArrayList<ConceptModel> cdata = new ArrayList<ConceptModel>();

    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    String product_id;
    ImageView pimage;
    TextView pname,price,desc,close;
    /**
     * Target of the large-image load on a cell tap; it sits inside zoomlay.
     */
    TouchImageView zoom;
    RelativeLayout zoomlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_concepts, null, false);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        //to display toolbar
        setSupportActionBar(toolbar);
        // No adapter or layout manager is set here, so the grid lays out nothing until an "ok"
        // response sets both.
        mRecyclerView = (RecyclerView) findViewById(R.id.rc4);

        // Only queues the request; the callbacks come after onCreate returns, and taps that use
        // zoom and zoomlay can only happen once the grid is shown, after these views are assigned
        // below.
        prepareData();
        zoom = (TouchImageView)findViewById(R.id.zoom);
        zoomlay = (RelativeLayout)findViewById(R.id.layzoom);
        zoom.setMaxZoom(4f);
        close = (TextView)findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the overlay leaves the image loaded in zoom; the next tap replaces it.
                zoomlay.setVisibility(View.GONE);
            }
        });
    }

    private void prepareData() {
        // Every listener branch hides this dialog.
        Utility.showProgressDialog(Concepts.this, "data loading");
        StringRequest postReq = new StringRequest(Request.Method.GET, "http://catalog.example/app/concepts",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden first so the dialog clears on every outcome, including a status
                        // that is neither "ok" nor "error", which shows nothing more.
                        Utility.hideProgressDialog();
                        Log.d("Concept List",response);
                        try {
                            // Invalid JSON, or a missing "status" or "data", throws JSONException
                            // and ends in the catch toast with no concepts added.
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equalsIgnoreCase("ok")) {
                                JSONArray jArray = json.getJSONArray("data");
                                // An empty "data" array leaves the grid empty without a message.
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jsonInternalObject = jArray.getJSONObject(i);
                                    ConceptModel cd = new ConceptModel();
                                    // optString gives "" for a missing title, and null for a
                                    // missing image, which Picasso leaves empty. The thumb feeds
                                    // the grid, and largeImage feeds the zoom overlay.
                                    cd.setTitle(jsonInternalObject.optString("title"));
                                    cd.setThumb(jsonInternalObject.optString("thumb", null));

                                    cd.setLargeImage(jsonInternalObject.optString("largeImage", null));

                                    cdata.add(cd);
                                }
                                // The first adapter here, built over the shared list; with the
                                // two-column manager, setAdapter makes the concepts appear.
                                mAdapter = new MyAdapter(cdata);
                                mRecyclerView.setHasFixedSize(true);
                                mRecyclerView.setNestedScrollingEnabled(false);
                                // Two columns; for example, 3 concepts lay out as 2 rows with one
                                // cell in the second.
                                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(),2);

                                mRecyclerView.setLayoutManager(mLayoutManager);
                                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                mRecyclerView.setAdapter(mAdapter);
                            } else if (json.getString("status").equalsIgnoreCase("error")) {
                                MyToast.show(Concepts.this, "No value for total income !!!", false);
                                Utility.hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            MyToast.show(Concepts.this, "Error while reading data try again !!!" + e, false);
                            Utility.hideProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {

                    // Called on timeouts, connection failures and HTTP error statuses; the grid
                    // stays without an adapter.
                    public void onErrorResponse(VolleyError error) {
                        Utility.hideProgressDialog();
                        error.printStackTrace();
                        MyToast.show(Concepts.this, "Connection Time Out Error 22!!!" + error, false);
                    }
                });
        RequestQueue requestQueue = Utility.getRequestQueue(this);
        // Each attempt may wait up to 100000 ms, and retries follow Volley's default retry count
        // and backoff multiplier.
        postReq.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postReq);
    }

    /**
     * Reports a tapped cell's adapter position to the adapter's handler; only onCampaignClick is
     * called by the holder.
     */
    interface OnCampaignListener {
        void onRralvenClick(int position);
        void onCampaignClick(int position);
    }

    /**
     * Binds each ConceptModel to a categoryadapter cell, with the title as text and the thumb
     * loaded by Picasso.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        ArrayList<ConceptModel> cdata;
        String val;
        Dialog dialog;
        Context context;
        TextView mob;

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView cat,desc;
            String val1;
            public LinearLayout adaplayout, timing,layout;
            public ImageView img;
            private final OnCampaignListener Listener;

            /**
             * Only layDash is given this holder as its listener, so only taps on that layout open
             * the zoom overlay.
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
                    // The current adapter position picks the concept whose large image the
                    // listener loads.
                    Listener.onCampaignClick(getAdapterPosition());
                }

            }


        }

        public MyAdapter(ArrayList<ConceptModel> items) {
            cdata = items;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Saved for setAnimation, which needs a context to load its animation.
            context = parent.getContext();
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoryadapter, parent, false);
            // One listener per holder; it reads cdata at tap time, so a recycled holder shows the
            // large image of the concept it currently displays.
            MyAdapter.ViewHolder vh = new MyAdapter.ViewHolder(v, new OnCampaignListener() {
                @Override
                public void onRralvenClick(int position) {

                }

                @Override
                public void onCampaignClick(int position) {
                    // Show the large image in the zoom overlay
                    Picasso.with(Concepts.this).load(cdata.get(position).getLargeImage()).into(zoom);
                    // The overlay is shown at once while the large image may still be loading, so
                    // zoom can briefly show the previous image.
                    zoomlay.setVisibility(View.VISIBLE);
                }
            });
            return vh;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {
            // The title is "" when the JSON entry lacked one, so the cell text is blank.
            holder.cat.setText(cdata.get(position).getTitle());
            // Loads the thumb asynchronously; Picasso replaces any earlier load still pending for
            // the same recycled ImageView.
            Picasso.with(Concepts.this).load(cdata.get(position).getThumb()).into(holder.img);
        }

        /*
         * Animation for the child items.
         * */
        private void setAnimation(View viewToAnimate, int position) {
            // lastPosition is a local set to -1 on every call, so any position of 0 or more starts
            // left_animation.
            int lastPosition = -1;
            if(position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_animation);
                viewToAnimate.startAnimation(animation);
            }
        }
        @Override
        public int getItemCount () {
            // Counts the shared list, which holds every concept the response appended.
            return cdata.size();
        }
    }
}
