package com.jalvovik.formapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Binds one list row per cursor row. The cursor must have "_id" and the shown column ("HeadName"
 * for heads), or getColumnIndexOrThrow() throws.
 */
public class MainAdapter extends CursorAdapter {
    DbHelp dbHelp;
    Context context;
    private final String column;
    private final Class<?> screen;

    public MainAdapter(Context context, Cursor c) {
        this(context, c, "HeadName", FamilyDataView.class);
    }

    /** Rows show column; their View button opens screen with the row's "_id". */
    MainAdapter(Context context, Cursor c, String column, Class<?> screen) {
        // Flags 0 means the adapter registers no content observer and does not requery by itself.
        super(context, c, 0);
        this.context = context;
        this.column = column;
        this.screen = screen;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_item1, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        TextView tvName = (TextView) view.findViewById(R.id.tv2);
        TextView tvId = (TextView) view.findViewById(R.id.tv1);
        dbHelp = new DbHelp(context);
        Button btView = (Button) view.findViewById(R.id.View);
        // Extract properties from cursor
        String name = cursor.getString(cursor.getColumnIndexOrThrow(column));
        // Held final so the click listener sends this row's id. Recycled views get a fresh
        // listener on every bind.
        final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

        tvName.setText(name);
        tvId.setText(id + "");

        btView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainAdapter.this.context, screen);
                // The screen receives the "_id" value under "primary_key".
                i.putExtra("primary_key", id);
                MainAdapter.this.context.startActivity(i);
            }
        });

    }
}
