/*
 * Robolectric tests of browsing: Home's accessories, arts and project rows, the product grids they
 * open, and the description screen with its zoom overlay. They also cover the architects list, the
 * concepts grid and the error toast for an unknown product id. home, grid and details wait until
 * data has filled a row, a RecyclerView or the description name; CartTest reuses home and details.
 */
package com.brirefen.jaalidekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirefen.jaalidekho.Activities.Category2Activity;
import com.brirefen.jaalidekho.Activities.CategoryActivity;
import com.brirefen.jaalidekho.Activities.Concepts;
import com.brirefen.jaalidekho.Activities.Description;
import com.brirefen.jaalidekho.Activities.FindArchitect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @After
    public void closeScreens() {
        Shop.closeAll();
    }

    /** Home once its row is filled from the server. */
    static Activity home(int row, int tiles) throws Exception {
        Activity home = Shop.launch();
        // Waits for an exact tile count, so a row with any other number of tiles keeps it waiting.
        Shop.waitFor(() -> ((LinearLayout) home.findViewById(row)).getChildCount() == tiles);
        return home;
    }

    static RecyclerView grid(Activity screen, int id, int items) throws Exception {
        RecyclerView grid = screen.findViewById(id);
        // The adapter, its item count and the laid-out children must all match, because callers
        // read children by index right afterwards.
        Shop.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == items
                && grid.getChildCount() == items);
        return grid;
    }

    static Activity details(Activity from) throws Exception {
        Activity description = Shop.next(from);
        assertTrue(description instanceof Description);
        // A filled name field is the sign that the product reply is on screen.
        Shop.waitFor(() -> ((TextView) description.findViewById(R.id.pname)).length() > 0);
        return description;
    }

    @Test
    public void categoryTileShowsItsProductsAndAProductItsDetailsAndZoom() throws Exception {
        // The first of three tiles in the lay_accesseries row opens Category2Activity.
        Activity home = home(R.id.lay_accesseries, 3);
        ((LinearLayout) home.findViewById(R.id.lay_accesseries)).getChildAt(0).performClick();
        Activity products = Shop.next(home);
        assertTrue(products instanceof Category2Activity);
        RecyclerView grid = grid(products, R.id.rc2, 2);
        // The expected text lists each shown string in screen order, each followed by a newline.
        assertEquals("Floral WPC Panel\nHexagon WPC Screen\n", Shop.texts(grid));

        grid.getChildAt(1).performClick();
        // The second product opens a description showing its name, category, description text and
        // the add button label.
        Activity description = details(products);
        assertEquals("Hexagon WPC Screen\nPartition Screens\nHexagonal cut-outs in a light WPC board, for room dividers.\n"
                + "Add to cart\n", Shop.texts((View) description.findViewById(R.id.pname).getParent()));
        ImageView image = description.findViewById(R.id.pimg);
        // The image is clicked only once it has a drawable.
        Shop.waitFor(() -> image.getDrawable() != null);
        View zoom = description.findViewById(R.id.layzoom);
        // Tapping the image shows the layzoom overlay, which loads its own zoom image; close hides
        // it with GONE rather than INVISIBLE.
        image.performClick();
        assertEquals(View.VISIBLE, zoom.getVisibility());
        Shop.waitFor(() -> ((ImageView) description.findViewById(R.id.zoom)).getDrawable() != null);
        description.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, zoom.getVisibility());
    }

    @Test
    public void artsTileShowsItsProducts() throws Exception {
        Activity home = home(R.id.lay_arts, 2);
        ((LinearLayout) home.findViewById(R.id.lay_arts)).getChildAt(1).performClick();
        Activity products = Shop.next(home);
        assertTrue(products instanceof CategoryActivity);
        assertEquals("Haveli Lattice\n", Shop.texts(grid(products, R.id.rc1, 1)));
    }

    @Test
    public void projectTileOpensItsDetails() throws Exception {
        Activity home = home(R.id.lay_spec, 2);
        ((LinearLayout) home.findViewById(R.id.lay_spec)).getChildAt(0).performClick();
        Activity description = details(home);
        assertEquals("Hotel Lobby Facade", ((TextView) description.findViewById(R.id.pname)).getText().toString());
        // For a project, the price field holds the category name instead of a price.
        assertEquals("Projects", ((TextView) description.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void unknownProductShowsTheServersError() throws Exception {
        Shop.server();
        // Opens Description straight from an intent, with a pid the test server has no product
        // for.
        Shop.open(new Intent(RuntimeEnvironment.getApplication(), Description.class).putExtra("pid", "999"));
        Shop.waitFor(() -> "data error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void architectsTileListsArchitectsWithTheirHtmlDescriptions() throws Exception {
        Activity home = Shop.launch();
        home.findViewById(R.id.layPostproduct).performClick();
        Activity architects = Shop.next(home);
        assertTrue(architects instanceof FindArchitect);
        // Each architect shows a title line, then its description as plain text.
        assertEquals("Studio Chhaya\nResidential facades in Jaipur and Delhi.\n"
                + "Aangan Architects\nCourtyard homes and temple restorations.\n", Shop.texts(grid(architects, R.id.rc3, 2)));
    }

    @Test
    public void conceptsTileShowsTheGridAndTheZoomOverlay() throws Exception {
        Activity home = Shop.launch();
        home.findViewById(R.id.layRegisterCO).performClick();
        Activity concepts = Shop.next(home);
        assertTrue(concepts instanceof Concepts);
        RecyclerView grid = grid(concepts, R.id.rc4, 4);
        assertEquals("Light and Shadow\nGreen Balcony\nStairwell Screen\nCourtyard Sketch\n", Shop.texts(grid));
        View zoom = concepts.findViewById(R.id.layzoom);
        // The overlay starts hidden, a tapped concept shows it, and close hides it again.
        assertEquals(View.GONE, zoom.getVisibility());
        grid.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, zoom.getVisibility());
        concepts.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, zoom.getVisibility());
    }
}
