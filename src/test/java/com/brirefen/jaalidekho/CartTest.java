/*
 * Robolectric tests of the cart. They cover adding a project from its description screen, the
 * logged-out paths to Login, and listing and removing items through Home's action-bar icon. They
 * also check that opening the cart screen again starts no new Volley dispatcher threads. project
 * and cart reach those screens, homeWithCount waits until Home's badge shows a given count, and
 * dispatchers counts live NetworkDispatcher threads.
 */
package com.brirefen.jaalidekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirefen.jaalidekho.Activities.Login;
import com.brirefen.jaalidekho.Activities.MyCart;
import com.android.volley.NetworkDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @After
    public void closeScreens() {
        Shop.closeAll();
    }

    /** Description of the first project, opened from Home's project row. */
    static Activity project() throws Exception {
        // Waits until both tiles of the project row are present before clicking the first one.
        Activity home = CatalogTest.home(R.id.lay_spec, 2);
        ((LinearLayout) home.findViewById(R.id.lay_spec)).getChildAt(0).performClick();
        return CatalogTest.details(home);
    }

    static RecyclerView cart(Activity from) throws Exception {
        Activity cart = Shop.next(from);
        assertTrue(cart instanceof MyCart);
        RecyclerView items = cart.findViewById(R.id.rc6);
        // Waits for both the adapter's count and laid-out rows, because callers read getChildAt(0)
        // right afterwards.
        Shop.waitFor(() -> items.getAdapter().getItemCount() > 0 && items.getChildCount() > 0);
        return items;
    }

    /** Home's action-bar cart count once the server's answer shows. */
    static Activity homeWithCount(String count) throws Exception {
        Activity home = Shop.launch();
        Shop.waitFor(() -> count.equals(((TextView) home.findViewById(R.id.cartitems)).getText().toString()));
        return home;
    }

    @Test
    public void addToCartAddsOnceThenSaysItIsAlreadyThere() throws Exception {
        Shop.loggedIn("Nila", "9414100001");
        Activity description = project();
        description.findViewById(R.id.addtocartbutton).performClick();
        AccountTest.toast("Add to cart Successfully..");
        // A successful add opens MyCart, whose first row is this project.
        assertEquals("Hotel Lobby Facade", ((TextView) cart(description).getChildAt(0).findViewById(R.id.offerName)).getText().toString());
        // Back on the same description screen, a second add of that project is refused.
        description.findViewById(R.id.addtocartbutton).performClick();
        AccountTest.toast("Item already added !!!");
    }

    @Test
    public void addToCartWhenLoggedOutOpensLogin() throws Exception {
        Activity description = project();
        description.findViewById(R.id.addtocartbutton).performClick();
        // With no user logged in, adding to cart opens Login instead.
        assertTrue(Shop.next(description) instanceof Login);
    }

    @Test
    public void cartIconListsTheItemsAndTheRemoveIconRemovesOne() throws Exception {
        Shop.loggedIn("Ravi", "9414100002");
        Activity description = project();
        description.findViewById(R.id.addtocartbutton).performClick();
        // Steps past the MyCart screen that the add opened.
        Shop.next(description);
        Activity home = homeWithCount("1");
        // With a user logged in, the number's parent row also shows the cart label and count;
        // logged out, it shows only the number.
        assertEquals("9000000000\nCart\n1\n", Shop.texts((View) home.findViewById(R.id.num).getParent()));
        home.findViewById(R.id.menu).performClick();
        RecyclerView items = cart(home);
        assertTrue(Shop.texts(items.getChildAt(0)).endsWith("Remove\n"));
        items.getChildAt(0).findViewById(R.id.removetocart).performClick();
        AccountTest.toast("Item Removed Successfully..");
        // Removal updates the open list in place rather than opening a new screen.
        assertEquals(0, items.getAdapter().getItemCount());
        // A fresh Home then shows a count of zero.
        homeWithCount("0");
        Shop.sentOverTls("/app/account/cart");
    }

    @Test
    public void cartWhenLoggedOutGoesToLoginOrSaysSo() throws Exception {
        Activity home = Shop.launch();
        assertEquals("9000000000\n", Shop.texts((View) home.findViewById(R.id.num).getParent()));
        home.findViewById(R.id.menu).performClick();
        // With no user logged in, the action-bar icon only shows a toast, while the drawer's cart
        // entry opens Login.
        assertEquals("You are not Logged in!!!", ShadowToast.getTextOfLatestToast());
        Shop.drawer(home, R.id.nav_cart);
        assertTrue(Shop.next(home) instanceof Login);
    }

    static long dispatchers() {
        // Counts every live thread in the JVM that is a Volley NetworkDispatcher.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void drawerScreensShareOneSetOfRequestThreads() throws Exception {
        Shop.loggedIn("Asha", "9414100003");
        Activity home = homeWithCount("0");
        // Taken once Home has loaded; opening the cart three more times must leave this count
        // unchanged.
        long threads = dispatchers();
        for (int i = 0; i < 3; i++) {
            Shop.drawer(home, R.id.nav_cart);
            assertTrue(Shop.next(home) instanceof MyCart);
        }
        assertEquals(threads, dispatchers());
    }
}
