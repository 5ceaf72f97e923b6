package com.mivorio.dev136619.app191154;

import android.content.Context;

public class DisplayUtils {

	/**
	 * The pixels that a length in dp takes on this display.
	 */
	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
