/*
 * Resolves the app's custom window color resource, which MivorioActivity paints as the window
 * background.
 */
package com.mivorio.dev136619.app191154;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class WindowColors {

	public static int getCustomWindowColor(Activity activity) {
		return ContextCompat.getColor(activity, R.color.custom_window_color);
	}
}
