package com.jalvovik.formapp;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * CursorAdapter needs a cursor with an "_id" column. The cursor must also contain HeadName, for
 * example the one from getParentCursor().
 */
public class FamilyDataAdapter extends CursorAdapter{

    String[] columns={"_id","HeadName","Blood","Age","FatherName","DoB","Education","Gotra","WardNo","Area","PinCode","MobileNo","AreaDist","Village","Lastplace","BusDetails","Address","Email"
            ,"District","Landline","Town","Anypost1","Anypost2","AnyposT3","Username","upload_status"};

    public FamilyDataAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_item2, parent, false);
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        TextView tvName = (TextView) view.findViewById(R.id.tv2);
        TextView tvId = (TextView) view.findViewById(R.id.tv1);
        // Extract properties from cursor
        String name = cursor.getString(cursor.getColumnIndexOrThrow(columns[1]));
        // getColumnIndexOrThrow throws IllegalArgumentException if either column is missing from
        // the cursor.
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(columns[0]));
        // Populate fields with extracted properties
        tvName.setText(name);
        // The int is turned into a String first, because setText(int) would treat the number as a
        // resource id.
        tvId.setText(""+id);
    }
}
