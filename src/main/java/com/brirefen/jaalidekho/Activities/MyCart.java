/*
 * Shows the stored user's cart as a list and lets the user remove items from it. onCreate attaches
 * MyAdapter to the RecyclerView over the shared cdata1 list and then calls showCart. showCart
 * fetches the items with a Volley GET keyed by the user id from Preference, refills cdata1 and
 * notifies the adapter. Tapping a row's remove icon goes through the ViewHolder to a listener made
 * in onCreateViewHolder, which queues a delete via removeCartItem and drops the row at once,
 * before any reply arrives. The activity and adapter hold the same list instance, so every change
 * to cdata1 must be followed by a notify call on mAdapter.
 */
package com.brirefen.jaalidekho.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirefen.jaalidekho.Common.MyToast;
import com.brirefen.jaalidekho.Common.Preference;
import com.brirefen.jaalidekho.Common.Utility;
import com.brirefen.jaalidekho.Model.CartModel;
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

public class MyCart extends AppCompatActivity {
    /**
     * Backing list handed to MyAdapter by reference; showCart clears and refills this same
     * instance, so reassigning the field would leave the adapter showing a stale list.
     */
    ArrayList<CartModel> cdata1 = new ArrayList<CartModel>();
    RecyclerView.Adapter mAdapter;
    RecyclerView mRecyclerView;

    Button processNow,delete,totalprice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MultiDex.install(this);
        mRecyclerView =  findViewById(R.id.rc6);
        // The adapter starts over an empty list; rows appear only once the showCart response fills
        // cdata1 and notifies it.
        mAdapter = new MyAdapter(cdata1);
        // Setting the Adapter with the recyclerview
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        showCart();

    }
    /**
     * Fetches the cart for the user id stored in Preference and rebuilds cdata1 from the reply.
     * The reply is read as a JSON object whose status is ok with a data array of items carrying
     * id, name and image. An error status, any other status, a JSON parse failure and a network
     * failure each show their own toast instead. Each branch of both listeners hides the progress
     * dialog shown here.
     */
    private void showCart() {

        String user_id = Preference.getInstance(MyCart.this).getID();
        Utility.showProgressDialog(MyCart.this, "meshview Loading");
        Log.e("uid is", user_id);
        StringRequest request = new StringRequest(Request.Method.GET, "https://meshview.example/app/account/cart/itemlist/"+user_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Clearing before parsing keeps a repeated fetch from appending a second
                        // copy of the items already listed.
                        if (!cdata1.isEmpty()) {
                            cdata1.clear();
                        }
                        Utility.hideProgressDialog();
                        Log.e("my cart",response);

                        try {
                            JSONObject json = new JSONObject(response);

                            if (json.getString("status").equalsIgnoreCase("ok")) {
                                JSONArray jsonArray = json.getJSONArray("data");
                                // Each array element becomes one CartModel in reply order; for
                                // example, a data array of three items gives cdata1 three entries
                                // and getItemCount returns 3.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    CartModel cd = new CartModel();

                                    cd.setId(jsonObject.optString("id"));
                                    cd.setName(jsonObject.optString("name"));
                                    // The fallback here is null, so an item without an image
                                    // reaches Picasso with a null path.
                                    cd.setImage(jsonObject.optString("image", null));

                                    cdata1.add(cd);
                                }

                                mAdapter.notifyDataSetChanged();

                            }else if (json.getString("status").equalsIgnoreCase("error")) {
                                MyToast.show(MyCart.this,"Item already added !!!", false);
                                Utility.hideProgressDialog();
                            }else {
                                MyToast.show(MyCart.this,"Something went wrong!!!", false);
                                Utility.hideProgressDialog();
                            }
                        } catch (JSONException e) {
                            MyToast.show(MyCart.this,"Error while reading data try again !!!",false);
                            Utility.hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                error.printStackTrace();
                MyToast.show(MyCart.this, "Connection Time Out Error !!!"+ error, false);
            }
        });

        RequestQueue requestQueue = Utility.getRequestQueue(getApplicationContext());

        // Initial timeout of 100000 ms, with Volley's default retry count and backoff multiplier;
        // once the retries are used up the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Lets a ViewHolder report a click to the adapter by passing the row's adapter position; the
     * remove icon triggers onCampaignClick.
     */
    interface OnCampaignListener {
        void onCampaignClick(int position);

        void onRralvenClick(int position);
    }

    /**
     * Binds each CartModel to a listlayoutcartmain row showing its name and image, and wires each
     * row's remove icon to a listener that deletes the item.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        /**
         * Same list instance as MyCart.cdata1, so removals made here also change the activity's
         * list.
         */
        ArrayList<CartModel> cdata;

        Context context;
        /**
         * Looks up the row's views once at creation and forwards clicks on the remove icon to the
         * listener it was built with.
         */
        public   class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            public TextView cat,price,quantity;
            public LinearLayout adaplayout;
            public ImageView img,delete;
            public LinearLayout layout,timing;
            String val1;
            private final OnCampaignListener Listener;

            public ViewHolder(View view,OnCampaignListener contactListener) {
                super(view);

                cat =  view.findViewById(R.id.offerName);
                price = view.findViewById(R.id.dealprice);
                quantity  = view.findViewById(R.id.tv_quentity);
                img =  view.findViewById(R.id.iv_offers);
                delete = view.findViewById(R.id.removetocart);
                Listener = contactListener;

                delete.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                if(view.getId() == R.id.removetocart){
                    // getAdapterPosition gives the row's current place in the adapter rather than
                    // its place at bind time, so earlier removals do not shift which item is
                    // reported.
                    Listener.onCampaignClick(getAdapterPosition());
                }
            }
        }
        public MyAdapter(ArrayList<CartModel> cdata) {
            this.cdata = cdata;
        }
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            context = parent.getContext();
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listlayoutcartmain, parent, false);
            MyAdapter.ViewHolder vh = new MyAdapter.ViewHolder(v,new OnCampaignListener() {
                @Override
                public void onCampaignClick(int position) {
                    // The id is read before remove(position), since afterwards that index holds
                    // the next item. Example: with items A, B, C and a tap on B at position 1, the
                    // delete request is queued for B's id and the list becomes A, C.
                    String pid = cdata.get(position).getId();
                    removeCartItem(pid);
                    // remove the item from recycler view
                    cdata.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
                @Override
                public void onRralvenClick(int position) {

                }
            });
            return vh;
        }


        /**
         * Queues a GET that deletes item pid from the stored user's cart, with the user id and pid
         * appended as path segments. The row has already left the list when this runs, so the
         * reply only decides the message. An ok status shows a success toast and notifies the
         * adapter again. An error status, any other status, a parse failure or a network failure
         * shows its own toast, and the row stays removed.
         */
        private void removeCartItem(String pid) {
            String user_id = Preference.getInstance(MyCart.this).getID();
            Utility.showProgressDialog(MyCart.this, "Mesh Loading");
            Log.e("uid is", user_id);
            Log.e("pid is",pid);
            StringRequest request = new StringRequest(Request.Method.GET, "https://meshview.example/app/account/cart/deleteitem/"+user_id+"/"+pid,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            Utility.hideProgressDialog();
                            Log.e("my response is",response);

                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.getString("status").equalsIgnoreCase("ok")) {
                                    MyToast.show(MyCart.this,"Item Removed Successfully..", false);
                                    mAdapter.notifyDataSetChanged();
                                }else if (json.getString("status").equalsIgnoreCase("error")) {
                                    MyToast.show(MyCart.this,"Delete Error !!!", false);
                                    Utility.hideProgressDialog();
                                }else {
                                    MyToast.show(MyCart.this,"Something went wrong!!!", false);
                                    Utility.hideProgressDialog();
                                }
                            } catch (JSONException e) {
                                MyToast.show(MyCart.this,"Error while reading data try again !!!",false);
                                Utility.hideProgressDialog();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utility.hideProgressDialog();
                    error.printStackTrace();
                    MyToast.show(MyCart.this, "Connection Time Out Error !!!"+ error, false);
                }
            });

            RequestQueue requestQueue = Utility.getRequestQueue(getApplicationContext());

            request.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        }


        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Sets the row's name and loads its image with Picasso into img, reading the item at
            // position from cdata.
            holder.cat.setText(cdata.get(position).getName());
            Picasso.with(MyCart.this.getApplicationContext()).load(cdata.get(position).getImage()).into(holder.img);

        }

        /**
         * Plays the left_animation resource on the given view, using the context saved by
         * onCreateViewHolder.
         */
        private void setAnimation(View viewToAnimate, int position)
        {
            int lastPosition = -1;
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_animation);
                viewToAnimate.startAnimation(animation);

            }
        }

        // Return the size of your data set (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return cdata.size();
        }
    }
}
