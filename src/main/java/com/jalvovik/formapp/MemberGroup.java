/*
 * Lists the child records of one head, whose id arrives under the "key" extra, and opens
 * MemberDataView for a tapped row. MemberGroupAdapter reads the rows from a cursor given by
 * getChildCursor(). The database is closed right after the adapter is set, but the cursor stays
 * open until onDestroy() closes it. The toolbar's home item finishes the screen.
 */
package com.jalvovik.formapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

public class MemberGroup extends AppCompatActivity {
    ViewGroup viewGroup;
    ListView lv;
    MemberGroupAdapter lviewAdapter;
    int[] id;
    String name[];
    DbHelp dbHelp;
    int key, clicked_item;
    Toolbar topToolBar;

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
        setContentView(R.layout.fragment_view);

        topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        setTitle("Other data");
        topToolBar.setTitleTextAppearance(this, R.style.headerstyle);
        topToolBar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        topToolBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        lv = (ListView) findViewById(R.id.listView);

        // The status bar colour calls exist only from Lollipop on, so older devices keep the
        // theme's bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));

        }


        dbHelp = new DbHelp(this);
        // The head's id must come from the caller under "key". Without extras, getExtras() returns
        // null and this line throws.
        key = getIntent().getExtras().getInt("key");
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


        // Only the cursor outlives this block: the adapter keeps it, while the database is closed
        // a few lines below.
        Cursor c = dbHelp.getChildCursor(key);
        lviewAdapter = new MemberGroupAdapter(this, c);
        lv.setAdapter(lviewAdapter);

        dbHelp.close();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is recorded, but the row id, not the position, identifies
                // the member sent to MemberDataView.
                clicked_item = position;
                Intent i = new Intent(getBaseContext(), MemberDataView.class);
                // Sends the member's _id, the adapter's row id, as "primary_key".
                i.putExtra("primary_key", (int) id);

                startActivity(i);

            }

        });

    }

    @Override
    protected void onDestroy() {
        // the list reads its cursor for as long as the screen shows it
        lviewAdapter.getCursor().close();
        super.onDestroy();
    }
}
