/*
 * Covers the registration screen reached through the manifest's launcher, along with
 * RegisterMethods' static validators. fill types valid values in every field and checks the female
 * button, so each test changes one thing to see the form fail. Submitting shows a material dialog
 * whose title tells success or failure. Only success writes the user to preferences and moves on
 * to home.
 */
package com.jalvovik.formapp;

import static com.jalvovik.formapp.Ui.idle;
import static com.jalvovik.formapp.Ui.typeAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Registering from the app's start, and the rules its fields rest on. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private static MainActivity fill(String name, String email) throws Exception {
        // Launched as the launcher would, so these tests break if the manifest names another
        // launcher.
        MainActivity a = (MainActivity) Start.launch();
        typeAll(a, new int[]{R.id.etName, R.id.etDate, R.id.etadd1, R.id.etadd2, R.id.etEmail, R.id.etContact},
                name, "12/05/1990", "House 4", "Market Road", email, "9876543210");
        a.findViewById(R.id.rbfemale).performClick();
        return a;
    }

    private static String dialogTitle(AlertDialog dialog) {
        // The title is a view in the material dialog library's own layout, not AlertDialog's
        // title, so it is read by that library's id.
        TextView title = (TextView) dialog.findViewById(me.drakeet.materialdialog.R.id.title);
        return title.getText().toString();
    }

    @Test
    public void registeringKeepsTheUserAndOpensHome() throws Exception {
        MainActivity a = fill("meera", "meera.k@gmail.com");
        a.findViewById(R.id.btSubmit).performClick();
        idle();
        assertEquals("Congrats!", dialogTitle((AlertDialog) ShadowDialog.getLatestDialog()));
        // The success dialog's positive button saves username, email and contact, starts
        // SecondActivity and finishes registration.
        a.successDialog.getPositiveButton().performClick();

        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals("meera", sh.getString("username", null));
        assertEquals("meera.k@gmail.com", sh.getString("email", null));
        assertEquals("9876543210", sh.getString("contact", null));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void anInvalidFieldShowsItsErrorAndTheFailureDialog() throws Exception {
        // A mail domain outside the accepted one; only the email field gets an error.
        MainActivity a = fill("meera", "meera.k@yahoo.com");
        a.findViewById(R.id.btSubmit).performClick();
        idle();

        assertEquals("Invalid email", ((EditText) a.findViewById(R.id.etEmail)).getError().toString());
        assertNull(((EditText) a.findViewById(R.id.etName)).getError());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry!", dialogTitle(dialog));
        a.failureDialog.getPositiveButton().performClick();
        assertFalse(dialog.isShowing());
        // Failure stores nothing and starts no screen.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).contains("username"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noGenderCheckedFailsTheForm() throws Exception {
        MainActivity a = fill("meera", "meera.k@gmail.com");
        ((android.widget.RadioGroup) a.findViewById(R.id.rg)).clearCheck();
        a.findViewById(R.id.btSubmit).performClick();
        idle();
        assertEquals("Sorry!", dialogTitle((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void nameRules() {
        assertTrue(RegisterMethods.isValidName("meera"));
        // Names must be lowercase letters only: an uppercase letter, a space or a digit each fail.
        assertFalse(RegisterMethods.isValidName("Meera"));
        assertFalse(RegisterMethods.isValidName("meera k"));
        assertFalse(RegisterMethods.isValidName("meera2"));
    }

    @Test
    public void numberRules() {
        assertTrue(RegisterMethods.isValidNumber("9876543210"));
        // Numbers must be digits only: a dash or a leading plus fails.
        assertFalse(RegisterMethods.isValidNumber("98765-43210"));
        assertFalse(RegisterMethods.isValidNumber("+919876543210"));
    }

    @Test
    public void dateOfBirthRules() {
        assertTrue(RegisterMethods.isValidDob("31/12/1990"));
        // Day and month take two digits each, separated by slashes; day 00, day 32 and month 13
        // are rejected.
        assertFalse(RegisterMethods.isValidDob("1/12/1990"));
        assertFalse(RegisterMethods.isValidDob("aa/12/1990"));
        assertFalse(RegisterMethods.isValidDob("00/12/1990"));
        assertFalse(RegisterMethods.isValidDob("32/12/1990"));
        assertFalse(RegisterMethods.isValidDob("12/13/1990"));
        assertFalse(RegisterMethods.isValidDob("12-05-1990"));
        // getYear also sets the static yearflag, 1 for 2005 and 0 for 1990; each flag check must
        // follow its own call, since the next call overwrites it.
        assertEquals(2005, RegisterMethods.getYear("01/01/2005"));
        assertEquals(1, RegisterMethods.yearflag);
        assertEquals(1990, RegisterMethods.getYear("01/01/1990"));
        assertEquals(0, RegisterMethods.yearflag);
    }

    @Test
    public void mailRules() {
        assertTrue(RegisterMethods.isValidMailId("meera.k@gmail.com"));
        // A local part is required, and both the domain and the .com ending are checked.
        assertFalse(RegisterMethods.isValidMailId("@gmail.com"));
        assertFalse(RegisterMethods.isValidMailId("meera.k@gmail.org"));
        assertFalse(RegisterMethods.isValidMailId("meera.k@mail.com"));
    }
}
