/*
 * Uploads stored form data on request, handling one intent at a time on the IntentService worker
 * thread. Nothing touches the database until the "database_creation" preference is true; until
 * then a toast is posted to the main thread. With the database open, checkdataupload() decides the
 * path. If it already reports the data as uploaded, a notification says so. If not, and the device
 * is connected with a fast link, the parent rows are sent first, then the child rows, and the
 * status is checked again before notifying.
 */
package com.jalvovik.formapp;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

public class ManualUploadService extends IntentService {
    private static final String TAG = "ClearMessagesService";

    /**
     * Parent-table column list, passed unchanged to ServerUtilities.sendData(). Each must be a
     * Member_data column, so it is the scheduled upload's list.
     */
    public static final String[] s1 = DataUploadService.s1;

    /**
     * Child-table column list, passed unchanged to ServerUtilities.sendChildData(): the scheduled
     * upload's Family_data columns.
     */
    public static final String[] s4 = DataUploadService.s4;
    int flag = 0;

    /**
     * The name given to super() becomes the worker thread's name.
     */
    public ManualUploadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String className = intent.getStringExtra("classname");
        Log.i("datauploadservice", "inside service");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The preference defaults to false, so a missing key is treated as a database not yet
        // created.
        boolean databaseCreationResult = sharedPreferences.getBoolean("database_creation", false);
        Log.i("datauploadservice", "database creation" + databaseCreationResult);

        Log.i("datauploadservice", "database creation");

        if (databaseCreationResult) {
            Log.i("datauploadservice", "database creation if");
            DbHelp dbhelp = new DbHelp(this);
            boolean flag = true;
            try {
                dbhelp.open();
            } catch (Exception e) {
                flag = false;
            } finally {
                if (!flag) {
                    Log.i("datauploadservice", "finally");
                }
            }
            if (dbhelp.checkdataupload()) {
                dbhelp.close();
                Log.i("datauploadservice", " if(dbhelp.checkdataupload())");

                NotificationManager NM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Both notifications use id 1, so a later one replaces an earlier one instead of
                // stacking.
                NM.notify(1, new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.bck1)
                        .setContentTitle("Upload status")
                        .setContentText("Your data is successfully uploaded!")
                        .build());
            } else {
                Log.i("datauploadservice", "else outside");
                if (Utility.isConnectingToInternet(this)) {
                    Log.i("datauploadservice", "connected to internet");
                    if (Utility.isFastInternet(this)) {
                        Log.i("datauploadservice", "Fast internet");
                        // The child upload is tried only after sendData() reports success. A
                        // failed parent send skips straight to closing the database.
                        if (ServerUtilities.sendData(this, s1)) {
                            Log.i("datauploadservice", "parent data send");
                            // isChildDataUploaded() is asked before sending, so child rows already
                            // marked as uploaded are not sent again.
                            if (!dbhelp.isChildDataUploaded()) {
                                if (ServerUtilities.sendChildData(this, s4)) {
                                    Log.i("datauploadservice", "child data uploaded");
                                }
                            }

                            Log.i("datauploadservice", "after child data upload");
                            dbhelp.close();


                            flag = true;
                            try {
                                dbhelp.open();
                            } catch (Exception e) {
                                flag = false;
                            } finally {
                                if (!flag) {
                                    Log.i("datauploadservice", "error opening database");
                                }
                            }

                            // Checked again after the uploads. A notification appears only when
                            // the database now reports the data as uploaded; a partial upload ends
                            // without one.
                            if (dbhelp.checkdataupload()) {
                                dbhelp.close();
                                Log.i("datauploadservice", "all data uploaded");

                                NotificationManager NM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                                NM.notify(1, new NotificationCompat.Builder(this)
                                        .setSmallIcon(R.drawable.bck1)
                                        .setContentTitle("Upload status")
                                        .setContentText("Your data is successfully uploaded!")
                                        .build());
                            }
                        }
                    }
                }
                // Runs on every path of this branch, including when there is no connection or the
                // link is slow.
                dbhelp.close();
            }
        } else {
            // This worker thread's looper quits once the intent is handled, so the toast is shown
            // from the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ManualUploadService.this, "database not created", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
