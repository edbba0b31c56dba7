package com.brirefen.jaalidekho;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the launcher activity against the shop stand-in, lets its first requests
 * settle and prints what the screen shows. Run by name: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity screen = Shop.launch();
        long end = System.currentTimeMillis() + 3000;
        Shop.waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.print(Shop.texts(screen.getWindow().getDecorView()));
    }
}
