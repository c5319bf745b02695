/*
 * Builds the main menu screen and holds two background tasks that push locally stored form records
 * to a server. onCreateView creates the shared DbHelp, seeds one-time preference keys, starts
 * AlarmService on first run, and wires three buttons that each launch an activity. SendData walks
 * the parent table and posts each pending row as a map of caller-supplied field names to values
 * read for the s1 columns, then marks the row fully or partially uploaded depending on whether it
 * has children. SendChildData does the same for child rows, adding the parent's Username and a
 * per-parent sequence number, then shows a snackbar once checkdataupload reports everything sent.
 */
package com.jalvovik.formapp;

import android.annotation.TargetApi;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main menu fragment with buttons to add a form, view forms and check the upload status.
 * Use the {@link MenuFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MenuFragment extends Fragment {
    /**
     * Add, View and Status are looked up in onCreateView. Because a field is named View, Java
     * resolves View.setOnClickListener to this button, while in type positions such as new
     * View.OnClickListener() or onClick(View v) the name still means android.view.View.
     */
    Button Add,Edit,View,Status;

    // columns of the parent table that are uploaded
    public static final String[] s1 = new String[]{"_id","HeadName","Blood","Age","FatherName","DoB","Education","Gotra",
            "WardNo","Area","PinCode","MobileNo","AreaDist","Village","Lastplace","BusDetails","Address","Email",
            "District","Landline","Town","Anypost1","Anypost2","AnyposT3","Username"};

    // columns of the child table that are uploaded
    public static final String[] s4 = new String[]{"_id","_key","Name","Relation",
            "_dob","FBlood","Age","Eduction","Mobile","Business","Fmarker"};

    int flag1;

    /**
     * Created in onCreateView and shared with SendData, which opens and closes this same instance
     * in doInBackground and again in onPostExecute, so a SendData task must not run before
     * onCreateView.
     */
    DbHelp dbhelp;
    SharedPreferences sh;
    Button upload;
    SharedPreferences.Editor editor;
    /**
     * The first String[] argument holds the server-side field names, matched index by index with
     * the values getParentDataToUpload returns for s1; it needs at least as many entries as there
     * are values, or fields[i] throws ArrayIndexOutOfBoundsException.
     */
    class SendData extends AsyncTask<String[],String,String>
    {
        JSONObject json = null;
        JSONArray loadCommFields = null;
        JSONParser jParser = new JSONParser();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String[]... data2) {
            String serverUrl = "https://203.0.113.15/FormApp-v1/public/formupload/upload";
            // Holds the outcome of the last row whose post returned without IOException, so
            // pending rows that succeed, fail, then succeed give "true"; it stays empty when
            // nothing was pending or every post threw.
            String result="";
            try {
                dbhelp.open();
            }catch(Exception e1)
            {
            }
            Cursor c = dbhelp.getParentCursor();
            if (c.moveToFirst()){
                while (!c.isAfterLast()) {
                    if (!dbhelp.isParentUploaded(c)) {
                        int x = c.getInt(c.getColumnIndex("_id"));
                        String[] data = dbhelp.getParentDataToUpload(x, s1);
                        String[] fields = data2[0];
                        // Sent as childflag: "1" when this parent has child rows, otherwise "0".
                        int childflag = 0;
                        if (dbhelp.isChildPresent(x))
                            childflag = 1;
                        String ch = Integer.toString(childflag);
                        Map<String, String> params = new HashMap<>();
                        // Bounded by data.length, so extra names in fields are ignored; a name
                        // repeated in fields keeps only its last value in the HashMap.
                        for (int i = 0; i < data.length; i++) {
                            Log.i("datachek", fields[i] + ":" + data[i]);
                            params.put(fields[i], data[i]);
                        }
                        // Put after the loop, so these fixed values replace any uploaded field
                        // with the same name.
                        params.put("companyid", "cmp_001");
                        params.put("tableid", "cmp_001_01");
                        params.put("childflag", ch);

                        try {
                            // When this throws IOException the row's status is left unchanged and
                            // result keeps its previous value, so the row is still pending on the
                            // next pass.
                            boolean send = ServerUtilities.post(getActivity().getBaseContext(), serverUrl, params);

                            if (send == true) {
                                int y = c.getColumnIndex("_id");
                                int k = c.getInt(y);
                                // A row without children is marked fully uploaded; a row with
                                // children gets update_upload_status_parent_partial instead.
                                boolean ck = dbhelp.isChildPresent(k);
                                if (ck == false) {
                                    dbhelp.update_upload_status_parent(c);
                                } else {
                                    dbhelp.update_upload_status_parent_partial(c);
                                }
                                result = "true";
                            } else
                                result = "false";
                        } catch (IOException io) {

                        }
                    }
                    // Advances after every row whatever its outcome, so one failed post does not
                    // stop the loop.
                    c.moveToNext();
                }   //parent data uploaded

            }
            c.close();
            dbhelp.close();
            return result;
        }

        /**
         * Runs on the main thread after doInBackground has closed the helper, hence the reopen.
         * The snackbar is anchored to the activity's content view, so the fragment must still be
         * attached when the task ends.
         */
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        @Override
        protected void onPostExecute(String result)
        {
            try {
                dbhelp.open();
            }catch(Exception e1)
            {
            }
           if(dbhelp.checkdataupload()==true)
           {
               Snackbar snackbar = Snackbar.make(getActivity()
                       .findViewById(android.R.id.content), "All data uploaded", Snackbar.LENGTH_LONG);
               snackbar.show();
           }
            dbhelp.close();
            // Set to 1 once a parent pass finishes, whether or not any post succeeded.
            parent_upload_flag =1 ;

        }
    }
    /**
     * Uploads child rows with the same field-name argument contract as SendData, using s4. Its
     * DbHelp is built from getContext() when the task object is constructed, so it must be created
     * while the fragment is attached.
     */
    class SendChildData extends AsyncTask<String[],String,String>
    {
        // its own helper, so that SendData's onPostExecute on the main thread can't close it
        DbHelp dbhelp = new DbHelp(getContext());
        JSONObject json = null;
        JSONArray loadCommFields = null;
        JSONParser jParser = new JSONParser();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String[]... data2) {
            String serverUrl = "https://203.0.113.15/FormApp-v1/public/formupload/uploadchild";
            String result="";
            try {
                dbhelp.open();
            }catch(Exception e1)
            {
            }
            Cursor c = dbhelp.getChildCursor();
            int prev=-1;
            int count=1;
            if(c.moveToFirst())
            {
                while(!c.isAfterLast()) {
                    if(dbhelp.isChildUploaded(c)==false)
                    {
                        // The child's _key selects its parent row, whose Username is sent with the
                        // child; a matching parent row must exist for getString to return a value.
                        int k=c.getInt(c.getColumnIndex("_key"));
                        Cursor cur=dbhelp.getParentCursor(k);
                        cur.moveToFirst();
                        String user = cur.getString(cur.getColumnIndex("Username"));
                        cur.close();
                        int x = c.getInt(c.getColumnIndex("_id"));
                        String[] data = dbhelp.getChildDataToUpload(x, s4);
                        // Numbering depends on rows of one parent being adjacent in the cursor and
                        // counts only pending children: _key values 4,4,7,4 give childno 1,2,1,1.
                        // If the first child of parent 4 is already uploaded, the next pending one
                        // still gets 1.
                        int current_key=c.getInt(c.getColumnIndex("_key"));
                        // children of the same parent are numbered consecutively
                        if(current_key!=prev)
                            count=1;
                        else
                            count++;
                        prev=current_key;
                        String[] fields=data2[0];
                        String co = Integer.toString(count);
                        Map<String, String> params = new HashMap<>();
                        for (int i = 0; i < data.length; i++) {
                            Log.i("datachek", fields[i] + ":" + data[i]);
                            params.put(fields[i], data[i]);
                        }
                        // Added after the loop, so Username and the fixed ids replace any uploaded
                        // field with the same name.
                        params.put("Username",user);
                        params.put("companyid", "cmp_001");
                        params.put("tableid", "cmp_001_02");
                        params.put("childno", co);
                        try {
                            boolean send = ServerUtilities.post(getActivity().getBaseContext(), serverUrl, params);

                            if (send == true) {
                                // Only a post that returns true marks the child uploaded; failures
                                // stay pending.
                                dbhelp.update_upload_status_child(c);
                                result = "true";
                            } else
                                result = "false";
                        } catch (IOException io) {
                        }
                    }
                    c.moveToNext();

                }
            }
            c.close();
            // Runs once per pass after the cursor is closed, even when no child was pending.
            dbhelp.update_upload_status();
            dbhelp.close();
            return result;
        }

        /**
         * Mirrors SendData.onPostExecute with this task's own helper, but leaves
         * parent_upload_flag unchanged.
         */
        @Override
        protected void onPostExecute(String result)
        {
            try {
                dbhelp.open();
            }catch(Exception e1)
            {
            }
            if(dbhelp.checkdataupload()==true)
            {
                Snackbar snackbar = Snackbar.make(getActivity()
                        .findViewById(android.R.id.content), "All data uploaded", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
            dbhelp.close();
        }
    }

    /**
     * Stays 0 until a SendData pass reaches onPostExecute.
     */
    int parent_upload_flag=0;
    public MenuFragment() {
        // Required empty public constructor

    }

    View root;
    /**
     * Both parameters are ignored; the fragment gets an empty arguments Bundle.
     */
    public static MenuFragment newInstance(String param1, String param2) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Recreated each time the view is built, before any task can use it.
        dbhelp = new DbHelp(getContext());
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_menu, container, false);
        Add=(Button)root.findViewById(R.id.Add);
        sh= PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Written only when the key is absent, so a stored value survives view recreation.
        if(!sh.contains("database_creation"))
        {
            editor=sh.edit();
            editor.putBoolean("database_creation",false);     //key, value
            editor.commit();
            Log.i("datauploadservice: ","!sh.contains(\"database_creation\")");
        }
        // start the alarm service only once
        if(!sh.contains("alarm_called"))
        {
            Intent intent1 = new Intent(getActivity(), AlarmService.class);
            getActivity().startService(intent1);
            // commit writes synchronously, so the key exists the next time onCreateView checks it.
            // Only its presence is tested, never its value.
            editor=sh.edit();
            editor.putBoolean("alarm_called",true);     //key, value
            editor.commit();
            Log.i("datauploadservice: ","!sh.contains(\"alarm_called\")");
        }
        View = (Button)root.findViewById(R.id.View);
        Status = (Button)root.findViewById(R.id.Status);

        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuFragment.this.getActivity().getBaseContext(), FormActivity.class);
                startActivity(intent);
            }
        });

        View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewFragment is launched through an explicit Intent, so it has to be registered
                // as an activity.
                Intent i = new Intent(MenuFragment.this.getActivity().getBaseContext(), ViewFragment.class);
                startActivity(i);
            }
        });

        Status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MenuFragment.this.getActivity().getBaseContext(), StatusActivity.class);
                startActivity(i);
            }
        });

        return root;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
