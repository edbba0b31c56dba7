/*
 * Robolectric tests of the enquiry and quotation forms. Each test starts Home with Shop.launch and
 * taps a tile to reach a form, and Shop.next opens the screen that Home started. Fields are filled
 * with Shop.type, and the submit button is clicked. The test then checks the latest toast and the
 * form the shared ShopServer stored. quotation() opens the Quotation screen and waits for its
 * three spinners to load, and send() fills the remaining fields, submits and checks the stored
 * quotation. The three quotation tests build on these two helpers, and the Media provider that
 * quotation() registers turns a gallery result into a real file path.
 */
package com.brirefen.jaalidekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirefen.jaalidekho.Activities.Enquary;
import com.brirefen.jaalidekho.Activities.Home;
import com.brirefen.jaalidekho.Activities.Quotation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * Runs after every test so the screens a test opened are destroyed, along with anything they
     * left running, before the next test starts on the same main looper.
     */
    @After
    public void closeScreens() {
        Shop.closeAll();
    }

    /**
     * The device's media provider: a picked image's cursor gives the file path in the uri's query,
     * and the camera's output file is scanned as it is.
     */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        /**
         * Whatever uri is asked for, the cursor holds one row whose single value is the uri's
         * "path" query parameter. A projection of other than one column would make addRow throw,
         * since MatrixCursor needs one value per column.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{uri.getQueryParameter("path")});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are not kept: insert gives null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Writes an 8x8 ARGB bitmap as a PNG into the given file and returns that same file, so a test
     * can compare its length with the size the server records.
     */
    static File photo(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void enquiryChecksItsFieldsInOrderThenIsSentAndCleared() throws Exception {
        Activity home = Shop.launch();
        // The layPost tile is the way from Home into the enquiry form.
        home.findViewById(R.id.layPost).performClick();
        // Waits until Home has started an activity, then opens it through Robolectric so the test
        // can drive it.
        Activity enquiry = Shop.next(home);
        assertTrue(enquiry instanceof Enquary);
        // Each row is name, mobile, email, details and the expected toast. In each row only one
        // field is bad, and every field before it is valid, so the toasts show that the checks run
        // in the order name, mobile, email, details. "a@b" fails as an email because it has no
        // domain suffix.
        String[][] forms = {
                {"", "9414", "a@b.in", "x", "Enter Name.."},
                {"Anu", "", "a@b.in", "x", "Enter Mobile Number.."},
                {"Anu", "9414", "a@b", "x", "Enter Valid E-Mail Address.."},
                {"Anu", "9414", "a@b.in", "", "Enter Details.."}};
        // The server is one static instance shared by all tests, so the count before submitting
        // lets get(sent) read the enquiry this test posted, even if earlier tests added others.
        int sent = Shop.server().enquiries.size();
        for (String[] form : forms) {
            Shop.type(enquiry, R.id.input_efn, form[0]);
            Shop.type(enquiry, R.id.input_eM, form[1]);
            Shop.type(enquiry, R.id.input_eE, form[2]);
            Shop.type(enquiry, R.id.input_det, form[3]);
            enquiry.findViewById(R.id.btp).performClick();
            assertEquals(form[4], ShadowToast.getTextOfLatestToast());
        }
        Shop.type(enquiry, R.id.input_det, "Ten stone panels for a courtyard");
        enquiry.findViewById(R.id.btp).performClick();
        AccountTest.toast("Enquiry Successfully Submited");
        // A successful send clears the form, checked here on the first and last fields.
        assertEquals("", ((TextView) enquiry.findViewById(R.id.input_efn)).getText().toString());
        assertEquals("", ((TextView) enquiry.findViewById(R.id.input_det)).getText().toString());
        Map<String, String> stored = Shop.server().enquiries.get(sent);
        // The four stored fields are joined with "|" so that one assertion shows every value when
        // it fails.
        assertEquals("Anu|a@b.in|9414|Ten stone panels for a courtyard",
                stored.get("name") + "|" + stored.get("email") + "|" + stored.get("phone") + "|" + stored.get("details"));
        // Fails if any request whose path starts with /app/enquiry reached the server in plain
        // HTTP rather than through the TLS tunnel.
        Shop.sentOverTls("/app/enquiry");
    }

    /** Quotation from Home's tile, its lists loaded, MDF (2) at 9 mm (22) in meters (3) chosen. */
    static Activity quotation() throws Exception {
        // "media" is MediaStore's authority, so queries on
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI and the uris built on it reach the Media
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
        Activity home = Shop.launch();
        // The layAgent tile opens the quotation form.
        home.findViewById(R.id.layAgent).performClick();
        Activity quotation = Shop.next(home);
        assertTrue(quotation instanceof Quotation);
        // Quotation asks for permissions as it starts. Reading that intent here also removes it
        // from the queue, so later getNextStartedActivityForResult calls get the picker or camera
        // intent.
        assertTrue(shadowOf(quotation).getNextStartedActivityForResult().intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        Spinner material = quotation.findViewById(R.id.sp_one), thickness = quotation.findViewById(R.id.sp_two),
                unit = quotation.findViewById(R.id.sp_six);
        // Waits until all three lists have come from the server. With the first material selected,
        // the thickness list holds two entries, the first being "12 mm".
        Shop.waitFor(() -> material.getCount() == 3 && unit.getCount() == 3 && thickness.getCount() == 2);
        assertEquals("12 mm", thickness.getItemAtPosition(0));
        // Picked as a user picks, which tells the listener once (setSelection(int) tells it twice here).
        material.setSelection(1, false);
        // Choosing material 1 makes the screen fetch that material's thicknesses again. The wait
        // ends when the list's first entry changes from "12 mm" to "6 mm".
        Shop.waitFor(() -> "6 mm".equals(thickness.getItemAtPosition(0)));
        thickness.setSelection(1);
        unit.setSelection(2);
        return quotation;
    }

    static Map<String, String> send(Activity quotation) throws Exception {
        // The count before sending makes get(sent) return this quotation. The mobile field is not
        // typed here, so the caller must already have put a valid 10-digit number in input_M.
        int sent = Shop.server().quotations.size();
        Shop.type(quotation, R.id.input_fn, "Rohan");
        Shop.type(quotation, R.id.input_p, "Jodhpur");
        Shop.type(quotation, R.id.input_address, "A facade of 40 panels");
        quotation.findViewById(R.id.btprocessnext).performClick();
        AccountTest.toast("Quotation add Sucessfully");
        // After a successful send the form starts Home.
        assertTrue(Shop.next(quotation) instanceof Home);
        Map<String, String> stored = Shop.server().quotations.get(sent);
        // The last three values, 2, 22 and 3, are the ids of the material, thickness and unit
        // chosen in quotation().
        assertEquals("Rohan|9414200001|Jodhpur|A facade of 40 panels|2|22|3", stored.get("q_name") + "|"
                + stored.get("q_phone") + "|" + stored.get("q_location") + "|" + stored.get("q_message") + "|"
                + stored.get("q_material") + "|" + stored.get("q_thickness") + "|" + stored.get("q_unit"));
        Shop.sentOverTls("/app/getaquote/send");
        return stored;
    }

    @Test
    public void quotationChecksItsFieldsAndSendsTheGalleryImage() throws Exception {
        Activity quotation = quotation();
        // Each row is mobile, name, location and the expected toast. Both 5 and 11 digits are
        // rejected, so only a 10-digit number passes. The message field is never typed in the
        // loop, so the last, otherwise valid, row ends on "Enter Message". The loop also leaves
        // "9414200001" in input_M, which send() relies on.
        String[][] forms = {{"94142", "Rohan", "Jodhpur", "Enter Mobile Number.."}, {"94142000011", "Rohan", "Jodhpur", "Enter Mobile Number.."},
                {"9414200001", "", "Jodhpur", "Enter Name.."}, {"9414200001", "Rohan", "", "Enter Location"},
                {"9414200001", "Rohan", "Jodhpur", "Enter Message"}};
        for (String[] form : forms) {
            Shop.type(quotation, R.id.input_M, form[0]);
            Shop.type(quotation, R.id.input_fn, form[1]);
            Shop.type(quotation, R.id.input_p, form[2]);
            quotation.findViewById(R.id.btprocessnext).performClick();
            assertEquals(form[3], ShadowToast.getTextOfLatestToast());
        }

        File picked = photo(File.createTempFile("jali", ".png"));
        quotation.findViewById(R.id.add).performClick();
        // The add button shows a dialog, and its gallary button starts a pick intent for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallary).performClick();
        Intent pick = shadowOf(quotation).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Builds a uri under the media authority that carries the temp file's path as a query
        // parameter, which Media.query hands back as the image's row.
        Uri image = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("path", picked.getPath()).build();
        // Delivers the pick result as though the user had chosen that image.
        shadowOf(quotation).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Map<String, String> stored = send(quotation);
        // The server records a multipart file part as its file name, plus its byte count under the
        // part name with "_size" appended. So both must match the picked file.
        assertEquals(picked.getName(), stored.get("q_ref_img"));
        assertEquals(String.valueOf(picked.length()), stored.get("q_ref_img_size"));
    }

    @Test
    public void quotationSendsThePhotoFromTheCamera() throws Exception {
        Activity quotation = quotation();
        Shop.type(quotation, R.id.input_M, "9414200001");
        quotation.findViewById(R.id.add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(quotation).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera result carries no data (null below), so the photo is written beforehand to
        // temp.jpg in external storage, the file whose name and size the test expects to be sent.
        File taken = photo(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        shadowOf(quotation).receiveResult(capture, Activity.RESULT_OK, null);
        Map<String, String> stored = send(quotation);
        assertEquals("temp.jpg", stored.get("q_ref_img"));
        assertEquals(String.valueOf(taken.length()), stored.get("q_ref_img_size"));
    }

    @Test
    public void quotationSaysSoWhenTheServerFailsOrTheThicknessesAreMissing() throws Exception {
        Activity quotation = quotation();
        Shop.type(quotation, R.id.input_M, "9414200001");
        Shop.type(quotation, R.id.input_fn, "Rohan");
        Shop.type(quotation, R.id.input_p, "Jodhpur");
        Shop.type(quotation, R.id.input_address, "A facade of 40 panels");
        int sent = Shop.server().quotations.size();
        // While down is set, the server answers every request with 503.
        Shop.server().down = true;
        try {
            quotation.findViewById(R.id.btprocessnext).performClick();
            // The submit fails against the down server and shows the generic error toast.
            AccountTest.toast("Something went wrong!!!");
            ((Spinner) quotation.findViewById(R.id.sp_one)).setSelection(2, false);
            AccountTest.toast("Connection Time Out Error Try Again !!");
            // Without a loaded thickness, the form stops before sending and asks for all three
            // selections.
            quotation.findViewById(R.id.btprocessnext).performClick();
            assertEquals("Select Material, Thickness and Unit", ShadowToast.getTextOfLatestToast());
        } finally {
            // Reset in finally because the server is shared: a failed assertion would otherwise
            // leave every later test facing 503 answers.
            Shop.server().down = false;
        }
        // The form stays open, and the server stored no quotation.
        assertFalse(quotation.isFinishing());
        assertEquals(sent, Shop.server().quotations.size());
    }
}
