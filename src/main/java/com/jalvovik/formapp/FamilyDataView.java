/*
 * Shows one stored head record as a list of labelled, read-only fields and lets the user edit it
 * or move on to its family members. onCreate reads the record key from the "primary_key" intent
 * extra. It then builds one label and one EditText per parent column from DbHelp and closes the
 * database. The edit button toggles between unlocking the fields and writing them back through
 * update. The second button counts the child rows for the key and either opens MemberGroup or
 * offers to add a member through FamilyFragment.
 */
package com.jalvovik.formapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each handler opens and closes dbHelp around its own queries, so no database connection stays
 * open between user actions.
 */
public class FamilyDataView extends ActionBarActivity{
    DbHelp dbHelp;
    EditText[] myTextViews;
    Button edit, save;
    AlertDialog.Builder builder;
    Cursor c;
    Toolbar topToolBar;
    /**
     * key is the parent row id for every query here; the field flag is the edit toggle, 0 while
     * the fields are locked and 1 while they are editable.
     */
    int key, flag = 0;
    String[] edited_data;
    SharedPreferences sh;
    SharedPreferences.Editor editor;
    LinearLayout l;

    /**
     * The toolbar's home arrow closes this screen and returns to whichever activity started it.
     */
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_family_data_view);
        sh = PreferenceManager.getDefaultSharedPreferences(this);
        l = (LinearLayout) findViewById(R.id.l1);
        edit = (Button) findViewById(R.id.edit);
        save = (Button) findViewById(R.id.update);
        dbHelp = new DbHelp(this);
        topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        setTitle("Primary data");
        topToolBar.setTitleTextAppearance(this, R.style.headerstyle);
        topToolBar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        topToolBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // Colours the status bar only on Lollipop and later, because setStatusBarColor needs API
        // 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        }

        builder = new AlertDialog.Builder(this);

        // Add the buttons
        builder.setCancelable(true);
        builder.setTitle("No Family member to View")
                .setMessage("Add family member?");
        // Yes hands the record over to FamilyFragment: it has no extra to read, so the key travels
        // through preferences instead.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int id) {
                editor = sh.edit();
                // FamilyFragment reads current_key as its foreign key, so new members attach to
                // this record rather than the one last saved in FormActivity; commit writes it
                // synchronously, before the new activity starts.
                editor.putInt("current_key", key);
                editor.commit();
                Intent i = new Intent(getBaseContext(),FamilyFragment.class);
                startActivity(i);
            }

        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // key must be set before either click handler runs, and both are only reachable after
        // onCreate returns.
        key = getIntent().getExtras().getInt("primary_key");

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is set to "Update" on every click; the second branch then resets it to
                // "Edit" after saving.
                edit.setText("Update");
                // First click (flag 0) unlocks the fields; second click (flag 1) reads them back,
                // locks them and writes them through update.
                if(flag == 0){
                    for (int i = 0; i < myTextViews.length - 1; i++) {
                        flag = 1;
                        myTextViews[i].setEnabled(true);
                    }
                }
                else{flag = 0;
                    String edited[] = new String[myTextViews.length];
                    for (int i = 0; i < myTextViews.length - 1; i++) {
                        edited[i] = myTextViews[i].getText().toString();

                        myTextViews[i].setEnabled(false);
                    }
                    update(edited);
                    edit.setText("Edit");

                }
            }
        });



        // Despite its name, this button does not save; it decides between viewing members and
        // offering to add one.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{dbHelp.open();}
                catch (Exception e){flag = 0;}
                // Only the row count matters here: for example, 3 children open MemberGroup with
                // key as "key", while 0 shows the "No Family member to View" dialog.
                Cursor c = dbHelp.getChildCursor(key);
                int x = c.getCount();
                c.close();
                dbHelp.close();
                if(x > 0) {
                    Intent i = new Intent(getBaseContext(), MemberGroup.class);
                    i.putExtra("key", key);
                    startActivity(i);
                }else{
                    builder.show();
                }
            }
        });

        // This local flag only records whether open failed here; it is separate from the field
        // flag used by the edit toggle.
        int flag = 1;
        try{dbHelp.open();}
        catch (Exception e){flag = 0;}
        finally {
            if(flag ==0){
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Error in opening the database", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
        dbHelp.getSpecificParentCursor(key);
        // Column names become the labels and dat supplies the values, so dat must hold at least
        // col.length entries, since both are indexed by i.
        String[] col = dbHelp.getParentColumns();
        String[] dat = dbHelp.getData(key);
        myTextViews = new EditText[col.length];
        // variables to get specific data
        // making dynamic EditView
        EditText et;
        String cat, data;
        // Each pass adds a label followed by its field, so myTextViews[i] always pairs with col[i]
        // in both the layout and the array order.
        for (int i = 0; i < col.length; i++) {
            cat = col[i];
            data = dat[i];
            TextView textView1 = new TextView(this);
            textView1.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            textView1.setPadding(16, 10, 16, 10);
            Log.i("test_data", cat);
            textView1.setText(cat);
            textView1.setTextSize(22);
            textView1.setTextColor(Color.parseColor("#009688"));
            et = new EditText(this);
            myTextViews[i] = et;
            et.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    110));
            // Fields start locked, matching the initial flag of 0 that the edit button expects.
            et.setEnabled(false);
            et.setText(data);
            Log.i("test_data",data);
            et.setTextSize(20);
            et.setBackgroundResource(R.drawable.edit_text);
            et.setPadding(16, 10, 16, 10);
            et.setGravity(Gravity.START);
            et.setTextColor(Color.BLACK);
            l.addView(textView1);
            l.addView(et);
        }

        dbHelp.close();
    }

    /**
     * Receives the edited values in column order and writes them to the row for key.
     */
    public void update(String edited[]){
        int flag = 1;
        try{dbHelp.open();}
        catch (Exception e){flag = 0;}
        finally {
            if(flag ==0){
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Error in opening the database", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
        boolean result = dbHelp.updateParent(edited, key);
        // A false result from updateParent shows no message, so the fields stay locked with no
        // feedback.
        if(result){
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Updated data successfully", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        dbHelp.close();
    }

}
