/*
 * Exercises each upload path against a local UploadServer whose URL is stored as server_url:
 * drawer row 3 on home, the alarm-driven DataUploadService, ManualUploadService, and
 * ServerUtilities directly. Heads hold an upload_status of "false", "partial" or "yes", and
 * members an Fmarker of "false" or "yes". states() lists heads then members in cursor order, and
 * the tests check it after each step. Connectivity is set through the ConnectivityManager shadow,
 * and AsyncTasks run one by one from a queue. Pointing server_url at an unknown path makes posts
 * fail by status code, showing that failed rows stay as they were.
 */
package com.jalvovik.formapp;

import static com.jalvovik.formapp.Ui.snackbar;
import static com.jalvovik.formapp.Ui.tapDrawerRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import stubs.UploadServer;

/** The uploads, against the form server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private Application app;
    private SharedPreferences sh;
    private DbHelp db;
    private UploadServer server;
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 takes any free port; url() reports the one actually bound.
        server = new UploadServer(0);
        sh = PreferenceManager.getDefaultSharedPreferences(app);
        sh.edit().putString("server_url", server.url()).putString("username", "meera").commit();
        online(true);
        db = new DbHelp(app).open();
        // the tasks run on idle, one at a time, each started once the one before has finished, as
        // AsyncTask's serial executor starts them
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.add(task);
            // Only the first queued task posts the runner; later tasks wait in the deque until
            // runNextTask reaches them.
            if (tasks.size() == 1) {
                new Handler(Looper.getMainLooper()).post(this::runNextTask);
            }
        });
    }

    private void runNextTask() {
        // peek before run and remove after it keep the running task at the head of the deque, so a
        // task queued meanwhile sees size above 1 and posts no second runner.
        tasks.peek().run();
        tasks.remove();
        if (!tasks.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(this::runNextTask);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; otherwise a connected Wi-Fi network is reported.
        shadowOf(cm).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Heads ravi (members lata, arun), anil (none) and kiran (member vinu), saved as the forms do. */
    private void records() {
        db.save("ravi", "O+", "52", "gopal", "01/02/1970", "meera", "false");
        db.saveFamily(db.getKey(), "lata", "wife", "05/06/1972", "A+", "50", "false");
        db.save("anil", "B+", "40", "mohan", "03/04/1983", "devi", "false");
        db.save("kiran", "A+", "35", "suresh", "01/02/1988", "devi", "false");
        // The literal ids 1 and 3 rely on the heads getting ids 1 to 3 in save order. Members are
        // saved out of head order, so the member table holds the first head's two members, then
        // the third head's one.
        db.saveFamily(1, "arun", "son", "07/08/1999", "O+", "23", "false");
        db.saveFamily(3, "vinu", "son", "11/12/2010", "B+", "13", "false");
        // Set as the head form sets it; the upload paths check this flag before sending.
        sh.edit().putBoolean("database_creation", true).commit();
    }

    private List<String> states() {
        List<String> states = new ArrayList<>();
        // A new cursor sits before its first row, so moveToNext both advances and ends the loop.
        for (Cursor c = db.getParentCursor(); c.moveToNext(); ) {
            states.add(c.getString(c.getColumnIndex("upload_status")));
        }
        for (Cursor c = db.getChildCursor(); c.moveToNext(); ) {
            states.add(c.getString(c.getColumnIndex("Fmarker")));
        }
        return states;
    }

    private static List<String> column(List<Map<String, String>> records, String name) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> record : records) {
            values.add(record.get(name));
        }
        return values;
    }

    private String notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Text of the first posted notification, or null when none was posted.
        return all.isEmpty() ? null : shadowOf(all.get(0)).getContentText().toString();
    }

    /** Every record once, each head and member with its fields, and every row uploaded. */
    private void assertAllUploaded() {
        List<Map<String, String>> heads = server.records(UploadServer.HEADS);
        assertEquals(List.of("ravi", "anil", "kiran"), column(heads, "HeadName"));
        Map<String, String> ravi = heads.get(0);
        assertEquals("1", ravi.get("_id"));
        assertEquals("O+", ravi.get("Blood"));
        assertEquals("gopal", ravi.get("FatherName"));
        assertEquals("01/02/1970", ravi.get("DoB"));
        assertEquals("meera", ravi.get("Username"));
        assertEquals("cmp_default_01", ravi.get("tableid"));
        // childflag is 1 for heads with members and 0 for the second head; childno numbers members
        // within each head, giving 1, 2, 1.
        assertEquals(List.of("1", "0", "1"), column(heads, "childflag"));

        List<Map<String, String>> members = server.records(UploadServer.MEMBERS);
        assertEquals(List.of("lata", "arun", "vinu"), column(members, "Name"));
        assertEquals(List.of("1", "2", "1"), column(members, "childno"));
        assertEquals(List.of("meera", "meera", "devi"), column(members, "Username"));
        assertEquals("07/08/1999", members.get(1).get("_dob"));
        assertEquals("cmp_default_02", members.get(1).get("tableid"));
        // Six rows, three heads then three members, all marked "yes".
        assertEquals(List.of("yes", "yes", "yes", "yes", "yes", "yes"), states());
    }

    @Test
    public void uploadManuallySendsEveryRecord() {
        records();
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        tapDrawerRow(home, 3);
        assertAllUploaded();
        assertEquals("All data uploaded", snackbar(home));
    }

    @Test
    public void scheduledUploadSendsEveryRecordAndNotifies() {
        records();
        Robolectric.buildActivity(SecondActivity.class).setup();
        Intent alarmService = shadowOf(app).getNextStartedService();
        // Starting AlarmService schedules a half-hourly repeating alarm aimed at
        // DataUploadService; the test takes the alarm's saved intent and calls onHandleIntent
        // directly rather than firing the alarm.
        Robolectric.buildService(AlarmService.class, alarmService).create().startCommand(0, 1);

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
        Intent upload = shadowOf(alarm.operation).getSavedIntent();
        DataUploadService service = Robolectric.buildService(DataUploadService.class, upload).create().get();
        service.onHandleIntent(upload);
        assertAllUploaded();
        assertEquals("Your data is successfully uploaded!", notification());

        // the next run sends a member added since to an uploaded head
        db.saveFamily(2, "meena", "wife", "01/01/1985", "O-", "38", "false");
        service.onHandleIntent(upload);
        // Index 3 because the first three members are already on the server; only the new member
        // is posted, and all seven rows end as "yes".
        assertEquals("meena", server.records(UploadServer.MEMBERS).get(3).get("Name"));
        assertEquals(List.of("yes", "yes", "yes", "yes", "yes", "yes", "yes"), states());
    }

    @Test
    public void rebootSchedulesTheUploadAgain() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent alarmService = new Intent(app, AlarmService.class);
        Robolectric.buildService(AlarmService.class, alarmService).create().startCommand(0, 1);
        // getNextScheduledAlarm removes the alarm from the shadow's list, so the peek below sees
        // only an alarm scheduled by the second start.
        shadowOf(am).getNextScheduledAlarm();
        // scheduled once: a later start leaves it alone until a reboot
        Robolectric.buildService(AlarmService.class, alarmService).create().startCommand(0, 1);
        assertNull(shadowOf(am).peekNextScheduledAlarm());

        // The boot receiver sets alarm_manager and starts AlarmService again, and this time it
        // schedules.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Ui.idle();
        assertTrue(sh.getBoolean("alarm_manager", false));
        alarmService = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AlarmService.class, alarmService).create().startCommand(0, 1);
        assertEquals(DataUploadService.class.getName(),
                shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void manualUploadServiceSendsEveryRecordAndNotifies() {
        records();
        Intent intent = new Intent(app, ManualUploadService.class);
        Robolectric.buildService(ManualUploadService.class, intent).create().get().onHandleIntent(intent);
        assertAllUploaded();
        assertEquals("Your data is successfully uploaded!", notification());
    }

    @Test
    public void uploadManuallySaysWhyNothingWasSent() {
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        // home's menu sets the flag false at its first opening; the drawer asks only whether it is there
        sh.edit().remove("database_creation").commit();
        // With the flag missing, the drawer reports that there is nothing to upload.
        tapDrawerRow(home, 3);
        assertEquals("No data to upload", snackbar(home));

        records();
        online(false);
        tapDrawerRow(home, 3);
        // Offline, the drawer reports the failure and posts nothing.
        assertEquals("Upload failed! Please check your internet connection", snackbar(home));
        assertTrue(server.records(UploadServer.HEADS).isEmpty());

        online(true);
        sh.edit().putString("server_url", server.url() + "/elsewhere").commit();
        tapDrawerRow(home, 3);
        // A post answered with a failing status shows no snackbar at all, and every row stays
        // "false".
        assertNull(snackbar(home));
        assertEquals(List.of("false", "false", "false", "false", "false", "false"), states());

        sh.edit().putString("server_url", server.url()).commit();
        tapDrawerRow(home, 3);
        assertEquals("All data uploaded", snackbar(home));
        // Once every row is "yes", a second upload posts nothing yet still reports all data
        // uploaded.
        server.records(UploadServer.HEADS).clear();
        server.records(UploadServer.MEMBERS).clear();
        tapDrawerRow(home, 3);
        assertEquals("All data uploaded", snackbar(home));
        assertTrue(server.records(UploadServer.HEADS).isEmpty());

        // a member added later to an uploaded head is sent too
        db.saveFamily(2, "meena", "wife", "01/01/1985", "O-", "38", "false");
        tapDrawerRow(home, 3);
        assertEquals("All data uploaded", snackbar(home));
        assertEquals(List.of("meena"), column(server.records(UploadServer.MEMBERS), "Name"));
    }

    @Test
    public void aHeadWithMembersIsPartialUntilAllItsMembersAreUploaded() {
        records();
        // sendData posts heads: a head with members becomes "partial", and the second head, with
        // none, becomes "yes" at once.
        assertTrue(ServerUtilities.sendData(app, DataUploadService.s1));
        assertEquals(List.of("partial", "yes", "partial", "false", "false", "false"), states());
        // lata reached the server; arun's and vinu's posts fail
        Cursor lata = db.getChildCursor();
        lata.moveToFirst();
        // Marks the first member uploaded, as if its post had succeeded.
        db.update_upload_status_child(lata);
        sh.edit().putString("server_url", server.url() + "/elsewhere").commit();
        // sendChildData returns false when a post fails; the member already marked stays "yes",
        // and both heads stay "partial".
        assertFalse(ServerUtilities.sendChildData(app, DataUploadService.s4));
        assertEquals(List.of("partial", "yes", "partial", "yes", "false", "false"), states());

        sh.edit().putString("server_url", server.url()).commit();
        assertTrue(ServerUtilities.sendChildData(app, DataUploadService.s4));
        // When every member of a head is "yes", the head moves from "partial" to "yes".
        assertEquals(List.of("yes", "yes", "yes", "yes", "yes", "yes"), states());
    }

    @Test
    public void aPostNotAnswered200LeavesItsRowAsItWas() {
        records();
        sh.edit().putString("server_url", server.url() + "/elsewhere").commit();
        // Both sends return false and leave every row untouched.
        assertFalse(ServerUtilities.sendData(app, DataUploadService.s1));
        assertFalse(ServerUtilities.sendChildData(app, DataUploadService.s4));
        assertEquals(List.of("false", "false", "false", "false", "false", "false"), states());
    }

    @Test
    public void scheduledUploadPostsNothingWithoutADatabaseOrANetwork() {
        Intent upload = new Intent(app, DataUploadService.class);
        DataUploadService service = Robolectric.buildService(DataUploadService.class, upload).create().get();
        service.onHandleIntent(upload);
        Ui.idle();
        // Without database_creation, the service shows a toast and posts nothing.
        assertEquals("database not created", ShadowToast.getTextOfLatestToast());

        records();
        online(false);
        // Offline, the service posts nothing, marks nothing and posts no notification.
        service.onHandleIntent(upload);
        assertTrue(server.records(UploadServer.HEADS).isEmpty());
        assertEquals(List.of("false", "false", "false", "false", "false", "false"), states());
        assertNull(notification());
    }

    @Test
    public void manualUploadServiceNotifiesWhenNothingIsLeft() {
        // With the flag set but both tables empty, the service posts nothing yet still posts the
        // success notification.
        sh.edit().putBoolean("database_creation", true).commit();
        Intent intent = new Intent(app, ManualUploadService.class);
        Robolectric.buildService(ManualUploadService.class, intent).create().get().onHandleIntent(intent);
        assertEquals("Your data is successfully uploaded!", notification());
        assertTrue(server.records(UploadServer.HEADS).isEmpty());
    }
}
