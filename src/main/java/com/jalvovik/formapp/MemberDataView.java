/*
 * Shows one child record, chosen by the "primary_key" extra, as a label and a text field per
 * column, and lets the user edit and store it. onCreate opens the database, reads the column names
 * and values, builds the rows into the layout and closes the database again. The edit button
 * toggles modes: the first press makes fields editable, and the next collects their text, locks
 * them and passes the text to update(), which writes through updateChild(). The other button opens
 * SecondActivity, and the toolbar's home item closes this screen.
 */
package com.jalvovik.formapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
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

public class MemberDataView extends AppCompatActivity {

    LinearLayout l;
    Cursor c;

    /**
     * One field per column, filled in onCreate in the same order as getChildColumns(). The edit
     * handler relies on that order when it builds the array for update().
     */
    EditText[] myTextViews;
    Button edit, save;
    DbHelp dbHelp;
    int key;
    String[] edited_data;
    Toolbar topToolBar;
    /**
     * 0 while the fields are read-only, 1 while they can be edited; the edit button switches it.
     */
    int flag = 0;

    @Override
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
        setContentView(R.layout.activity_member_data_view);

        topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        setTitle("Secondary data");
        topToolBar.setTitleTextAppearance(this, R.style.headerstyle);
        topToolBar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        topToolBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // The status bar colour calls exist only from Lollipop on, so older devices keep the
        // theme's bars.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            Window window = getWindow();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));

        }

        l = (LinearLayout) findViewById(R.id.l1);
        edit = (Button) findViewById(R.id.edit);
        save = (Button) findViewById(R.id.update);
        dbHelp = new DbHelp(this);
        // getExtras() must not be null: the caller has to send the record's id under
        // "primary_key".
        key = getIntent().getExtras().getInt("primary_key");

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("Update");
                if (flag == 0) {
                    // Enables every field but the last. With five columns, indices 0 to 3 become
                    // editable, while the last stays read-only and is not passed to update().
                    for (int i = 0; i < myTextViews.length - 1; i++) {
                        flag = 1;
                        myTextViews[i].setEnabled(true);

                    }
                } else {
                    flag = 0;
                    // Holds one value per edited field in column order.
                    String[] edited = new String[myTextViews.length - 1];
                    for (int i = 0; i < myTextViews.length - 1; i++) {


                        edited[i] = myTextViews[i].getText().toString();//this returns you the value in edit text
                        myTextViews[i].setEnabled(false);

                    }
                    update(edited);
                    edit.setText("Edit");
                }
            }


        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), SecondActivity.class);
                startActivity(i);

            }
        });

        // This local flag hides the field of the same name and only records whether open() threw.
        boolean flag = true;
        try {
            dbHelp.open();
        } catch (Exception e) {
            flag = false;
        } finally {
            if (!flag) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "Error in opening the database", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
        final String[] col = dbHelp.getChildColumns();
        // dat is read with the same index as col below, so it must have at least as many entries
        // as there are columns.
        final String[] dat = dbHelp.getChildData(key);
        myTextViews = new EditText[col.length];


        for (int i = 0; i < col.length; i++) {

            String cat = col[i];
            String data = dat[i];
            TextView textView1 = new TextView(this); // Pass it an Activity or Context
            textView1.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,                     // Width of TextView
                    LinearLayout.LayoutParams.WRAP_CONTENT));                   // Height of TextView
            textView1.setPadding(16, 10, 16, 10);//pixel
            Log.i("test_data", cat);
            textView1.setText(cat);
            textView1.setTextSize(22);
            textView1.setTextColor(0xFF009688);

            // Create a new EditText
            final EditText et = new EditText(this);
            myTextViews[i] = et;
            et.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,                     // Width of EditText
                    110));                     // Height of EditText
            et.setEnabled(false);
            et.setText(data);
            Log.i("test_data", data);
            et.setTextSize(20);
            et.setBackgroundResource(R.drawable.edit_text);
            et.setPadding(16, 10, 16, 10);
            et.setGravity(Gravity.START);
            et.setTextColor(0xFF000000);


            l.addView(textView1);
            l.addView(et);
        }
        // All values have been copied into the views, so the database can close here. update()
        // opens it again.
        dbHelp.close();

    }

    /**
     * Writes the edited values to the record with id key. A snackbar appears only when
     * updateChild() returns true, so a failed write shows no message.
     */
    public void update(String[] edited) {


        boolean flag = true;
        try {
            dbHelp.open();
        } catch (Exception e) {
            flag = false;
        } finally {
            if (!flag) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "Error in opening the database", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
        boolean result = dbHelp.updateChild(edited, key);
        if (result) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Updated data successfully", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        dbHelp.close();

    }
}
