/*
 * Runs on IntentService's worker thread each time the alarm fires and pushes locally stored form
 * data to a server. It does the work only when the "database_creation" preference is true, and
 * otherwise shows a toast. With the database open through DbHelp, it stops if checkdataupload
 * reports that nothing is left to send. Otherwise, on a connected and fast network, it sends
 * parent rows and then any pending child rows. It then reopens the database to check again and
 * posts a notification once everything is uploaded.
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

public class DataUploadService extends IntentService {
    private static final String TAG = "ClearMessagesService";
    /**
     * Column names handed to ServerUtilities.sendData for the parent records.
     */
    public static final String[] s1 = { "_id", "HeadName", "Blood",
            "Age", "FatherName", "DoB", "Username" };
    /**
     * Column names handed to ServerUtilities.sendChildData for the child records.
     */
    public static final String[] s4 = { "_id", "_key",
            "Name", "Relation", "_dob", "FBlood",
            "Age", "Fmarker" };


    int flag = 0;


    public DataUploadService() {
        // This name labels the worker thread that IntentService creates.
        super("ClearMessagesService");
    }

    @Override
    protected void onHandleIntent(Intent i) {
       String classname =  i.getStringExtra("classname");
        Log.i("datauploadservice", "inside service");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        boolean databaseCreationResult =  sharedPreferences.getBoolean("database_creation",false);
        Log.i("datauploadservice", "database creation"+ databaseCreationResult);

        Log.i("datauploadservice", "database creation");
        if (databaseCreationResult == true) {
            Log.i("datauploadservice", "database creation if");
            DbHelp dbhelp = new DbHelp(DataUploadService.this);
            // This local records whether open succeeded and hides the field of the same name. If
            // open throws, only a log line results and processing goes on to checkdataupload.
            int flag = 1;
            try {
                dbhelp.open();
            } catch (Exception e) {
                flag = 0;

            } finally {
                if (flag == 0) {
                    Log.i("datauploadservice", "finally");

                }

            }
            // A true result means nothing remains to upload, so the database is closed and no
            // network work is tried.
            if (dbhelp.checkdataupload() == true) {
                dbhelp.close();

                Log.i("datauploadservice", " if(dbhelp.checkdataupload())");
            } else {
                Log.i("datauploadservice", "else outside");
                // If the device is offline, the network is slow or the parent send fails, nothing
                // is uploaded this run. The next alarm tries again.
                if (Utility.isConnectingToInternet(DataUploadService.this)) {
                    Log.i("datauploadservice", "connected to internet");
                    if (Utility.isFastInternet(DataUploadService.this)) {
                        Log.i("datauploadservice", "Fast internet");
                        if (ServerUtilities.sendData(DataUploadService.this, s1)) {
                            Log.i("datauploadservice", "parent data send");
                            // Child rows are sent only after the parent send returns true, and
                            // only if they are not already marked as uploaded. The child send
                            // result is only logged.
                            if (dbhelp.isChildDataUploaded() == false) {

                                boolean childData = ServerUtilities.sendChildData(DataUploadService.this, s4);
                                if (childData == true) {
                                    Log.i("datauploadservice", "child data uploaded");
                                }
                            }
                            Log.i("datauploadservice", "after child data upload");
                            // The database is closed and reopened so that the check below reads
                            // the upload status as it stands after the sends.
                            dbhelp.close();


                            int flag1 = 1;
                            try {
                                dbhelp.open();
                            } catch (Exception e) {
                                flag1 = 0;

                            } finally {
                                if (flag1 == 0) {
                                    Log.i("datauploadservice", "error opening database");

                                }

                            }

                            // The notification is posted only when this second check confirms that
                            // everything is uploaded. Its fixed id of 1 means a later post
                            // replaces it.
                            if (dbhelp.checkdataupload() == true) {
                                dbhelp.close();
                                Log.i("datauploadservice", "all data uploaded");
                                NotificationManager NM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                                NotificationCompat.Builder builder = new NotificationCompat.Builder(DataUploadService.this)
                                        .setSmallIcon(R.drawable.bck1)
                                        .setContentTitle("Upload status")
                                        .setContentText("Your data is successfully uploaded!");
                                NM.notify(1, builder.build());
                            }

                        }
                    }
                }
                // Closes the database on every outcome of the upload branch, including when a
                // network check fails.
                dbhelp.close();
            }
        }else {
            // This worker thread's looper quits once the intent is handled, so the toast is shown
            // from the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DataUploadService.this, "database not created", Toast.LENGTH_LONG).show();
                }
            });
        }


    }

}
