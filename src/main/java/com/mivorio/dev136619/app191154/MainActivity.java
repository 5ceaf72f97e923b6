/*
 * Builds its list from the activities that the package manifest declares, skipping itself, and
 * starts the tapped one by class name.
 */
package com.mivorio.dev136619.app191154;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the app's other screens by their titles and opens the one chosen.
 */
public class MainActivity extends ListActivity {

	/**
	 * Class names in the same order as the titles in the adapter, so a list position indexes both.
	 */
	private final List<String> screens = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> titles = new ArrayList<String>();
		// A failed package lookup leaves both lists empty, so the screen shows an empty list.
		try {
			PackageManager packageManager = getPackageManager();
			for (ActivityInfo screen : packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				// Comparing with the running class name keeps the launcher out of its own list.
				if (!screen.name.equals(getClass().getName())) {
					screens.add(screen.name);
					titles.add(screen.loadLabel(packageManager).toString());
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		startActivity(new Intent().setClassName(this, screens.get(position)));
	}
}
