package com.brirefen.jaalidekho;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirefen.jaalidekho.Common.Preference;
import com.brirefen.jaalidekho.Common.Utility;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Shared by the tests and the start: the shop stand-in, the setting that points the app's hosts
 * at it, opening screens as the app starts them, and waiting on the main looper.
 */
public final class Shop {
    private static ShopServer server;
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Starts the stand-in once and points every HTTP request of the app at it. */
    public static synchronized ShopServer server() throws Exception {
        if (server == null) {
            server = new ShopServer(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
            // The app trusts the stand-in's certificate as a device trusts the shop's.
            System.setProperty("javax.net.ssl.trustStore", Shop.class.getResource("/stand-in-trust.p12").getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            // Retrofit delivers on the main looper only when it finds itself on Dalvik.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform", true, Shop.class.getClassLoader());
            System.setProperty("java.vm.name", vm);
        }
        return server;
    }

    /** Opens the activity the manifest names as the launcher's, as the launcher does. */
    public static Activity launch() throws Exception {
        server();
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        opened.add(Robolectric.buildActivity(screen, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    /**
     * Destroys the screens a test opened, so that what they left running (Home's banner timer)
     * stops rather than posting to the next test's main looper.
     */
    public static void closeAll() {
        Utility.hideProgressDialog();
        for (ActivityController<? extends Activity> screen : opened) {
            screen.close();
        }
        opened.clear();
    }

    /** Waits for the given screen to start another and opens that one. */
    public static Activity next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Taps a drawer item of a drawer screen. */
    public static void drawer(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Types text into a field, replacing what it held. */
    public static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Registers a user on the stand-in and gives back its id. */
    public static String signUp(String name, String mobile, String password) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("https://shop.example/app/account/user/register").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("reg_name=" + name + "&reg_mobile=" + mobile + "&reg_email=user@example.com&reg_pass="
                + password + "&reg_address=Jaipur").getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getString("user_id");
    }

    /** Registers a user and stores it as logged in, as Login does; gives back its id. */
    public static String loggedIn(String name, String mobile) throws Exception {
        server();
        String id = signUp(name, mobile, "secret");
        Preference preference = Preference.getInstance(RuntimeEnvironment.getApplication());
        preference.setLogged(true);
        preference.setID(id);
        preference.setUserName(name);
        return id;
    }

    /** Fails if a request to a path that starts with one of these came in plain HTTP. */
    public static void sentOverTls(String... paths) throws Exception {
        for (String path : paths) {
            assertFalse(path, server().cleartext.stream().anyMatch(sent -> sent.startsWith(path)));
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The texts of the shown views, in screen order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE || view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0)) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
