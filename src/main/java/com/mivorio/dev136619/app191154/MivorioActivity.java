package com.mivorio.dev136619.app191154;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of every screen: lays out its content, sets up the action bar and takes Up to the parent
 * screen.
 */
public abstract class MivorioActivity extends Activity {

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract void setContentView();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean isDetailActivity();

	/**
	 * Called when a delayed ad may load; no ad service calls it here.
	 */
	public void onDelayedAdLoad() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content is set first, so the screens find their views right after super.onCreate.
		setContentView();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			if (isToolbarEnabled())
				actionBar.show();
			else
				actionBar.hide();
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
		if (getHandleCustomWindowColor())
			getWindow().setBackgroundDrawable(new ColorDrawable(WindowColors.getCustomWindowColor(this)));
	}

	protected void setToolbarTitle(int titleResource) {
		setTitle(titleResource);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String[] parents = getParentClassNamesArray();
		if (item.getItemId() == android.R.id.home && parents != null && parents.length > 0) {
			Intent intent = new Intent().setClassName(this, parents[0]);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A parent is reachable when the manifest gives the activity (its own theme, else the
	 * application's) the app's style of a given name, whose action bar shows Up.
	 */
	public static class ParentReachabilityChecker {

		public boolean isReachable(Activity activity, String name) {
			int theme = 0;
			try {
				theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).theme;
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (theme == 0)
				theme = activity.getApplicationInfo().theme;
			if (theme == 0)
				return false;
			Resources resources = activity.getResources();
			return activity.getPackageName().equals(resources.getResourcePackageName(theme))
					&& name.equals(resources.getResourceEntryName(theme));
		}
	}
}
