/*
 * Feeds the navigation drawer's RecyclerView from five values fixed at construction: parallel
 * arrays of titles and icons, plus the header's name, email and profile image resource.
 * getItemViewType marks position 0 as the header and every other position as an item.
 * onCreateViewHolder inflates the matching layout, and the ViewHolder looks up only that layout's
 * views, so onBindViewHolder must branch on the same position test. The list always has one row
 * more than there are titles.
 */
package com.jalvovik.formapp;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The navigation drawer's rows. Position 0 is the header with the profile image, name and email;
 * positions 1 onwards show TITLES[position - 1] beside its icon.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and the ViewHolder
     * constructor; they must stay distinct.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final String[] mNavTitles;
    /**
     * Must have at least as many entries as mNavTitles, because row p reads mIcons[p - 1]; a
     * shorter array throws ArrayIndexOutOfBoundsException on binding.
     */
    private final int[] mIcons;
    private final String name;
    private final String email;
    private final int profile;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView Name;
        TextView email;

        /**
         * Only the fields of the given view type are set: an item holder leaves Name and email
         * null, and a header holder leaves textView null.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_ITEM) {
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                textView = (TextView) itemView.findViewById(R.id.rowText);
            } else {
                // The header reuses imageView for the profile picture, so onBindViewHolder sets an
                // image through the same field for both types.
                imageView = (ImageView) itemView.findViewById(R.id.profile);
                Name = (TextView) itemView.findViewById(R.id.name);
                email = (TextView) itemView.findViewById(R.id.email);
            }
        }
    }

    MyAdapter(String[] Titles, int[] Icons, String Name, String Email, int Profile) {
        mNavTitles = Titles;
        mIcons = Icons;
        name = Name;
        email = Email;
        profile = Profile;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ITEM ? R.layout.drawer_row : R.layout.drawer_header;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            holder.imageView.setImageResource(profile);
            holder.Name.setText(name);
            holder.email.setText(email);
        } else {
            // Offset by one for the header: with three titles, positions 1, 2 and 3 show indices
            // 0, 1 and 2.
            holder.textView.setText(mNavTitles[position - 1]);
            holder.imageView.setImageResource(mIcons[position - 1]);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty titles array still shows the header alone.
        return mNavTitles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }
}
