package com.jalvovik.formapp;

import android.content.Context;
import android.database.Cursor;

/**
 * MainAdapter's rows for family members. The cursor must have "Name" and "_id" columns, as the one
 * from getChildCursor(key) has; the View button opens that member in MemberDataView.
 */
public class MemberGroupAdapter extends MainAdapter {

    public MemberGroupAdapter(Context context, Cursor c) {
        super(context, c, "Name", MemberDataView.class);
    }
}
