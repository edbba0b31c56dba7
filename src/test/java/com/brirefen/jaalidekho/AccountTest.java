/*
 * Robolectric tests of the account flows: sign-up with field checks and OTP verification, log-in,
 * forgotten password, profile, logout and the first-launch flag. Each test drives screens through
 * the Shop helper, clicking views and reading the latest toast. It then checks the stored
 * Preference values and calls Shop.sentOverTls with the server paths that flow used. The toast
 * helper is also used by CartTest.
 */
package com.brirefen.jaalidekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.brirefen.jaalidekho.Activities.Home;
import com.brirefen.jaalidekho.Activities.Login;
import com.brirefen.jaalidekho.Activities.Otp;
import com.brirefen.jaalidekho.Activities.SignUp;
import com.brirefen.jaalidekho.Activities.UserProfile;
import com.brirefen.jaalidekho.Common.PrefManager;
import com.brirefen.jaalidekho.Common.Preference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void closeScreens() {
        // JUnit runs this after every test, whether it passed or failed.
        Shop.closeAll();
    }

    static Preference preference() {
        return Preference.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Home, then the drawer's My account, which opens Login for a logged-out user. */
    static Activity login() throws Exception {
        Activity home = Shop.launch();
        // When a user is logged in, the same drawer entry opens UserProfile instead, as
        // profileShowsAndStoresTheUsersDetails checks.
        Shop.drawer(home, R.id.nav_enquiry);
        Activity login = Shop.next(home);
        assertTrue(login instanceof Login);
        return login;
    }

    static void toast(String expected) throws InterruptedException {
        // Polls for toasts that appear only after later work. Only the latest toast is compared,
        // so an earlier toast with the same text would also satisfy it.
        Shop.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void signUpForm(Activity signUp, String name, String mobile, String email, String password, String address) {
        Shop.type(signUp, R.id.input_fn, name);
        Shop.type(signUp, R.id.input_M, mobile);
        Shop.type(signUp, R.id.input_E, email);
        Shop.type(signUp, R.id.input_p, password);
        Shop.type(signUp, R.id.input_address, address);
        // All five fields are typed before each click, so every row fully replaces the previous
        // attempt's input.
        signUp.findViewById(R.id.btprocessnext).performClick();
    }

    @Test
    public void signUpChecksItsFieldsInOrderThenRegistersAndVerifiesThePhoneByOtp() throws Exception {
        Activity login = login();
        login.findViewById(R.id.bt_log).performClick();
        Activity signUp = Shop.next(login);
        assertTrue(signUp instanceof SignUp);
        // Each row holds name, mobile, email, password, address and the expected toast. The rows
        // fix one field at a time, so each toast names the first failing check. For example, the
        // third row's 11-digit mobile still fails the mobile check after the 5-digit one did.
        String[][] wrong = {
                {"", "98290", "bad", "12", "", "Enter Name.."},
                {"Meera", "98290", "bad", "12", "", "Enter Mobile Number.."},
                {"Meera", "98290111222", "bad", "12", "", "Enter Mobile Number.."},
                {"Meera", "9829011122", "meera@example", "12", "", "Enter Valid E-Mail Address.."},
                {"Meera", "9829011122", "meera@example.com", "123", "", "Password must contains minimum 4 characters"},
                {"Meera", "9829011122", "meera@example.com", "1234", "", "Enter Address.."}};
        for (String[] form : wrong) {
            signUpForm(signUp, form[0], form[1], form[2], form[3], form[4]);
            assertEquals(form[5], ShadowToast.getTextOfLatestToast());
            // A rejected form must not start any screen.
            assertNull(shadowOf(signUp).getNextStartedActivity());
        }
        signUpForm(signUp, "Meera", "9829011122", "meera@example.com", "1234", "Udaipur");
        toast("Successfully Register");
        // The id stored at registration is needed later to ask the test server for this user's
        // code.
        String id = preference().getID();
        // Registering alone already sets the logged-in flag.
        assertTrue(preference().getLogged());

        // After registering, a Login screen opens with the OTP prompt dialog, whose btn2 leads to
        // the Otp screen.
        Activity verify = Shop.next(signUp);
        assertTrue(verify instanceof Login);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        assertTrue(otpDialog.isShowing());
        otpDialog.findViewById(R.id.btn2).performClick();
        Activity otp = Shop.next(verify);
        assertTrue(otp instanceof Otp);
        otp.findViewById(R.id.ct).performClick();
        // An empty code is rejected at once, so no wait is needed.
        assertEquals("Enter otp !!!.", ShadowToast.getTextOfLatestToast());
        String code = Shop.server().otpFor(id);
        // Picks a code that must differ from the real one: 1111 when the real code is 0000,
        // otherwise 0000.
        Shop.type(otp, R.id.otp_edittext, code.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.ct).performClick();
        toast("invalid otp!!!");
        Shop.type(otp, R.id.otp_edittext, code);
        otp.findViewById(R.id.ct).performClick();
        Activity home = Shop.next(otp);
        assertTrue(home instanceof Home);
        // Home greets the user by the name given at sign-up.
        assertEquals("Welcome Meera", ((TextView) home.findViewById(R.id.user)).getText().toString());
        Shop.sentOverTls("/app/account/user/register", "/app/account/user/sendotp", "/app/account/user/checkotp");

        // The first Login screen is still open; signing up again with the same mobile must be
        // refused.
        login.findViewById(R.id.bt_log).performClick();
        Activity again = Shop.next(login);
        signUpForm(again, "Meera", "9829011122", "meera@example.com", "1234", "Udaipur");
        toast("Phone number already registered !!!");
    }

    @Test
    public void logInChecksItsFieldsAndGreetsTheUserOnHome() throws Exception {
        Shop.server();
        Shop.signUp("Kabir", "9414000001", "jharokha");
        Activity login = login();
        // Each row holds mobile, password and the expected toast; the expected text is matched
        // exactly, spacing included.
        String[][] tries = {{"94140", "jharokha", "Enter  Valid Mobile Number"}, {"9414000001", "", "Enter Password"}};
        for (String[] form : tries) {
            Shop.type(login, R.id.input_name, form[0]);
            Shop.type(login, R.id.input_pass, form[1]);
            login.findViewById(R.id.tvSignUp).performClick();
            assertEquals(form[2], ShadowToast.getTextOfLatestToast());
        }
        // The mobile field still holds the valid number from the last row, so only the password is
        // wrong here.
        Shop.type(login, R.id.input_pass, "jaali");
        login.findViewById(R.id.tvSignUp).performClick();
        toast("Username password is incorrect!!!");
        // A failed log-in must leave the stored logged-in flag false.
        assertFalse(preference().getLogged());

        Shop.type(login, R.id.input_pass, "jharokha");
        login.findViewById(R.id.tvSignUp).performClick();
        toast("Log in Successfully..");
        Activity home = Shop.next(login);
        assertEquals("Welcome Kabir", ((TextView) home.findViewById(R.id.user)).getText().toString());
        Shop.sentOverTls("/app/account/user/login");
    }

    @Test
    public void forgotPasswordAsksForARegisteredMobile() throws Exception {
        Shop.server();
        Shop.signUp("Ira", "9414000002", "chhatri");
        Activity login = login();
        login.findViewById(R.id.tvForgetPass).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        EditText mobile = forgot.findViewById(R.id.et_mobfund);
        forgot.findViewById(R.id.trans_fund).performClick();
        // An empty field is rejected at once, so this toast is read without waiting.
        assertEquals("Enter Registered Mobile Number..", ShadowToast.getTextOfLatestToast());
        mobile.setText("9414000999");
        forgot.findViewById(R.id.trans_fund).performClick();
        toast("Phone field is incorrect!!!");
        mobile.setText("9414000002");
        forgot.findViewById(R.id.trans_fund).performClick();
        // A registered number ends on a fresh Login screen.
        assertTrue(Shop.next(login) instanceof Login);
        Shop.sentOverTls("/app/account/user/forgot");
    }

    @Test
    public void profileShowsAndStoresTheUsersDetails() throws Exception {
        // With a user already stored as logged in, the drawer entry opens the profile instead of
        // Login.
        Shop.loggedIn("Tara", "9414000003");
        Activity home = Shop.launch();
        Shop.drawer(home, R.id.nav_enquiry);
        Activity profile = Shop.next(home);
        assertTrue(profile instanceof UserProfile);
        TextView created = profile.findViewById(R.id.registrationno);
        // Waits on the field later compared with getCreated, as the sign that the profile reply is
        // on screen.
        Shop.waitFor(() -> created.length() > 0);
        assertEquals("Tara", ((TextView) profile.findViewById(R.id.doctor_name)).getText().toString());
        assertEquals("9414000003", ((TextView) profile.findViewById(R.id.contect1)).getText().toString());
        assertEquals("user@example.com", ((TextView) profile.findViewById(R.id.contect2)).getText().toString());
        assertEquals("Jaipur", ((TextView) profile.findViewById(R.id.contect3)).getText().toString());
        // Besides being shown, the profile reply is copied into Preference.
        assertEquals("9414000003", preference().getMobile());
        assertEquals("user@example.com", preference().getEmail());
        assertEquals("Jaipur", preference().getAddress());
        assertEquals(created.getText().toString(), preference().getCreated());
        Shop.sentOverTls("/app/account/user/profile");
    }

    @Test
    public void logoutClearsTheStoredUserAndOpensLogin() throws Exception {
        Shop.loggedIn("Dev", "9414000004");
        Activity home = Shop.launch();
        Shop.drawer(home, R.id.nav_logout);
        // Logout clears the flag, the id and the name, opens Login and finishes Home so that back
        // cannot return to it.
        assertFalse(preference().getLogged());
        assertNull(preference().getID());
        assertNull(preference().getUserName());
        assertTrue(Shop.next(home) instanceof Login);
        assertTrue(home.isFinishing());
    }

    @Test
    public void firstLaunchIsTrueUntilSetFalse() {
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        assertTrue(prefManager.isFirstTimeLaunch());
        prefManager.setFirstTimeLaunch(false);
        // A new PrefManager reads the flag back, which shows the value was stored rather than held
        // in the first object.
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
    }
}
