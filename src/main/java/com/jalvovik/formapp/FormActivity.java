package com.jalvovik.formapp;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.rey.material.app.Dialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry form for a household head. It stores the record locally and keeps its generated key so
 * members can be added under it.
 */
public class FormActivity extends AppCompatActivity {
    Button btSubmit;
    EditText etNameOfHead, etBlood,etAge, etFather, etdoB;
    String NameOfHead, Blood, Age, Father, doB, user, mark;
    private DbHelp dbhelp;
    Dialog dialog;
    Toolbar topToolBar;
    SharedPreferences sh;
    SharedPreferences.Editor editor;
    /**
     * Upload parameter names. Their order must match the values from getParentDataToUpload, since
     * data[i] is sent under s1[i]. For example, data[0] goes out as "HeadName".
     */
    public static final String[] s1 = {"HeadName", "Blood", "Age", "FatherName", "DoB", "Username"};
    ProgressDialog pDialog;
    AlertDialog.Builder builder;
    int next = 1;


    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        //set the toolbar with specific title and color
        topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        setTitle(" Data Form");
        topToolBar.setTitleTextAppearance(this, R.style.headerstyle);
        topToolBar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        topToolBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        //initialise the class object and data entry
        dbhelp = new DbHelp(this);
        sh = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sh.edit();
        //mark in shared preferences that the database has been created
        editor.putBoolean("database_creation", true);
        // Written as true on every launch of this screen, whatever the database state.
        editor.commit();


        //colour the status bar and make the navigation bar translucent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        // Add the buttons
        builder.setTitle("Saved form data!")
                .setMessage("Add secondary data?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                FormActivity.this.finish();
                Intent i = new Intent(getBaseContext(), FamilyFragment.class);
                startActivity(i);
            }

        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FormActivity.this.finish();
                Intent i = new Intent(getBaseContext(), SecondActivity.class);
                startActivity(i);
            }
        });


        //initialise obejcts of elements in the layout
        btSubmit = (Button) findViewById(R.id.btSubmit);
        etNameOfHead = (EditText) findViewById(R.id.etNameOfHead);
        etBlood = (EditText) findViewById(R.id.etBlood);
        etAge = (EditText) findViewById(R.id.etAge);
        etFather = (EditText) findViewById(R.id.etFather);
        etdoB = (EditText) findViewById(R.id.etdoB);

        //get username from shared preferences
        user = sh.getString("username", "default");



        btSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    //a function to get the string value of entered data
                    getData();
                    //a function to save data to sqlite databases
                    //once saved, show an alert dialog asking user to add secondary data or not
                    if (save())
                        builder.show();
                }

        });

    }

    /**
     * Stores the entered head record. On success, its generated key becomes current_key. Returns
     * whether it was stored.
     */
    public boolean save() {
        //open database
        int flag = 1;
        try {
            dbhelp.open();
        } catch (Exception e) {
            flag = 0;
        } finally {
            if (flag == 0) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Error in opening the database", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }

        //by default keep the mark_delete as false
        mark = "false";
        //save the entered data to database
        boolean saved = dbhelp.save(NameOfHead, Blood, Age, Father, doB, user, mark);
        if (saved) {
            //get the auto generated primary key
            int p = dbhelp.getKey();
            //save the value of this key in shared preferences
            //this will be used to refer to the parent_table when a relation is made to child_table
            editor = sh.edit();
            // Only a successful save replaces current_key. A failed save says so and offers no
            // members.
            editor.putInt("current_key", p);
            editor.commit();
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "failed to save the detail", Snackbar.LENGTH_LONG);
            snackbar.show();
        }

        //close the database object
        dbhelp.close();
        return saved;
    }


    public void getData(){
        NameOfHead = etNameOfHead.getText().toString();
        Blood = etBlood.getText().toString();
        Age = etAge.getText().toString();
        Father = etFather.getText().toString();
        doB = etdoB.getText().toString();
    }

    //uploads the first parent record to the server
    public void saveToDatabase(){
        //open the database connection
        int flag = 1;
        try {
            dbhelp.open();
        } catch (Exception e) {
            flag = 0;
        } finally {
            if (flag == 0) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Error in opening the database", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
        //get the id of the first row of the parent data
        Cursor c = dbhelp.getParentCursor();
        //with no parent row there is nothing to upload
        if (!c.moveToFirst()) {
            c.close();
            dbhelp.close();
            return;
        }
        int x = c.getInt(c.getColumnIndex("_id"));
        //get the data to upload for the columns named in s1
        String[] data = dbhelp.getParentDataToUpload(x, s1);
        //upload the data in the background
        SendData s = new SendData();
        // The values are already copied into data, so closing the database straight after execute
        // does not affect the upload.
        s.execute(data);
        c.close();
        dbhelp.close();
    }

    /**
     * Posts one parent record as form parameters on a background thread and reports the outcome on
     * the UI thread.
     */
    class SendData extends AsyncTask<String[], String, String> {
        JSONObject json = null;
        JSONArray loadCommFields = null;

        JSONParser jParser = new JSONParser();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String[]... args) {
            String serverUrl = "https://192.168.1.15/FormApp-v1/public/formupload/upload";
            String result = "";

            String[] data = args[0];
            Map<String, String> params = new HashMap<String, String>();
            // Runs over data.length, so data must not have more entries than s1 or s1[i] throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < data.length; i++) {
                Log.i("datachek", s1[i] + ":" + data[i]);
                params.put(s1[i], data[i]);
            }

            try {
                if (ServerUtilities.post(getBaseContext(),serverUrl, params)) {
                    // Result is "true" or "false" when the post finishes, and "false" when it
                    // throws IOException.
                    result = "true";
                } else {
                    result = "false";
                }
            } catch (IOException e) {
                result = "false";
            }

            return result;

        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        protected void onPostExecute(String result) {

            // A network error comes back from post as false and shows the failure message.
            if(result.equals("true")){
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "upload successfull", Snackbar.LENGTH_LONG);
                snackbar.show();
            }if (result.equals("false")){
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "upload unsuccessfull", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
    }

}
