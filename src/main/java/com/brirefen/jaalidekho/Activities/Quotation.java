/*
 * Quotation request screen: it adds its form layout into the navigation drawer, fills the material
 * and unit spinners from the server on start, and fetches thickness choices whenever a material is
 * picked. A reference picture can be taken with the camera or chosen from the gallery;
 * onActivityResult stores its path in picturePath and its PNG bytes in imagefile. The submit
 * button validates the form and calls sendToServerData, which maps each spinner position to a
 * server id through the parallel lists and posts everything as a multipart Retrofit upload. Each
 * spinner is filled from a names list kept in the same order as the map list later indexed with
 * its position, so both lists of a pair must be rebuilt together.
 */
package com.brirefen.jaalidekho.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirefen.jaalidekho.Common.MyToast;
import com.brirefen.jaalidekho.Common.Utility;
import com.brirefen.jaalidekho.R;
import com.brirefen.jaalidekho.rest.ApiClient;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * onCreate never sets its own content view, so it depends on the layout set by super.onCreate
 * containing drawer_layout and toolbar.
 */
public class Quotation extends MainActivity {
    EditText impath,email,location,mobile,fname,message,height,width,design;
    Spinner material,thickness,unit;
    Button submit,add;
    /**
     * Static, so the dialog built by the most recent Quotation instance is the one every reference
     * sees; each onCreate replaces it.
     */
    public static Dialog dialog;
    ImageView profile ,camera,gallary;
    int minteger = 0;
    int minteger1 = 0;
ArrayList<String> spcountryarray = new ArrayList<>();
ArrayList<String> spstatearray = new ArrayList<>();
/**
 * Each map holds a material's "id" and "name"; material_names holds the same names in the same
 * order, so spinner position i in material maps to material_list.get(i).
 */
ArrayList<HashMap<String, String>> material_list = new ArrayList<HashMap<String, String>>();
ArrayList<String> material_names = new ArrayList<String>();
ArrayList<HashMap<String, String>> state_list = new ArrayList<HashMap<String, String>>();
/**
 * Maps with "name", "id" and "material_id" for the material last picked; thickness_names mirrors
 * it for the thickness spinner.
 */
ArrayList<HashMap<String, String>> thickness_list = new ArrayList<HashMap<String, String>>();
ArrayList<String> thickness_names = new ArrayList<String>();
/**
 * Unit maps with "id" and "name", with unts mirroring the names for the unit spinner;
 * sendToServerData sends the id, not the shown name.
 */
ArrayList<HashMap<String, String>> unitcell = new ArrayList<HashMap<String, String>>();
ArrayList<String> unts = new ArrayList<String>();

/**
 * picturePath is the filesystem path of the chosen reference image, set in onActivityResult and
 * read by sendToServerData; it stays null until an image is picked.
 */
String value,picturePath,image;


    /**
     * Snapshot of the form taken just before a request is built; the getParams callbacks of the
     * Volley requests read these fields when the body is built, not the views.
     */
    String q_name,q_phone,q_email,q_location,q_message,q_width,q_height,
            q_unit,q_thickness,q_material,q_design_no,q_ref_img;

    Bitmap bitmap;
/**
 * PNG bytes of the last picked image from getFileDataFromDrawable; only uploadBitmap sends them.
 */
byte[] imagefile;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MultiDex.install(this);
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    /*this line inflates the custom layout into the drawer layout*/
    View contentView = inflater.inflate(R.layout.activity_quotation, null, false);
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // Index 0 makes the form the DrawerLayout's first child, which DrawerLayout treats as the main
    // content, with the drawer panels drawn above it.
    drawer.addView(contentView, 0);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // Image source chooser; its camera and gallery icons are looked up below and get their
    // listeners when the add button is pressed.
    dialog = new Dialog(Quotation.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.imagepicker);
    material=(Spinner)findViewById(R.id.sp_one);
    thickness=(Spinner)findViewById(R.id.sp_two);
    height = (EditText)findViewById(R.id.integer_number);
    width = (EditText)findViewById(R.id.integer_number1);
    unit=(Spinner)findViewById(R.id.sp_six);
    add=(Button)findViewById(R.id.add);
    impath=(EditText)findViewById(R.id.input_im);
    email=(EditText)findViewById(R.id.input_E);
    location=(EditText)findViewById(R.id.input_p);
    mobile=(EditText)findViewById(R.id.input_M);
    fname=(EditText)findViewById(R.id.input_fn);
    design=(EditText)findViewById(R.id.input_design);
    message=(EditText)findViewById(R.id.input_address);
    submit=(Button)findViewById(R.id.btprocessnext);
    // These icons live in the dialog's layout, so they are found through the dialog, not the
    // activity.
    camera=(ImageView)dialog.findViewById(R.id.camera);
    gallary=(ImageView)dialog.findViewById(R.id.gallary);
    // Both fetches run at once; getMaterial opens the progress dialog and both replies can hide
    // it, so it closes when the first reply that reaches a hide call is handled.
    getMaterial();
    getUnit();
    // Asks for camera and storage access together each time onCreate runs; the camera intent
    // writes to external storage and the result handler reads from it. The grant result is not
    // checked in this class.
    ActivityCompat.requestPermissions(this,
            new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

    /*
 * Empty VM policy so file:// URIs can be handed to the camera app
 */
    StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
    StrictMode.setVmPolicy(builder1.build());
// Listeners for the dialog icons are set anew on each press, replacing the earlier ones, and then
// the chooser is shown.
add.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg")));
                startActivityForResult(camera,1);
                dialog.dismiss();

            }
        });
        gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 returns a content URI, which onActivityResult turns into a file
                // path through the MediaStore DATA column.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, 2);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
});
    // Each material selection clears the thickness list and fetches the thicknesses for that
    // material's id, so the thickness spinner follows the material spinner.
    material.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            if(position>=0){
                // The position indexes material_list directly because the spinner adapter is built
                // from material_names in the same order.
                HashMap<String, String> ma = material_list.get(position);
                Log.d("id is",ma.get("id"));
                getThickness(ma.get("id"));

            }

        }


        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    });
    // Checks run in a fixed order and only the first failure is shown; only a form that passes all
    // of them reaches sendToServerData.
    submit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            value =email.getText().toString().trim();
            // Length is taken before trimming, so any characters count. Example: "98765" has 5
            // characters and gives "Enter Mobile Number..", while "9876543210" has 10 and moves on
            // to the name check; the email is not checked here.
            if (mobile.getText().toString().length() >= 6 && mobile.getText().toString().length() <= 10) {

                if (fname.getText().toString().length()== 0) {
                    MyToast.show(Quotation.this, "Enter Name..", false);
                }else if (location.getText().toString().length()== 0) {
                    MyToast.show(Quotation.this, "Enter Location", false);
                    } else if (message.getText().toString().length()== 0) {
                        MyToast.show(Quotation.this, "Enter Message", false);
                    } else if (unit.getSelectedItemPosition() < 0 || material.getSelectedItemPosition() < 0
                            || thickness.getSelectedItemPosition() < 0 || thickness.getSelectedItemPosition() >= thickness_list.size()) {
                        // Reached when a spinner is empty (position -1) or the thickness position
                        // lies outside thickness_list, which happens while thicknesses for a newly
                        // picked material are still loading; this protects the direct list lookups
                        // in sendToServerData.
                        MyToast.show(Quotation.this, "Select Material, Thickness and Unit", false);
                    }
                 else {
                    sendToServerData();

                }
            } else {
                MyToast.show(Quotation.this, "Enter Mobile Number..", false);
            }
        }
    });
}

/**
 * Handles the camera (code 1) or gallery (code 2) result: it sets impath and picturePath to the
 * image path, then converts the decoded image to PNG bytes in imagefile. Any exception ends in the
 * catch below, and values set before the failure stay set.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {

        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                // Scans the storage root for temp.jpg; if it is not there, f stays the directory
                // itself, decodeFile returns null and getFileDataFromDrawable throws into the
                // catch.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
                Bitmap bitmap1=BitmapFactory.decodeFile(f.getAbsolutePath(),

                        bitmapOption);

                Log.d("bitmap",String.valueOf(bitmap1));
                impath.setText(f.getAbsolutePath());
                picturePath = f.getAbsolutePath();
                // picturePath is already set by now, so the path used by sendToServerData survives
                // even if this conversion fails.
                imagefile = getFileDataFromDrawable(bitmap1);

            }else{
                Toast.makeText(this, "error in getting image", Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 2) {
            if(resultCode == RESULT_OK && data != null){
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // Asks MediaStore for the DATA column, the image's file path; the cursor is closed
                // in finally even when reading fails.
                Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                try {
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    picturePath = c.getString(columnIndex);
                } finally {
                    c.close();
                }
                Log.d("picturepath",String.valueOf(picturePath));
                // Decoded at full size with no sampling, only to produce the PNG bytes below.
                bitmap = BitmapFactory.decodeFile(picturePath);

                Log.d("thumbnail",String.valueOf(bitmap));

                // Takes the text after the last '/': "/sdcard/DCIM/a.jpg" gives index 12 and name
                // "a.jpg", used only for logging.
                int index = picturePath.lastIndexOf("/");

                String name=picturePath.substring(index + 1);

                impath.setText(picturePath);


                Log.i("image name", name);

                imagefile = getFileDataFromDrawable(bitmap);
            }
            else{
                Toast.makeText(this, "error in getting image", Toast.LENGTH_LONG).show();
            }
        }
    }
    catch (Exception e){
        // Errors such as a null cursor, a missing file or an undecodable image all end here and
        // are shown as a long toast with the exception text.
        e.printStackTrace();
        Log.d("error", String.valueOf(e));
        Toast.makeText(this, e+"Something went wrong", Toast.LENGTH_LONG).show();
    }
}



/**
 * Encodes the bitmap as JPEG at quality 100 and then Base64 with DEFAULT flags, which breaks the
 * output into lines.
 */
public String getStringImage(Bitmap bmp){
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    byte[] imageBytes = baos.toByteArray();
    return Base64.encodeToString(imageBytes, Base64.DEFAULT);
}



/**
 * key is a material id; the reply rebuilds thickness_list, thickness_names and the thickness
 * spinner's adapter.
 */
private void getThickness(final String key) {
    // Cleared before sending, so during the request the list is empty while the spinner still
    // shows the old names; the submit check on thickness_list.size() rejects that state.
    if (thickness_list.size() > 0) {
        thickness_list.clear();
    }
    StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://shop.example/app/getaquote/thickness/"+key,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only status "ok" adds entries; with "error" a toast is shown, and with
                        // any status the names are rebuilt from the list, leaving an empty spinner
                        // when nothing was added.
                        if (object.getString("status").equals("ok")) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("name", obj.getString("name"));
                                map.put("id", obj.getString("id"));
                                map.put("material_id", obj.getString("material_id"));
                                thickness_list.add(map);

                            }

                        }else if (object.getString("status").equals("error")) {
                            MyToast.show(getApplicationContext(), "No Data Available", false);
                        }
                        if (thickness_names.size() > 0) {
                            thickness_names.clear();

                        }
                        for (int i = 0; i < thickness_list.size(); i++) {
                            HashMap<String, String> map1 = thickness_list.get(i);
                            thickness_names.add(map1.get("name"));
                        }
                        // A new adapter is set on each reply, which moves the selection to the
                        // first item, or to none when the list is empty.
                        ArrayAdapter<String> adpthree = new ArrayAdapter<String>(Quotation.this, android.R.layout.simple_spinner_item, android.R.id.text1, thickness_names);
                        thickness.setAdapter(adpthree);
                    } catch (JSONException e) {

                        Toast.makeText(getApplicationContext(), "Error in reading data Try Again !!!", Toast.LENGTH_SHORT).show();
                    }

                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(Quotation.this, "Connection Time Out Error Try Again !!", Toast.LENGTH_SHORT).show();
        }
    }) {
    };

    RequestQueue requestQueue = Utility.getRequestQueue(this);
    // 100000 ms gives each attempt up to 100 seconds before Volley times out, with Volley's
    // default retry count and backoff multiplier.
    stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    requestQueue.add(stringRequest);
}

/**
 * Loads the material list for the first spinner; when the list is not empty, setting the adapter
 * selects position 0 and so starts the first thickness fetch through onItemSelected.
 */
private void getMaterial() {

    Utility.showProgressDialog(this,"Loading....");
    StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://shop.example/app/getaquote/material",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Clearing on each reply keeps repeated loads from appending duplicates.
                    if (material_list.size() > 0) {
                        material_list.clear();
                    }

                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status").equals("ok")) {
                            // The dialog is hidden here only for status "ok"; for other statuses
                            // it is left to the unit reply, which hides it unconditionally.
                            Utility.hideProgressDialog();
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", obj.getString("id"));
                                map.put("name", obj.getString("name"));
                                material_list.add(map);
                            }


                        }
                        if (material_names.size() > 0) {
                            material_names.clear();
                        }
                        for (int i = 0; i < material_list.size(); i++) {
                            HashMap<String, String> map1 = material_list.get(i);
                            material_names.add(map1.get("name"));
                        }

                        ArrayAdapter<String> adpthree = new ArrayAdapter<String>(Quotation.this, android.R.layout.simple_spinner_item, android.R.id.text1, material_names);
                        material.setAdapter(adpthree);


                    } catch (JSONException e) {
                        Utility.hideProgressDialog();
                        Toast.makeText(getApplicationContext(), "Error in reading data Try Again !!!", Toast.LENGTH_SHORT).show();

                    }
                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Hiding here keeps a failed material load from leaving the dialog open.
            Utility.hideProgressDialog();
            Toast.makeText(getApplicationContext(), "Connection Time Out Error Try Again !!", Toast.LENGTH_SHORT).show();
        }
    }) {
    };

    RequestQueue requestQueue = Utility.getRequestQueue(this);
    stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    requestQueue.add(stringRequest);
}
    /**
     * Form-encoded Volley POST of the quote. Unlike sendToServerData, the unit is sent as the
     * shown spinner text rather than an id, and the reply's "status" field decides between closing
     * the screen and showing an error toast.
     */
    private void getQuatation() {
        Utility.showProgressDialog(this,"Register");
        q_name=fname.getText().toString().trim();
        q_phone=mobile.getText().toString().trim();
        q_email=email.getText().toString().trim();
        q_location=location.getText().toString().trim();
        q_message=message.getText().toString().trim();
        q_design_no=design.getText().toString().trim();
        q_height=height.getText().toString().trim();
        q_width=width.getText().toString().trim();
        q_unit=unit.getSelectedItem().toString().trim();
        q_material=material_list.get(material.getSelectedItemPosition() -1).get("id");
        q_thickness=thickness_list.get(thickness.getSelectedItemPosition() -1).get("id");

        Log.d("q_name",q_name);
        Log.d("q_phone",q_phone);
        Log.d("q_email",q_email);
        Log.d("q_location",q_location);
        Log.d("q_message",q_message);
        Log.d("q_design_no",q_design_no);
        Log.d("q_height",q_height);
        Log.d("q_width",q_width);
        Log.d("q_unit",q_unit);
        Log.d("q_material",q_material);
        Log.d("q_thickness",q_thickness);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/app/getaquote/send",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.d("register rsponse",response);
                            JSONObject object = new JSONObject(response);
                            // Status is compared ignoring case, so "OK" and "ok" both count as
                            // success; this closes the screen without opening another.
                            if (object.getString("status").equalsIgnoreCase("ok")) {
                                Utility.hideProgressDialog();
                                MyToast.show(Quotation.this, "Successfully Register", false);
                                Quotation.this.finish();

                            } else if (object.getString("status").equalsIgnoreCase("error")) {
                                MyToast.show(Quotation.this, "Quotation not registered !!!", false);
                                Utility.hideProgressDialog();
                            }
                        } catch (JSONException e) {

                            MyToast.show(Quotation.this, "Error while reading data try again !!!.", false);
                            Utility.hideProgressDialog();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                MyToast.show(Quotation.this, "Connection Time Out Error !!", false);
            }
        }) {
            // Volley calls this when it builds the body, so it sends the q_ values captured above.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("q_name", q_name);
                params.put("q_email", q_email);
                params.put("q_phone", q_phone);
                params.put("q_location", q_location);
                params.put("q_message", q_message);
                params.put("q_width", q_width);
                params.put("q_height", q_height);
                params.put("q_unit", q_unit);
                params.put("q_thickness", q_thickness);
                params.put("q_material", q_material);
                params.put("q_design_no",q_design_no);
                return params;
            }

        };
        RequestQueue requestQueue = Utility.getRequestQueue(this);
        // A 60 second per-attempt timeout, shorter than the 100 seconds used for the list fetches.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Loads units for the unit spinner in the same way as getMaterial, but opens no progress
     * dialog itself; it hides the one getMaterial opened as soon as any reply arrives.
     */
    private void getUnit() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://shop.example/app/getaquote/unit",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utility.hideProgressDialog();
                        if (unitcell.size() > 0) {
                            unitcell.clear();
                        }

                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("status").equals("ok")) {
                                Utility.hideProgressDialog();
                                JSONArray jsonArray = object.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", obj.getString("id"));
                                    map.put("name", obj.getString("name"));
                                    unitcell.add(map);
                                }


                            }
                            if (unts.size() > 0) {
                                unts.clear();
                            }
                            // unts is rebuilt from unitcell in the same order, so unit position i
                            // maps to unitcell.get(i) in sendToServerData.
                            for (int i = 0; i < unitcell.size(); i++) {
                                HashMap<String, String> map1 = unitcell.get(i);
                                unts.add(map1.get("name"));
                            }

                            ArrayAdapter<String> adpthree = new ArrayAdapter<String>(Quotation.this, android.R.layout.simple_spinner_item, android.R.id.text1, unts);
                            unit.setAdapter(adpthree);


                        } catch (JSONException e) {
                            Utility.hideProgressDialog();
                            Toast.makeText(getApplicationContext(), "Error in reading data Try Again !!!", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Connection Time Out Error Try Again !!", Toast.LENGTH_SHORT).show();
            }
        }) {
        };

        RequestQueue requestQueue = Utility.getRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the quote through VolleyMultipartRequest, with the text fields from getParams and the
     * in-memory PNG bytes from imagefile as the q_ref_img part. Any network response is treated as
     * success: a toast is shown, Home is opened and this screen closes.
     */
    private  void uploadBitmap(){
        q_name=fname.getText().toString().trim();
        q_phone=mobile.getText().toString().trim();
        q_email=email.getText().toString().trim();
        q_location=location.getText().toString().trim();
        q_message=message.getText().toString().trim();
        q_design_no=design.getText().toString().trim();
        q_height=height.getText().toString().trim();
        q_width=width.getText().toString().trim();
        // The unit is mapped to its id through unitcell, as in sendToServerData.
        q_unit=unitcell.get(unit.getSelectedItemPosition()).get("id");
        q_material=material_list.get(material.getSelectedItemPosition() -1).get("id");
        q_thickness=thickness_list.get(thickness.getSelectedItemPosition() -1).get("id");

        Log.d("q_name",q_name);
        Log.d("q_phone",q_phone);

        Log.d("q_location",q_location);
        Log.d("q_message",q_message);

        Log.d("q_unit",q_unit);
        Log.d("q_material",q_material);
        Log.d("q_thickness",q_thickness);

        Utility.showProgressDialog(this,"Register");
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://shop.example/app/getaquote/send", new com.android.volley.Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                Utility.hideProgressDialog();
                Log.d("register rsponse",response.toString());
                MyToast.show(getApplicationContext(), "Save Quotation", false);
                startActivity(new Intent(Quotation.this, Home.class));
                Quotation.this.finish();

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.hideProgressDialog();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("q_name",q_name);
                params.put("q_email",q_email);
                params.put("q_phone",q_phone);
                params.put("q_location",q_location);
                params.put("q_message",q_message);
                params.put("q_width", q_width);
                params.put("q_height", q_height);
                params.put("q_unit", q_unit);
                params.put("q_thickness",q_thickness);
                params.put("q_material", q_material);
                params.put("q_design_no",q_design_no);
                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part's file name is the current time in milliseconds plus ".png"; a value of
                // 1234 gives "1234.png".
                long imagename = System.currentTimeMillis();
                params.put("q_ref_img", new DataPart(imagename + ".png", imagefile));
                return params;
            }
        };

        //adding the request to volley
        Utility.getRequestQueue(this).add(volleyMultipartRequest);
    }

/**
 * Compresses the bitmap as PNG; PNG is lossless, so Android ignores the quality value 80. A null
 * bitmap throws here, and onActivityResult catches it.
 */
public byte[] getFileDataFromDrawable(Bitmap bitmap) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
    return byteArrayOutputStream.toByteArray();
}
/**
 * Submits the validated form with Retrofit: each text field becomes a form part, the file at
 * picturePath becomes the optional q_ref_img part, and ApiClient's upload call sends them
 * together. On success the user is sent to Home and this screen closes; a failure leaves the form
 * open with a toast.
 */
private void sendToServerData(){

    Utility.showProgressDialog(this,"hello");

    q_name=fname.getText().toString().trim();
    q_phone=mobile.getText().toString().trim();
    q_email=email.getText().toString().trim();
    q_location=location.getText().toString().trim();
    q_message=message.getText().toString().trim();
    q_design_no=design.getText().toString().trim();
    q_height=height.getText().toString().trim();
    q_width=width.getText().toString().trim();
    // These lookups index the lists directly with spinner positions; the submit checks keep the
    // material and thickness positions non-negative and the thickness position inside
    // thickness_list.
    q_unit=unitcell.get(unit.getSelectedItemPosition()).get("id");
    q_material=material_list.get(material.getSelectedItemPosition()).get("id");
    q_thickness=thickness_list.get(thickness.getSelectedItemPosition()).get("id");

    Log.d("q_material",q_material);
    Log.d("q_thickness",q_thickness);
    // Stays null when no image has been chosen, and null is then passed to upload as the image
    // argument.
    MultipartBody.Part file = null;

    if (picturePath != null && !picturePath.equals("")) {

        File file1 = new File(picturePath);


        // OkHttp reads the file from disk when the request body is written, not when this part is
        // built.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file1);
        file = MultipartBody.Part.createFormData("q_ref_img", file1.getName(), requestFile);
    }

    // Each text value becomes a plain part with the multipart form media type; the arguments to
    // upload are positional, so their order must match its parameters.
    RequestBody id11 = RequestBody.create(MultipartBody.FORM, q_name);
    RequestBody id22 = RequestBody.create(MultipartBody.FORM, q_phone);
    RequestBody id33 = RequestBody.create(MultipartBody.FORM, q_email);
    RequestBody id44 = RequestBody.create(MultipartBody.FORM, q_location);
    RequestBody id5 = RequestBody.create(MultipartBody.FORM,q_message);
    RequestBody id6 = RequestBody.create(MultipartBody.FORM, q_design_no);
    RequestBody id7 = RequestBody.create(MultipartBody.FORM, q_height);
    RequestBody id8 = RequestBody.create(MultipartBody.FORM,  q_width);
    RequestBody id9 = RequestBody.create(MultipartBody.FORM,  q_unit);
    RequestBody id10 = RequestBody.create(MultipartBody.FORM,q_material);
    RequestBody id111 = RequestBody.create(MultipartBody.FORM, q_thickness);


    Call<ResponseBody> call = ApiClient.getClient().upload(id11,id22 ,id33, id44,id5,id6,id7,id8,id9,id10,id111, file);
    // On Android, Retrofit runs the call off the main thread and delivers both callbacks on the
    // main thread, so they can touch views and start activities.
    call.enqueue(new retrofit2.Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

            Utility.hideProgressDialog();
            ResponseBody apiResponse = response.body();
            Log.d("response ", String.valueOf(response));
            // A non-2xx HTTP status ends here with a toast, and the form stays filled for another
            // attempt.
            if (!response.isSuccessful()) {
                MyToast.show(getApplicationContext(), "Something went wrong!!!", false);
                return;
            }


            MyToast.show(getApplicationContext(), "Quotation add Sucessfully", false);
            startActivity(new Intent(Quotation.this, Home.class));
            Quotation.this.finish();


        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {

            // Called for network errors or a failure to build or read the request; the toast
            // appends the throwable's message.
            Utility.hideProgressDialog();
            MyToast.show(getApplicationContext(), "No Data Found" + t.getMessage(), false);
            Log.d("Server issue", t.getMessage());
        }
    });

}

}
