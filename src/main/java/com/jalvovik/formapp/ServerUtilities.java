/*
 * Sends form data to the upload server. post turns a string map into a URL-encoded POST body,
 * sends it over HttpURLConnection and returns true only for an HTTP 200 reply; most failures come
 * back as false rather than being thrown. sendData and sendChildData repeat the activity's parent
 * and child upload passes synchronously from a Context, each opening its own DbHelp and calling
 * post once per pending row. Android rejects network calls on the main thread, and post would then
 * return false, so these methods need a background thread.
 */
package com.jalvovik.formapp;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper class used to communicate with the server.
 */
public class ServerUtilities{

    /**
     * A non-200 status is raised as an IOException inside the try and caught below, as is any
     * connection error, so both cases return false. The declared IOException can only come from
     * URLEncoder.encode, which runs outside that try.
     */
    public static boolean post(Context context, String endpoint, Map<String, String> params)throws IOException {
        Log.i("datachek","inside post");
        URL url;
        boolean post_result_final=false;
        try {
            url = new URL(endpoint);
            // The "server_url" setting, when given, takes the place of the endpoint's own server.
            String server = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", null);
            if (server != null) {
                // getPath keeps only the endpoint's path, so any query string on the endpoint is
                // dropped; the request goes to the setting's text followed by that path.
                url = new URL(server + url.getPath());
            }
        } catch (MalformedURLException e) {
            // A bad endpoint or server_url setting surfaces as an unchecked
            // IllegalArgumentException, which handlers for IOException do not catch.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        // Pairs come out in the map's iteration order, which for a HashMap is not fixed. Keys and
        // values are URL-encoded, so {Name=A B, Age=30} may become Age=30&Name=A+B, and a null
        // value is written as the bare text null.
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            String value = param.getValue() == null ? "null" : URLEncoder.encode(param.getValue(), "UTF-8");
            bodyBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(value);
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.i("datachek", "Posting '" + body + "' to " + url);
        // After URL encoding the body is pure ASCII, so the default charset used by getBytes
        // yields the same bytes as UTF-8.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            Log.i("datachek","URL > " + url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length streaming must be set before connect, and its length must match the
            // bytes written exactly; it also avoids buffering the body in memory.
            conn.setFixedLengthStreamingMode(bytes.length);
            Log.i("datachek","Post message length: " + bytes.length);
            conn.setRequestMethod("POST");
            Log.i("datachek","setRequestMethod -POST");
            conn.setRequestProperty(
                    "Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            Log.i("datachek","setRequestProperty -Content-Type");
            // post the request
             conn.connect();
            OutputStream out = conn.getOutputStream();
            Log.i("datachek", "Got the output stream");
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            Log.i("datachek","Response code from web app: " + status);
            Log.i("datachek","postResult ="+status);
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
            post_result_final=true;
            Log.i("datachek","postResult ="+post_result_final);

            Log.d("datachek", "post result try" + post_result_final);


        } catch(Exception e){
            Log.d("datachek", "Error output stream not working" + e);
            Log.d("datachek", "post result value" + post_result_final);
            Log.i("datachek", "postResult =" + post_result_final);

        }finally {
            // Runs after success and failure alike and releases the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return post_result_final;
    }

    /**
     * Same parent upload as SendData, but with the column array passed in. It returns the result
     * of the last post attempted, or true if no parent needed sending.
     */
    static boolean sendData(Context context,String[] columns){
        // A fresh DbHelp for each call, closed on both return paths below.
        DbHelp dbhelp=new DbHelp(context);
        Log.d("server utilities:", "sendData");
        String serverUrl="https://uploads.example/formupload/uploaddefault";
        // Starts true, so with no pending parents the method reports success.
        boolean registerResult=true;
        try {
            dbhelp.open();
        }catch (Exception e){

        }
        Cursor c=dbhelp.getParentCursor();
        c.moveToFirst();
        while(!c.isAfterLast()) {
            if (!dbhelp.isParentUploaded(c)) {
                int x=c.getInt(c.getColumnIndex("_id"));
                String[] data = dbhelp.getParentDataToUpload(x, columns);//Get parent data to be uploaded
                int c_flag=0;
                boolean flag=dbhelp.isChildPresent(x); //is child for corresponding parent present or not
                if(flag){
                    c_flag=1;
                }
                String ch= Integer.toString(c_flag);
                Map<String, String> params = new HashMap<String, String>();
                for (int i = 0; i < data.length; i++) {
                    Log.i("datachek",columns[i]+":"+ data[i]);
                    params.put(columns[i], data[i]);
                }
                params.put("companyid","cmp_default");
                params.put("tableid","cmp_default_01");
                params.put("childflag",ch);
                try {
                    registerResult = post(context, serverUrl, params);
                    if (registerResult) {

                        int idColumn = c.getColumnIndex("_id");
                        int y = c.getInt(idColumn);
                        boolean b = dbhelp.isChildPresent(y);
                        if (!b) {
                            dbhelp.update_upload_status_parent(c);
                        } else {
                            dbhelp.update_upload_status_parent_partial(c);
                        }
                    }

                } catch (IOException e) {
                    // An IOException from post stops the pass at once, leaving the remaining
                    // parents for a later call.
                    Log.e("server utilities:", "Failed to post");
                    registerResult = false;
                    c.close();
                    dbhelp.close();
                    return registerResult;
                }
            }
            c.moveToNext();
        }
        c.close();
        dbhelp.close();
        return registerResult;
    }

    static boolean sendChildData(Context context,String[] columns) {
        DbHelp dbhelp=new DbHelp(context);
        Log.d("server utilities:", "sendData");
        String serverUrl="https://uploads.example/formupload/uploaddefaultchild";
        // Starts false, so unlike sendData this returns false when no child was pending; after
        // that it holds the last post's result.
        boolean registerResult=false;
        try {
            dbhelp.open();
        } catch(Exception e){

        }
        Cursor c=dbhelp.getChildCursor();
        // childno numbering works as in SendChildData: it restarts at 1 whenever a pending row's
        // _key differs from the previous pending row's.
        int prev_key=-1;
        int count =1;
        c.moveToFirst();
        while(!c.isAfterLast()){
            if(!dbhelp.isChildUploaded(c)){
                int a = c.getInt(c.getColumnIndex("_key"));
                Cursor cur = dbhelp.getParentCursor(a);
                cur.moveToFirst();
                String user = cur.getString(cur.getColumnIndex("Username"));
                cur.close();
                int x=c.getInt(c.getColumnIndex("_id"));
                String[] data = dbhelp.getChildDataToUpload(x,columns);//Get child data to be uploaded
                int current_key= c.getInt(c.getColumnIndex("_key"));
                if(current_key!=prev_key){
                    count=1;
                }else{
                    count++;
                }
                prev_key=current_key;
                String co=Integer.toString(count);
                Map<String, String> params = new HashMap<String, String>();
                for (int i = 0; i < data.length; i++) {
                    Log.i("datachek",columns[i]+":"+ data[i]);
                    params.put(columns[i], data[i]);
                }
                params.put("Username",user);
                params.put("companyid","cmp_default");
                params.put("tableid","cmp_default_02");
                params.put("childno",co);
                try {
                    // Unlike in sendData, an IOException here skips only this child, and the loop
                    // carries on with the next row.
                    registerResult = post(context, serverUrl, params);
                    if (registerResult) {

                        dbhelp.update_upload_status_child(c);
                    }
                } catch (IOException e) {
                }
            }
            c.moveToNext();
        }
        c.close();
        // Runs once after every child row has been tried, even if some posts failed.
        dbhelp.update_upload_status();
        dbhelp.close();
        return registerResult;
    }


}
