/*
 * Shows what share of the stored form rows have been uploaded, as a percentage on a single screen.
 * onCreate styles the toolbar and status bar and opens DbHelp. It then counts parent and child
 * rows and their uploaded counts, closes the cursors and the database, and writes the figure into
 * the percent view. The toolbar's back arrow and the back key both just finish the activity.
 */
package com.jalvovik.formapp;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class StatusActivity extends ActionBarActivity {

	TextView percent;
	DbHelp dbHelp;
	/**
	 * Computed once in onCreate: uploaded rows divided by all rows, times 100.
	 */
	double upload_percent;
	private View mChart;
	Toolbar topToolBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status);
		percent = (TextView) findViewById(R.id.percent);
		
		topToolBar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(topToolBar);
		this.setTitle("Upload Status");
		topToolBar.setTitleTextAppearance(this, R.style.headerstyle);
		topToolBar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
		topToolBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		topToolBar.setNavigationIcon(R.drawable.arrow);
		topToolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Colouring the status bar needs API 21, so older devices keep the theme's bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(this.getResources().getColor(R.color.statusBarColor));
		}

		dbHelp = new DbHelp(StatusActivity.this);
		boolean flag = true;

		try {
			dbHelp.open();

			
		} catch (Exception e) {
			flag = false;
		}

		//Calculate the upload percentage
		Cursor c = dbHelp.getParentCursor();
		// The ratio is taken only when at least one parent row exists, so total is never zero.
		// With no parent rows the result is 0, even if child rows exist.
		if (c.getCount() > 0) {

			Cursor cur = dbHelp.getChildCursor();
			double parent_total = c.getCount();
			double child_total = cur.getCount();
			cur.close();
			double total = parent_total + child_total;
			Log.i("status", "total:" + total);
			double uploaded_parent = dbHelp.getUploadedParentCount();
			Log.i("status", "uploaded_parent:" + uploaded_parent);
			double uploaded_child = dbHelp.getUploadedChildCount();
			Log.i("status", "uploaded_child:" + uploaded_child);
			double uploaded_total = uploaded_parent + uploaded_child;
			Log.i("status", "uploaded_total:" + uploaded_total);
			// For example, 4 parent and 6 child rows give a total of 10. With 3 uploaded parents
			// and 2 uploaded children, d is 0.5 and upload_percent is 50.
			double d = uploaded_total / total;
			Log.i("status", "uploaded_total/total:" + d);
			upload_percent = d * 100;
		} else
			upload_percent = 0;

		c.close();
		dbHelp.close();

		// Two decimals are shown, so 50 appears as 50.00%.
		percent.setText(String.format("%.2f", upload_percent) + "%");
	}


	@Override
	public void onBackPressed() {
		finish();
	}

}
