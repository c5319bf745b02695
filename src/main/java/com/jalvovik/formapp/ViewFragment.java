/*
 * Lists the parent records from the local database and opens a detail screen for the one tapped.
 * onCreate styles the toolbar, opens DbHelp, wraps its parent cursor in a MainAdapter for the
 * ListView, then closes DbHelp. A tap starts FamilyDataView with that row's id. The cursor stays
 * with the adapter until onDestroy closes it.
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

public class ViewFragment extends AppCompatActivity{

	ListView lv;
	DbHelp dbHelp;
	MainAdapter lviewAdapter;
	String[] name;
	int[] id;
	/**
	 * Position of the last tapped row, set in the click listener.
	 */
	int clicked_item;
	ViewGroup viewGroup;
	Toolbar topToolBar;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home item finishes the activity; every other item goes to the superclass.
		switch (item.getItemId()) 
		{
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
		lv = (ListView) findViewById(R.id.listView);
		
		dbHelp = new DbHelp(ViewFragment.this);
		
		topToolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(topToolBar);
		this.setTitle("App User Form");
		topToolBar.setTitleTextAppearance(this, R.style.headerstyle);
		topToolBar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
		topToolBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    Window window = this.getWindow();
		    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.setStatusBarColor(this.getResources().getColor(R.color.statusBarColor));
		}
		
		boolean flag = true;
		try 
		{
			dbHelp.open();
		} 
		catch (Exception e) 
		{
			flag = false;
		}

		finally 
		{
			// A failed open only shows a message, and the parent-cursor query below still runs on
			// dbHelp.
			if(!flag)
			{
				Snackbar snackbar=Snackbar.make(ViewFragment.this.findViewById(android.R.id.content), "Error in opening the database", Snackbar.LENGTH_LONG);
				snackbar.show();
			}
		}
		Cursor c = dbHelp.getParentCursor();
		// The adapter takes the cursor itself rather than a copied list, so rows are read lazily
		// as the list scrolls.
		lviewAdapter = new MainAdapter(this, c);
		lv.setAdapter(lviewAdapter);
		dbHelp.close();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the position is stored here; the screen that opens is chosen by the row id
				// passed in the extra.
				clicked_item = position;
				Intent i = new Intent(getBaseContext(), FamilyDataView.class);
				// The "primary_key" extra holds the tapped row's _id, the adapter's row id, as an
				// int.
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
