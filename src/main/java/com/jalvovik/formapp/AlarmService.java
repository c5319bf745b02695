/*
 * Schedules DataUploadService to run about every half hour through AlarmManager. The
 * "alarm_manager" preference acts as a one-shot gate: it defaults to true, is set to false once
 * the alarm is scheduled, and AlarmBroadcastReceiver sets it back to true after a reboot, since
 * alarms do not survive a restart.
 */
package com.jalvovik.formapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Calendar;

public class AlarmService extends Service {

    private static final String TAG = "AlarmService";


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
      public int onStartCommand(Intent intent, int flags, int startId) {


       Log.d(TAG,"alarmservice called first");

        String className = TAG;
        Log.d(TAG,"className = " + className);


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Calendar cal = Calendar.getInstance();


        AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);


        Intent serviceIntent = new Intent(getApplicationContext(), DataUploadService.class);
        serviceIntent.putExtra("classname", className);

        // Request code 0 with FLAG_UPDATE_CURRENT means later calls get the same PendingIntent
        // back with its extras updated, rather than a second one.
        PendingIntent pintent = PendingIntent.getService(getBaseContext(), 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // The default of true lets the first start after install schedule the alarm before any
        // boot broadcast has set the flag.
        boolean alarmManagerResult = sharedPreferences.getBoolean("alarm_manager", true);



        Log.d("datauploadservice" , "alarmManagerResult = " + alarmManagerResult );


        // schedule the repeating upload only once until the flag is reset
        if (alarm != null && alarmManagerResult) {


                // The first trigger time is now, so an upload attempt fires at once. RTC_WAKEUP
                // wakes the device, and the inexact form lets the system batch later firings, so
                // the half-hour spacing is approximate.
                alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, pintent);
            sharedPreferences.edit().putBoolean("alarm_manager", false).apply();

            Log.d("datauploadservice" , "alarm service called");
            }



        // START_STICKY asks the system to recreate the service if it is killed. The flag check
        // above keeps those restarts from scheduling the alarm again.
        return START_STICKY;
    }
}
