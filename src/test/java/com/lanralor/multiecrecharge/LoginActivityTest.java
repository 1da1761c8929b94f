/*
 * Runs the login screen against the portal. submit types a mobile number, PIN and remember-me
 * choice and presses Login; open then builds whichever screen the login started. A successful
 * login saves the user's details in default shared preferences, starts the home for the user type
 * and finishes the login screen, while failures keep it open. With remember-me set, a later login
 * screen forwards straight to the home until logout clears the flag.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import portal.Portal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login (issue 7 part 4): the launcher signs in against the portal and opens the home screen of the user's type. */
public class LoginActivityTest extends PortalTestBase {
    /**
     * The latest login screen built by submit; tests inspect what it started and whether it is
     * finishing.
     */
    private LoginActivity login;

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Starts the login screen, fills it as a user would and presses Login. */
    private void submit(String mobile, String pin, boolean remember) {
        // A new LoginActivity on each call, so repeated submits in one test share no view state.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtmobileno)).setText(mobile);
        ((EditText) login.findViewById(R.id.edtpin)).setText(pin);
        ((CheckBox) login.findViewById(R.id.chkrememberme)).setChecked(remember);
        // Cleared before the click, so getTextOfLatestToast reflects only this submission.
        ShadowToast.reset();
        login.findViewById(R.id.btnlogin).performClick();
        settle();
    }

    private static Activity open(Intent i) throws Exception {
        // Builds the class the intent names and hands it the intent, so the screen sees any extras
        // the login added.
        Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                .setup().get();
        settle();
        return a;
    }

    @Test
    public void rightPinOpensTheHomeOfEachUserTypeWithItsBalance() throws Exception {
        // Columns: mobile, PIN, expected home class, header balance, user type and display name.
        String[][] users = { { "9000000001", "1111", HomeScreenActivity.class.getName(), "₹ 1500", "Dealer", "Ravi Kumar" },
                { "9000000002", "2222", DistributorScreenActivity.class.getName(), "₹ 5000", "Distributor", "Dinesh Rao" },
                { "9000000003", "3333", FOSScreenActivity.class.getName(), "₹ 800", "FOS", "Suresh Patil" } };
        for (String[] u : users) {
            submit(u[0], u[1], false);
            Intent home = shadowOf(login).getNextStartedActivity();
            assertEquals(u[2], home.getComponent().getClassName());
            assertTrue(login.isFinishing());
            // The home screen reads the stored mobile, PIN, user type and name for its header and
            // requests.
            assertEquals(u[0], prefs().getString("username", ""));
            assertEquals(u[1], prefs().getString("pin", ""));
            assertEquals(u[4], prefs().getString("ut_type", ""));
            assertEquals(u[5], prefs().getString("un_name", ""));
            Activity a = open(home);
            assertEquals(u[3], ((TextView) a.findViewById(R.id.balancetext)).getText().toString());
            assertEquals(u[4], ((TextView) a.findViewById(R.id.usertypetext)).getText().toString());
        }
    }

    @Test
    public void wrongPinShowsThePortalMessageAndStays() {
        submit("9000000001", "9999", true);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Info", ((TextView) d.findViewById(R.id.textViewtitle1)).getText().toString());
        // The dialog shows the portal's own failure text rather than a message of the app's.
        assertEquals(Portal.FAIL, ((TextView) d.findViewById(R.id.textViewmsg1)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // Nothing is saved, even with remember-me checked.
        assertEquals("", prefs().getString("username", ""));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        // An empty mobile and an empty PIN are each refused by a toast before any request, so no
        // dialog or screen follows.
        submit("", "1111", false);
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
        submit("9000000001", "", false);
        assertEquals("Invalid PIN.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeSkipsTheLoginScreenUntilLogout() throws Exception {
        submit("9000000001", "1111", false);
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Without remember-me, a later login screen still shows its form and starts nothing.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(again.findViewById(R.id.edtmobileno));
        assertNull(shadowOf(again).getNextStartedActivity());

        submit("9000000001", "1111", true);
        Activity home = open(shadowOf(login).getNextStartedActivity());
        again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With remember-me, the next login screen finishes without showing its form, so its fields
        // are absent, and it starts the saved user's home.
        assertTrue(again.isFinishing());
        assertNull(again.findViewById(R.id.edtmobileno));
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.imagemenu).performClick();
        GridView menu = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridviewfloat);
        // Logout is the last side-menu entry.
        int logout = menu.getCount() - 1;
        menu.performItemClick(menu.getAdapter().getView(logout, null, menu), logout, logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The default is true, so only an explicit false written at logout passes.
        assertFalse(prefs().getBoolean("rememberme", true));
        again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(again.findViewById(R.id.edtmobileno));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
