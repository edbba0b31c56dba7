/*
 * Robolectric tests of the Home screen. The first test launches the app and waits for Home to fill
 * its product rows from the server, then checks the categories, pager, user name and drawer. The
 * second checks that the one Timer thread a launch starts has ended once Shop.closeAll destroys
 * the screens. closeScreens runs after each test so no screen or timer outlives it.
 */
package com.brirefen.jaalidekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirefen.jaalidekho.Activities.Home;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void closeScreens() {
        Shop.closeAll();
    }

    static LinearLayout row(Activity home, int id) {
        return home.findViewById(id);
    }

    @Test
    public void launcherOpensHomeWithItsRowsFromTheServerAndTheDrawer() throws Exception {
        Activity home = Shop.launch();
        assertTrue(home instanceof Home);
        // The three rows fill in asynchronously from the server, so the test waits until they hold
        // 2, 2 and 3 children, counts set by the server's data.
        Shop.waitFor(() -> row(home, R.id.lay_arts).getChildCount() == 2 && row(home, R.id.lay_spec).getChildCount() == 2
                && row(home, R.id.lay_accesseries).getChildCount() == 3);
        // Rows are joined in the order accessories, arts, spec, which is the order of the expected
        // string below.
        String rows = Shop.texts(home.findViewById(R.id.lay_accesseries)) + Shop.texts(home.findViewById(R.id.lay_arts))
                + Shop.texts(home.findViewById(R.id.lay_spec));
        assertEquals("Partition Screens\nFacade Panels\nWindow Jali\nMughal Patterns\nRajasthani Lattice\n"
                + "Hotel Lobby Facade\nTemple Courtyard Screens\n", rows);
        assertEquals(6, row(home, R.id.lay_Categories).getChildCount());
        assertEquals(4, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("", ((TextView) home.findViewById(R.id.user)).getText().toString());
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertEquals("Logout", drawer.getMenu().findItem(R.id.nav_logout).getTitle().toString());
    }

    /**
     * java.util.Timer names its thread "Timer-" plus a serial number, so this collects every live
     * Timer thread.
     */
    static Set<Thread> timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-"))
                .collect(Collectors.toSet());
    }

    @Test
    public void bannerTimerEndsWithHome() throws Exception {
        // A snapshot before launch lets the set difference keep only the timer this launch
        // started, even if Timer threads from earlier tests are still alive.
        Set<Thread> before = timers();
        Shop.launch();
        Set<Thread> started = timers();
        started.removeAll(before);
        assertEquals(1, started.size());
        Shop.closeAll();
        Thread timer = started.iterator().next();
        // Waits at most two seconds for the timer thread to end after its screen is destroyed,
        // then checks that it has.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
