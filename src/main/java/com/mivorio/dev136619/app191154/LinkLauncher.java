package com.mivorio.dev136619.app191154;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class LinkLauncher {

	static final String NAVIGATION_PAGE = "com.mivorio.dev136619.app191154.NAVIGATION_PAGE";

	/**
	 * Opens mivorio://[screen class name]/[page]: starts that screen, with the page, when there is
	 * one, as its NAVIGATION_PAGE extra. False when the app has no such screen.
	 */
	public static boolean openInternalLink(Activity activity, Uri uri) {
		String screen = uri.getAuthority();
		if (screen == null || screen.equals(""))
			return false;
		ComponentName component = new ComponentName(activity, activity.getPackageName() + "." + screen);
		try {
			activity.getPackageManager().getActivityInfo(component, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		Intent intent = new Intent().setComponent(component);
		String page = uri.getPath();
		if (page != null && !page.equals(""))
			intent.putExtra(NAVIGATION_PAGE, page);
		activity.startActivity(intent);
		return true;
	}

	/**
	 * Hands the URL to the browser; throws ActivityNotFoundException when there is none.
	 */
	public static void openInBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * An intent that writes an SMS to the number of an sms: or smsto: URI, with its body parameter
	 * as the message.
	 */
	public static Intent createSmsIntent(Uri uri, String scheme) {
		String number = uri.getEncodedSchemeSpecificPart();
		String body = null;
		int query = number.indexOf('?');
		if (query >= 0) {
			for (String parameter : number.substring(query + 1).split("&"))
				if (parameter.startsWith("body="))
					body = Uri.decode(parameter.substring(5));
			number = number.substring(0, query);
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme + ":" + number));
		if (body != null)
			intent.putExtra("sms_body", body);
		return intent;
	}
}
