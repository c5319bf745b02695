/*
 * On device boot, sets the shared "alarm_manager" preference to true and starts AlarmService,
 * which reads that flag to decide whether to schedule the repeating upload alarm. Any other
 * broadcast action only produces a log line.
 */
package com.jalvovik.formapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);


        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            //device rebooted, update sharedPreferences to run alarmManager
            sharedPreferences.edit().putBoolean("alarm_manager", true).apply();
            Intent alarmService = new Intent(context.getApplicationContext(),AlarmService.class);
            context.startService(alarmService);
            Log.d(TAG,"alarmService intent called");

        }
        // Logged for every broadcast this receiver gets, not only for boot completion.
        Log.d(TAG,"alarm running boot time");



    }

}
