/*
 * Robolectric tests of Home's drawer and header actions: web pages opened in WebsComman, the share
 * chooser, and dialing the shown number. They also check that back closes an open drawer and that
 * Home exits only on a second press. pageOf reads the URL that the opened WebsComman last loaded.
 */
package com.brirefen.jaalidekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.brirefen.jaalidekho.Activities.WebsComman;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @After
    public void closeScreens() {
        Shop.closeAll();
    }

    static String pageOf(Activity from) throws Exception {
        Activity page = Shop.next(from);
        assertTrue(page instanceof WebsComman);
        ViewGroup content = page.findViewById(android.R.id.content);
        // WebsComman sets a bare WebView as its content, so the WebView is child 0 of
        // android.R.id.content.
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void infoPageAndJaliTileOpenTheirWebPages() throws Exception {
        Activity home = Shop.launch();
        Shop.drawer(home, R.id.nav_faq);
        // The info entry and the fourth tile of lay_Categories each open WebsComman with its own
        // page address.
        assertEquals("http://shop.example/pages/page.php?id=43", pageOf(home));
        ((LinearLayout) home.findViewById(R.id.lay_Categories)).getChildAt(3).performClick();
        assertEquals("http://shop.example/jalide/jali.php?id=50", pageOf(home));
    }

    @Test
    public void shareOffersTheStoreLinkAsText() throws Exception {
        Activity home = Shop.launch();
        Shop.drawer(home, R.id.nav_share);
        // Share starts a chooser that wraps a text/plain send intent whose text is the app's store
        // page.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.brirefen.jaalidekho", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tappingTheNumberDialsIt() throws Exception {
        Activity home = Shop.launch();
        home.findViewById(R.id.num).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // places the call.
        assertEquals("tel:9000000000", dial.getDataString());
    }

    @Test
    public void backClosesAnOpenDrawer() throws Exception {
        Activity home = Shop.launch();
        home.findViewById(R.id.layPostproduct).performClick();
        Activity architects = Shop.next(home);
        DrawerLayout drawer = architects.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        architects.onBackPressed();
        // The drawer slides shut over the next frames, each of which settles it further.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Back only closed the drawer; the screen itself stays open.
        assertFalse(architects.isFinishing());
    }

    @Test
    public void homeLeavesOnlyOnASecondBackWithinTwoSeconds() throws Exception {
        Activity home = Shop.launch();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2.1 seconds passes the two-second window, so the next press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // A press right after the previous one, inside the window, finishes Home.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
