/*
 * Collects one family member for a head record and stores it as a child row. The parent key comes
 * from the "current_key" preference, set by FormActivity after saving a head or by
 * FamilyDataView's add-member dialog. The Next button copies the five fields into strings, saves
 * them with saveFamily and then always shows a dialog. The dialog either restarts this form for
 * another member or leaves for SecondActivity.
 */
package com.jalvovik.formapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class FamilyFragment extends ActionBarActivity {
    SharedPreferences sh;
    Toolbar topToolBar;
    Button btNext,btnReject;
    ViewGroup rootview;
    AlertDialog.Builder builder;
    EditText etName,etRel,etFdoB,etBlood,etAge;
    private DbHelp dbhelp;
    /**
     * Filled by getData just before save reads them, so they always hold the text from the latest
     * Next click.
     */
    String Name,Rel,FdoB,Blood,Age,marker,user;
    int fkey;

    /**
     * Back simply finishes this form; nothing typed so far is saved.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sh = PreferenceManager.getDefaultSharedPreferences(this);
        user = sh.getString("username","default");
        setContentView(R.layout.fragment_family);
        topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        setTitle("Data Form");
        topToolBar.setTitleTextAppearance(this,R.style.headerstyle);
        topToolBar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        topToolBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btNext = (Button) findViewById(R.id.btNext);
        dbhelp = new DbHelp(this);
        etName = (EditText) findViewById(R.id.etName);
        etRel = (EditText) findViewById(R.id.etRel);
        etFdoB = (EditText) findViewById(R.id.etFdoB);
        etBlood = (EditText) findViewById(R.id.etBlood);
        etAge = (EditText) findViewById(R.id.etAge);
        // Defaults to 0 when no head has been saved or chosen yet, in which case members are saved
        // with parent key 0.
        fkey = sh.getInt("current_key",0);

        // On Lollipop and later the dialog uses the platform Material alert theme; older versions
        // get the default dialog style.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        }
        else
        {
            builder = new AlertDialog.Builder(this);
        }

        // Add the buttons
        builder.setTitle("Add more data")
                .setMessage("You want to add more detail ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int id) {
                // Finishing before starting a fresh copy keeps only one form on the back stack;
                // the new copy rereads current_key, so further members go to the same head.
                FamilyFragment.this.finish();
                Intent i = new Intent(getBaseContext(),FamilyFragment.class);
                startActivity(i);
            }

        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FamilyFragment.this.finish();
                Intent i = new Intent(getBaseContext(),SecondActivity.class);
                startActivity(i);
            }
        });


        btNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getData must run first because save uses the string fields, not the EditTexts.
                // The dialog appears whether or not the save succeeded.
                getData();
                save();
                builder.show();

            }
        });


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        }
    }

    public void save(){
        int flag =1;
        try{dbhelp.open();}
        catch (Exception e){flag = 0;}
        finally {
            if(flag ==0){
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Error in opening the database", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
        // New members are stored with marker "false", the same default FormActivity uses for a
        // head record.
        marker = "false";
        // The return value of saveFamily only picks which snackbar appears; either way the
        // database is closed afterwards.
        if(dbhelp.saveFamily(fkey,Name,Rel,FdoB,Blood,Age,marker)){
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "saved member details", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        else{
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "failed to save the detail", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        dbhelp.close();
    }


    public void getData(){
        Name= etName.getText().toString();
        Rel = etRel.getText().toString();
        FdoB= etFdoB.getText().toString();
        Blood = etBlood.getText().toString();
        Age = etAge.getText().toString();

    }

}
