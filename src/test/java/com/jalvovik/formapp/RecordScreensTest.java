/*
 * Drives the record screens under Robolectric: the home menu and drawer, the head and member
 * forms, the list, detail and edit views, the status screen, and the drawer's help, share and rate
 * rows. Each test starts with a registered user in the default shared preferences and an open
 * DbHelp. It seeds heads and members through the same DbHelp calls the forms use, then opens a
 * screen directly or follows Ui.next from the screen that started it. Results are read back from
 * the database and preferences as well as from the views, so a screen that shows a value it never
 * stored fails.
 */
package com.jalvovik.formapp;

import static com.jalvovik.formapp.Ui.idle;
import static com.jalvovik.formapp.Ui.next;
import static com.jalvovik.formapp.Ui.snackbar;
import static com.jalvovik.formapp.Ui.tapDrawerRow;
import static com.jalvovik.formapp.Ui.text;
import static com.jalvovik.formapp.Ui.typeAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The record screens, each run from the screen that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {
    private Application app;
    private SharedPreferences sh;
    private DbHelp db;

    @Before
    public void user() {
        app = RuntimeEnvironment.getApplication();
        sh = PreferenceManager.getDefaultSharedPreferences(app);
        // The three keys that registration writes; home reads name and email for the drawer
        // header, and the head form stores the username with each head.
        sh.edit().putString("username", "meera").putString("email", "meera.k@gmail.com")
                .putString("contact", "9876543210").commit();
        // The asserted ids, such as 3 for the third head, rely on each test starting from an empty
        // database.
        db = new DbHelp(app).open();
    }

    private SecondActivity home() {
        return Robolectric.buildActivity(SecondActivity.class).setup().get();
    }

    /** Two heads as FormActivity saves them; the first has two members. Returns their ids. */
    private int[] twoHeads() {
        // getKey read right after save gives that head's id; the second getKey comes after two
        // member saves and is still taken as the second head's id, so the helper relies on getKey
        // following heads only.
        db.save("ravi", "O+", "52", "gopal", "01/02/1970", "meera", "false");
        int first = db.getKey();
        db.save("anil", "B+", "40", "mohan", "03/04/1983", "meera", "false");
        db.saveFamily(first, "lata", "wife", "05/06/1972", "A+", "50", "false");
        db.saveFamily(first, "arun", "son", "07/08/1999", "O+", "23", "false");
        return new int[]{first, db.getKey()};
    }

    private static EditText field(android.app.Activity a, int index) {
        // The detail screens lay out l1 as label/field pairs: for data index i, child 2*i is the
        // label and child 2*i+1 the field, so index 2 reads children 4 and 5.
        return (EditText) ((LinearLayout) a.findViewById(R.id.l1)).getChildAt(2 * index + 1);
    }

    private static String label(android.app.Activity a, int index) {
        return text(((LinearLayout) a.findViewById(R.id.l1)).getChildAt(2 * index));
    }

    /**
     * Idling after the click lets the button's handler, such as starting the next screen, finish
     * before the test reads its effect.
     */
    private static void answer(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void homeShowsTheMenuAndTheUserInTheDrawer() {
        SecondActivity home = home();
        assertEquals("meera", text(home.findViewById(R.id.name)));
        assertEquals("meera.k@gmail.com", text(home.findViewById(R.id.email)));
        assertTrue(home.findViewById(R.id.Add).isShown());
        // Home's first opening sets database_creation to false; the default of true makes an unset
        // key fail the check. The same opening starts AlarmService and records alarm_called.
        assertFalse(sh.getBoolean("database_creation", true));
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(sh.getBoolean("alarm_called", false));

        // Position 0 is the drawer header, so row 2 opens the profile editor with its save button
        // and row 1 returns to the menu.
        tapDrawerRow(home, 2);
        assertTrue(home.findViewById(R.id.save).isShown());
        tapDrawerRow(home, 1);
        assertTrue(home.findViewById(R.id.Add).isShown());
        assertEquals(home.getString(R.string.menu_name), home.getTitle());
        // On a second opening, alarm_called is already true, so no service is started.
        home();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void addingAHeadStoresItAndOffersItsMembers() {
        SecondActivity home = home();
        home.findViewById(R.id.Add).performClick();
        FormActivity form = next(home, FormActivity.class);
        // with no head yet there is nothing to upload
        form.saveToDatabase();
        twoHeads();
        typeAll(form, new int[]{R.id.etNameOfHead, R.id.etBlood, R.id.etAge, R.id.etFather, R.id.etdoB},
                "kiran", "A+", "35", "suresh", "01/02/1988");
        form.findViewById(R.id.btSubmit).performClick();
        assertEquals("Add secondary data?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // the new head, after the two already there, is the current key
        int key = sh.getInt("current_key", 0);
        // twoHeads used ids 1 and 2, so the head submitted from the form gets 3 and becomes
        // current_key.
        assertEquals(3, key);
        // getData gives the five form fields plus the upload state "false" but not the username,
        // which is read from the Username column below.
        assertArrayEquals(new String[]{"kiran", "A+", "35", "suresh", "01/02/1988", "false"}, db.getData(key));
        Cursor head = db.getSpecificParentCursor(key);
        head.moveToFirst();
        assertEquals("meera", head.getString(head.getColumnIndex("Username")));
        assertTrue(sh.getBoolean("database_creation", false));
        answer(DialogInterface.BUTTON_POSITIVE);
        next(form, FamilyFragment.class);
    }

    @Test
    public void addingMembersPutsEachUnderTheCurrentHead() {
        int[] heads = twoHeads();
        // Members are filed under current_key rather than an intent extra, so it is set to the
        // second head, which has no members, to prove that both new members land there.
        sh.edit().putInt("current_key", heads[1]).commit();
        FamilyFragment member = Robolectric.buildActivity(FamilyFragment.class).setup().get();
        int[] fields = {R.id.etName, R.id.etRel, R.id.etFdoB, R.id.etBlood, R.id.etAge};
        typeAll(member, fields, "sita", "wife", "09/10/1985", "AB+", "38");
        member.findViewById(R.id.btNext).performClick();
        assertEquals("saved member details", snackbar(member));
        answer(DialogInterface.BUTTON_POSITIVE);

        FamilyFragment another = next(member, FamilyFragment.class);
        // Each further member form opens blank.
        assertEquals("", text(another.findViewById(R.id.etName)));
        typeAll(another, fields, "vinu", "son", "11/12/2010", "B+", "13");
        another.findViewById(R.id.btNext).performClick();
        assertEquals("saved member details", snackbar(another));
        // Answering no ends the adding and returns home.
        answer(DialogInterface.BUTTON_NEGATIVE);
        next(another, SecondActivity.class);

        Cursor members = db.getChildCursor(heads[1]);
        assertEquals(2, members.getCount());
        members.moveToLast();
        assertArrayEquals(new String[]{"vinu", "son", "11/12/2010", "B+", "13", "false"},
                db.getChildData(members.getInt(members.getColumnIndex("_id"))));
    }

    @Test
    public void theListOpensTheHeadOfTheRowTappedOrViewed() {
        twoHeads();
        SecondActivity home = home();
        home.findViewById(R.id.View).performClick();
        ViewFragment list = next(home, ViewFragment.class);
        ListView rows = (ListView) list.findViewById(R.id.listView);
        idle();
        // One row per head, in insertion order, so row 1 is the second head.
        assertEquals(2, rows.getChildCount());
        assertEquals("anil", text(rows.getChildAt(1).findViewById(R.id.tv2)));

        // A row tap and the row's View button both open FamilyDataView for that row's head.
        shadowOf(rows).performItemClick(1);
        FamilyDataView tapped = next(list, FamilyDataView.class);
        assertEquals("anil", field(tapped, 0).getText().toString());
        rows.getChildAt(0).findViewById(R.id.View).performClick();
        assertEquals("ravi", field(next(list, FamilyDataView.class), 0).getText().toString());
    }

    @Test
    public void aHeadIsShownEditedAndLeadsToItsMembers() {
        int[] heads = twoHeads();
        FamilyDataView view = Robolectric.buildActivity(FamilyDataView.class,
                new Intent().putExtra("primary_key", heads[0])).setup().get();
        assertEquals("Data 1", label(view, 0));
        assertEquals("Data uploaded?", label(view, 5));
        assertEquals("52", field(view, 2).getText().toString());

        view.findViewById(R.id.edit).performClick();
        // The first press of edit enables the editable fields but not the upload state at index 5;
        // the second press saves and shows the snackbar.
        assertTrue(field(view, 4).isEnabled());
        assertFalse(field(view, 5).isEnabled());
        field(view, 2).setText("53");
        view.findViewById(R.id.edit).performClick();
        assertEquals("Updated data successfully", snackbar(view));
        assertEquals("53", db.getData(heads[0])[2]);

        // For a head that has members, the update button opens their list.
        view.findViewById(R.id.update).performClick();
        MemberGroup members = next(view, MemberGroup.class);
        ListView rows = (ListView) members.findViewById(R.id.listView);
        idle();
        assertEquals(2, rows.getChildCount());
        assertEquals("arun", text(rows.getChildAt(1).findViewById(R.id.tv2)));
    }

    @Test
    public void aHeadWithoutMembersOffersToAddOne() {
        int[] heads = twoHeads();
        FamilyDataView view = Robolectric.buildActivity(FamilyDataView.class,
                new Intent().putExtra("primary_key", heads[1])).setup().get();
        view.findViewById(R.id.update).performClick();
        // The second head has no members, so the button shows a dialog instead; its positive
        // answer sets current_key to this head and opens the member form.
        assertEquals("No Family member to View", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(heads[1], sh.getInt("current_key", 0));
        next(view, FamilyFragment.class);
    }

    @Test
    public void aMemberIsListedShownAndEdited() {
        int[] heads = twoHeads();
        // Touch mode is set before the list is built, the state in which the test expects a row
        // tap to open the member.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        MemberGroup members = Robolectric.buildActivity(MemberGroup.class,
                new Intent().putExtra("key", heads[0])).setup().get();
        ListView rows = (ListView) members.findViewById(R.id.listView);
        idle();
        // on a touch screen, a row tapped opens that member too
        shadowOf(rows).performItemClick(0);
        assertEquals("lata", field(next(members, MemberDataView.class), 0).getText().toString());

        rows.getChildAt(1).findViewById(R.id.View).performClick();
        MemberDataView view = next(members, MemberDataView.class);
        assertEquals("child Row 1", label(view, 0));
        assertEquals("arun", field(view, 0).getText().toString());

        view.findViewById(R.id.edit).performClick();
        assertFalse(field(view, 5).isEnabled());
        field(view, 1).setText("grandson");
        view.findViewById(R.id.edit).performClick();
        assertEquals("Updated data successfully", snackbar(view));
        Cursor arun = db.getChildCursor(heads[0]);
        arun.moveToLast();
        assertEquals("grandson", db.getChildData(arun.getInt(arun.getColumnIndex("_id")))[1]);
        // The update button on a member's view returns home.
        view.findViewById(R.id.update).performClick();
        next(view, SecondActivity.class);
    }

    @Test
    public void statusShowsTheShareOfRowsUploaded() {
        twoHeads();
        Cursor c = db.getParentCursor();
        c.moveToFirst();
        // Status counts heads and members together: a partial head, an uploaded head and one of
        // two members make three of four rows, 75.00%.
        db.update_upload_status_parent_partial(c);
        c.moveToNext();
        db.update_upload_status_parent(c);
        Cursor member = db.getChildCursor();
        member.moveToFirst();
        db.update_upload_status_child(member);
        SecondActivity home = home();
        home.findViewById(R.id.Status).performClick();
        // a partial head, a head uploaded and one of two members: three of four rows
        assertEquals(String.format("%.2f", 75.0) + "%", text(next(home, StatusActivity.class).findViewById(R.id.percent)));
    }

    @Test
    public void statusWithNoHeadsIsZero() {
        // With no rows at all, the screen shows 0.00% rather than failing on an empty count.
        assertEquals(String.format("%.2f", 0.0) + "%",
                text(Robolectric.buildActivity(StatusActivity.class).setup().get().findViewById(R.id.percent)));
    }

    @Test
    public void editingTheUserShowsTheEditsInTheDrawer() {
        SecondActivity home = home();
        tapDrawerRow(home, 2);
        // The profile editor is filled from preferences; saving restarts home, which reads the new
        // name and email.
        assertEquals("9876543210", text(home.findViewById(R.id.contact)));
        ((EditText) home.findViewById(R.id.name)).setText("devi");
        ((EditText) home.findViewById(R.id.email)).setText("devi.r@gmail.com");
        home.findViewById(R.id.save).performClick();
        SecondActivity again = next(home, SecondActivity.class);
        assertEquals("devi", text(again.findViewById(R.id.name)));
        assertEquals("devi.r@gmail.com", text(again.findViewById(R.id.email)));
    }

    @Test
    public void helpShowsTheHelpText() {
        SecondActivity home = home();
        tapDrawerRow(home, 4);
        // Drawer row 4 puts the help fragment in the container and titles the screen Help.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HelpFragment);
        assertEquals("Help", home.getTitle());
    }

    @Test
    public void shareOffersTheStoreLink() {
        // Row 5 starts a chooser wrapping a send intent whose text holds this package's store
        // details path.
        tapDrawerRow(home(), 5);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.jalvovik.formapp"));
    }

    @Test
    public void rateOpensTheMarketOrSaysThereIsNone() {
        SecondActivity home = home();
        tapDrawerRow(home, 6);
        assertEquals("market://details?id=com.jalvovik.formapp",
                shadowOf(home).getNextStartedActivity().getData().toString());
        // After this, Robolectric starts no activity that nothing resolves, so the second tap
        // finds no market app and shows a toast instead.
        shadowOf(app).checkActivities(true);
        tapDrawerRow(home, 6);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateParentLeavesTheUploadStateAlone() {
        int head = twoHeads()[0];
        // updateParent writes the first five values and ignores the sixth, so the upload state
        // stays "false".
        db.updateParent(new String[]{"ravi k", "A-", "60", "gopal k", "02/02/1970", "yes"}, head);
        assertArrayEquals(new String[]{"ravi k", "A-", "60", "gopal k", "02/02/1970", "false"}, db.getData(head));
    }

    @Test
    public void updateChildLeavesTheMarkerAlone() {
        int head = twoHeads()[0];
        Cursor c = db.getChildCursor(head);
        c.moveToFirst();
        int lata = c.getInt(c.getColumnIndex("_id"));
        // updateChild likewise ignores the sixth value and keeps the member's marker.
        db.updateChild(new String[]{"latha", "spouse", "05/06/1973", "A-", "51", "yes"}, lata);
        assertArrayEquals(new String[]{"latha", "spouse", "05/06/1973", "A-", "51", "false"}, db.getChildData(lata));
    }
}
