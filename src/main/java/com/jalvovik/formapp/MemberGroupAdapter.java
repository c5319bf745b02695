package com.jalvovik.formapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * MainAdapter's rows for family members. The cursor must have "Name" and "_id" columns, as the one
 * from getChildCursor(key) has; the View button opens that member in MemberDataView.
 */
public class MemberGroupAdapter extends MainAdapter {

    public MemberGroupAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tvBody = (TextView) view.findViewById(R.id.tv2);
        TextView tvPriority = (TextView) view.findViewById(R.id.tv1);
        Button View1 = (Button) view.findViewById(R.id.View);
        String body = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
        final int priority = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

        tvBody.setText(body);
        tvPriority.setText(priority + "");

        View1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MemberGroupAdapter.this.context, MemberDataView.class);
                i.putExtra("primary_key", priority);
                MemberGroupAdapter.this.context.startActivity(i);
            }
        });
    }
}
