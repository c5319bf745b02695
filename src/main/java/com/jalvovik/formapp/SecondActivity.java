/*
 * Hosts the main screen: a toolbar, a fragment container and a navigation drawer whose
 * RecyclerView rows switch fragments, start an upload, share the app or open its store page.
 * onCreate reads the saved user name and email from default preferences, shows MenuFragment,
 * builds the drawer list and installs a touch listener that turns single taps on rows into
 * actions. The upload action hands pending rows to two AsyncTasks. SendData posts parent records
 * and records each success through DbHelp. SendChildData then posts child records, each with its
 * parent's Username and a per-parent sequence number. Each task checks DbHelp when it finishes and
 * shows a snackbar once nothing is left to upload.
 */
package com.jalvovik.formapp;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecondActivity extends AppCompatActivity {
    /**
     * Parent column names, in the order DbHelp.getParentDataToUpload is asked for them. SendData
     * receives this array as params[0] and pairs entry i with value i of the returned data, so
     * each name becomes the POST field name for that value.
     */
    public static final String s1[]= {
            "_id",
            "HeadName",
            "Blood",
            "Age",
            "FatherName",
            "DoB",
            "Username"
    };

    /**
     * Child column names, used the same way by SendChildData: entry i names value i from
     * getChildDataToUpload in the posted form.
     */
    public static final String s4[]= {
            "_id",
            "_key",
            "Name",
            "Relation",
            "_dob",
            "FBlood",
            "Age",
            "Fmarker"
    };
    /**
     * Default shared preferences. They supply the drawer header name and email, and the presence
     * of the database_creation key decides whether the upload action looks at the database at all.
     */
    SharedPreferences sh;
    /**
     * Shared by the activity and SendData, which open and close it around each use; SendChildData
     * keeps an instance of its own.
     */
    DbHelp dbhelp;

    /**
     * Starts at 0 and is set to 1 when SendData's onPostExecute has run; nothing here resets it.
     */
    int parent_upload_flag=0;

    RecyclerView.Adapter mAdapter;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    DrawerLayout Drawer;                                  // Declaring DrawerLayout
    ActionBarDrawerToggle mDrawerToggle;                  // Declaring Action Bar Drawer Toggle
    Toolbar topToolBar;                                   // Declaring the Toolbar Object
    /**
     * Drawer row labels, parallel to ICONS. The touch handler maps list position n (1 to 6) to
     * TITLES[n - 1], so reordering either array means changing the switch cases too.
     */
    String[] TITLES = {"Home","Edit User","Upload Manually", "Help","Share the App","Rate the App"};
    int ICONS[] = {R.drawable.home_icon,R.drawable.editprofile_icon,R.drawable.upload_icon,R.drawable.help_icon,R.drawable.share_icon,R.drawable.star};
    /**
     * Placeholders kept when the username or email preference is missing.
     */
    String NAME = " ";
    String EMAIL = " ";
    int PROFILE = R.drawable.profile_icon;
    /**
     * A second handle on the same drawer layout, with its own toggle, filled only by setDrawer.
     */
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;

    @Override
    public void onBackPressed() {
        // Finishes the activity outright, so the back key never pops the fragment entries that
        // setFragment puts on the back stack.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        sh= PreferenceManager.getDefaultSharedPreferences(this);
        dbhelp=new DbHelp(this);
        topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        setTitle(getResources().getString(R.string.menu_name));
        topToolBar.setTitleTextAppearance(this, R.style.headerstyle);
        topToolBar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));

        // The header values must be read before MyAdapter is created below, because the adapter
        // receives NAME and EMAIL as they stand at that moment and later reassignments do not
        // reach it.
        if(sh.contains("username")){
            NAME = sh.getString("username"," ");
        }
        if(sh.contains("email")){
            EMAIL = sh.getString("email"," ");
        }

        Fragment frag= new MenuFragment();
        setFragment(frag);

        // Window.setStatusBarColor exists only from Lollipop (API 21), so the status bar colouring
        // is skipped on older releases.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        }
        /* Assigning the RecyclerView Object to the xml View */
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        // Lets RecyclerView skip resizing itself when adapter contents change.
        mRecyclerView.setHasFixedSize(true);
        /* Creating an Adapter Object*/
        mAdapter = new MyAdapter(TITLES,ICONS,NAME,EMAIL,PROFILE);
        /* Setting the adapter to RecyclerView*/
        mRecyclerView.setAdapter(mAdapter);
        // Because onSingleTapUp returns true, onTouchEvent reports true only for the event that
        // completes a single tap, so the intercept below acts on taps and lets drags and scrolls
        // pass through.
        final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // Finds the row under the touch point; a touch on empty space gives null and is
                // not consumed.
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                // Drawer is assigned further down in onCreate, but touch events arrive only after
                // onCreate returns, so it is set by the time this block runs.
                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    /**
                     * Check if the id is of list item
                     */
                    Drawer.closeDrawers();
                    int pos = recyclerView.getChildPosition(child);
                    // Position 0 is inert; positions 1 to 6 match TITLES[0] to TITLES[5]. For
                    // example, a tap on position 3 runs the Upload Manually action.
                    switch (pos) {
                        case 0:
                            break;
                        case 1:
                            Fragment frag_home=new MenuFragment();
                            setTitle(getResources().getString(R.string.menu_name));
                            setFragment(frag_home);
                            break;
                        case 2:
                            Fragment fragment=new EditUserFragment();
                            setTitle("Edit User");
                            setFragment(fragment);
                            break;
                        case 3:
                            // An upload needs both a network connection and the database_creation
                            // preference; without either, a snackbar explains why nothing was
                            // sent.
                            if (Utility.isConnectingToInternet(getBaseContext())){
                                if (sh.contains("database_creation")) {
                                    try {
                                        dbhelp.open();
                                    } catch (Exception e) {
                                    }
                                    // When checkdataupload returns true, DbHelp reports nothing
                                    // pending, so no task is started.
                                    if (dbhelp.checkdataupload()) {
                                        Log.i("dataupload", "if (dbhelp.checkdataupload())");
                                        dbhelp.close();
                                        Snackbar snackbar = Snackbar
                                                .make(findViewById(android.R.id.content), "All data uploaded", Snackbar.LENGTH_LONG);
                                        snackbar.show();
                                    } else {
                                        Log.i("dataupload", "else");
                                        // dbhelp is closed here before the tasks start because
                                        // SendData opens it again on its background thread.
                                        dbhelp.close();
                                        // Both tasks use the default AsyncTask executor, which is
                                        // serial, but the parent pass's onPostExecute still runs on
                                        // the main thread while the child pass works, so the child
                                        // pass reads through a DbHelp of its own.
                                        SendData s=new SendData();
                                        // Each task gets its column array as params[0]; SendData
                                        // is queued first, so parents are posted before their
                                        // children.
                                        s.execute(s1);
                                        SendChildData c=new SendChildData();
                                        c.execute(s4);

                                    }
                                } else {
                                    Snackbar snackbar = Snackbar
                                            .make(findViewById(android.R.id.content), "No data to upload", Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }

                            }
                            else{
                                Snackbar snackbar = Snackbar
                                        .make(findViewById(android.R.id.content),"Upload failed! Please check your internet connection" , Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                            break;
                        case 4:
                            Fragment frag_help=new HelpFragment();
                            setTitle("Help");
                            setFragment(frag_help);
                            break;
                        case 5:
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Form App:"+"https://play.google.com/store/apps/details?id="
                                    + getPackageName()+ "\n");
                            Intent sharingfinalintent=Intent.createChooser(sharingIntent, "Share via");
                            // The chooser is started from the application context rather than the
                            // activity, and a start from a non-activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            sharingfinalintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                getApplicationContext().startActivity(sharingfinalintent);
                            } catch (android.content.ActivityNotFoundException ex) {
                            }
                            break;
                        case 6:
                            // The store link is built from getPackageName, so it follows whatever
                            // package is installed.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(myAppLinkToMarket);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getBaseContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                            }
                            // After the rating attempt, setDrawer rebuilds the drawer toggle and
                            // unlocks the drawer.
                            setDrawer(topToolBar);
                            break;
                        default:
                            break;
                    }
                    // Returning true consumes the tap so the row views do not also handle it.
                    return true;
                }
                return false;
            }
            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });
        /* Creating a layout Manager*/
        mLayoutManager = new LinearLayoutManager(this);
        /* Assigning the layout Manager to RecyclerView*/
        mRecyclerView.setLayoutManager(mLayoutManager);
        /* Assigning DrawerLayout obeject to the view */
        Drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        //           Drawer Toggle Object Made
        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, topToolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        // Routes drawer open and close events to the toggle so the toolbar icon follows the
        // drawer.
        Drawer.setDrawerListener(mDrawerToggle);

        // Aligns the toolbar icon with whether the drawer is currently open or closed.
        mDrawerToggle.syncState();

    }
    /**
     * Swaps the fragment shown in R.id.container and records the swap on the back stack. Every
     * call adds one entry, even for repeated taps on the same row, and commit schedules the change
     * rather than applying it at once.
     */
    public void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    /**
     * Builds a second toggle on the same drawer layout and makes it the drawer's listener.
     * setDrawerListener keeps a single listener, so mDrawerToggle stops receiving drawer events
     * after this runs.
     */
    public void setDrawer(Toolbar toolbar){
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Background pass over every parent row not yet uploaded, run on the outer dbhelp. Each
     * successful post updates that parent's upload status through DbHelp.
     */
    class SendData extends AsyncTask<String[],String,String>{
        JSONObject json=null;
        JSONArray loadCommFields=null;
        JSONParser jParser= new JSONParser();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String[]... params) {
            String serverUrl="https://uploads.example/formupload/uploaddefault";
            // Ends as the outcome of the last post attempted, "true" or "false". It stays empty
            // when no parent is pending or when every post threw.
            String result="";
            try {
                dbhelp.open();
            } catch (Exception e) {
            }
            Cursor c=dbhelp.getParentCursor();
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs.
            c.moveToFirst();
            while(!c.isAfterLast()) {
                if (!dbhelp.isParentUploaded(c)) {
                    int x=c.getInt(c.getColumnIndex("_id"));
                    String[] data = dbhelp.getParentDataToUpload(x,s1);//Get parent data to be uploaded
                    String[] parentColumns=params[0];
                    int c_flag=0;
                    boolean flag=dbhelp.isChildPresent(x); //is child for corresponding parent present or not
                    if(flag){
                        // childflag is sent as "1" when the parent has child rows and as "0"
                        // otherwise.
                        c_flag=1;
                    }
                    String ch= Integer.toString(c_flag);
                    Map<String, String> params1 = new HashMap<String, String>();
                    // Pairs column name i with value i; data must not be longer than
                    // parentColumns, or the array lookup throws.
                    for (int i = 0; i < data.length; i++) {
                        Log.i("datachek",parentColumns[i]+":"+ data[i]);
                        params1.put(parentColumns[i], data[i]);
                    }
                    // These fixed fields are added after the row's columns, so a column with the
                    // same name would be overwritten.
                    params1.put("companyid","cmp_default");
                    params1.put("tableid","cmp_default_01");
                    params1.put("childflag",ch);
                    try {
                        // ServerUtilities.post reports a failed request by returning false; the
                        // catch below sees only the exceptions it lets through.
                        boolean registerResult = ServerUtilities.post(getBaseContext(), serverUrl, params1);
                        if (registerResult) {
                            Log.i("uploaddata", "parent");
                            int idColumn = c.getColumnIndex("_id");
                            // y is the same _id as x, read again from the current row. Parents
                            // without children get the full uploaded status; parents with children
                            // get the partial status, leaving their children to SendChildData.
                            int y = c.getInt(idColumn);
                            boolean b = dbhelp.isChildPresent(y);
                            if (!b) {
                                dbhelp.update_upload_status_parent(c);
                            } else {
                                dbhelp.update_upload_status_parent_partial(c);
                            }
                            result="true";
                        }
                        else{
                            result="false";
                        }
                    } catch (IOException e) {

                    }
                }
                c.moveToNext();
            }
            c.close();
            dbhelp.close();
            return result;
        }
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        @Override
        protected void onPostExecute(String result) {
            try {
                dbhelp.open();
            } catch (Exception e) {
            }
            if (dbhelp.checkdataupload()) {

                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content),"All data uploaded" , Snackbar.LENGTH_LONG);
                snackbar.show();
            }
            dbhelp.close();
            parent_upload_flag=1;
        }

    }

    /**
     * Background pass over child rows not yet uploaded. Each row is posted with its parent's
     * Username and a childno counter, using a DbHelp field of its own that shadows the activity's.
     */
    class SendChildData extends AsyncTask<String[],String,String>{
        DbHelp dbhelp=new DbHelp(SecondActivity.this);
        JSONObject json=null;
        JSONArray loadCommFields=null;
        JSONParser jParser= new JSONParser();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String[]... params) {
            String serverUrl="https://uploads.example/formupload/uploaddefaultchild";
            String result="";
            try {
                dbhelp.open();
            } catch (Exception e) {
            }
            Cursor c=dbhelp.getChildCursor();
            // prev_key and count number a parent's pending children in cursor order: pending rows
            // with _key 5, 5, 7 get childno 1, 2, 1. Uploaded rows are skipped without touching
            // the counter, and the numbering relies on the cursor listing a parent's children
            // together; an order of 5, 7, 5 would give 1, 1, 1.
            int prev_key=-1;
            int count =1;
            c.moveToFirst();
            while(!c.isAfterLast()){
                if(!dbhelp.isChildUploaded(c)){
                    int a = c.getInt(c.getColumnIndex("_key"));
                    try {
                        dbhelp.open();
                    } catch (Exception e) {
                    }
                    // Looks up the parent row named by _key and reads Username from its first row,
                    // to be copied into the child's form.
                    Cursor cur = dbhelp.getParentCursor(a);
                    cur.moveToFirst();
                    String user = cur.getString(cur.getColumnIndex("Username"));
                    cur.close();
                    int x=c.getInt(c.getColumnIndex("_id"));
                    Log.i("dataupload", "_id:" + x);
                    String[] data = dbhelp.getChildDataToUpload(x,s4);//Get child data to be uploaded
                    int current_key= c.getInt(c.getColumnIndex("_key"));
                    if(current_key!=prev_key){
                        count=1;
                    }else{
                        count++;
                    }
                    prev_key=current_key;
                    String[] childColumns=params[0];
                    String co=Integer.toString(count);
                    Map<String, String> params1 = new HashMap<String, String>();
                    for (int i = 0; i < data.length; i++) {
                        Log.i("datachek",childColumns[i]+":"+ data[i]);
                        params1.put(childColumns[i], data[i]);
                    }
                    // Username taken from the parent row overrides any Username column in the
                    // child data; childno carries the counter computed above.
                    params1.put("Username",user);
                    params1.put("companyid","cmp_default");
                    params1.put("tableid","cmp_default_02");
                    params1.put("childno",co);
                    try {
                        boolean registerResult = ServerUtilities.post(getBaseContext(), serverUrl, params1);
                        if (registerResult) {
                            try {
                                dbhelp.open();
                            } catch (Exception e) {
                            }
                            Log.i("dataupload", "if(registerResult)");
                            // Each child is marked uploaded right after its own successful post,
                            // so a later run only resends the rows whose posts failed.
                            dbhelp.update_upload_status_child(c);
                            result="true";
                        }
                        else{
                            result="false";
                        }
                    } catch (IOException e) {

                    }
                }
                c.moveToNext();
            }
            c.close();
            // Called once after the loop, whatever the posts returned.
            dbhelp.update_upload_status();
            dbhelp.close();
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                dbhelp.open();
            } catch (Exception e) {
            }
            if (dbhelp.checkdataupload()) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content),"All data uploaded" , Snackbar.LENGTH_LONG);
                snackbar.show();
            }
            dbhelp.close();
        }

    }

}
