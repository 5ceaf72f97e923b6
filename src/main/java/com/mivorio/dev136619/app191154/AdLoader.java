package com.mivorio.dev136619.app191154;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Fills a screen's content ad slot. No ad service is built in: with Placement.NONE, the only
 * placement the app uses, the slot stays empty and hidden.
 */
public class AdLoader {

	public static void loadContentAd(Activity activity, LinearLayout slot, AdSettings.Placement placement) {
		// A layout without the slot is skipped.
		if (slot == null)
			return;
		slot.removeAllViews();
		slot.setVisibility(View.GONE);
	}
}
