/*
 * Shows one web page in a WebView inside the app's toolbar activity, loading an asset page named
 * by an intent extra, a saved WebView state, or a URL from a string resource. A WebViewClient
 * subclass routes each navigation: web URLs stay in the WebView, while internal, dial, SMS, mail,
 * map, market and video links and other schemes go to other apps through intents, with a toast
 * when that fails. The client and the activity share lastStartedUrl, pageLoading and refreshItem,
 * so the refresh action and the error dialog's Retry both reload the last page that began loading.
 * A chrome client links page geolocation prompts to runtime location permissions, holding the
 * callback in pendingGeoCallback until onRequestPermissionsResult answers it. Lifecycle callbacks
 * pause and resume the WebView and cookie syncing, and keep the resumed flag that decides whether
 * the error dialog may appear.
 */
package com.mivorio.dev136619.app191154;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

/**
 * Custom Page WebView
 */
public class Custompage57941 extends MivorioActivity {

	/**
	 * Assigned in onCreate and set to null after a renderer crash, which is why most later uses
	 * check for null first.
	 */
	WebView webView;
	/**
	 * Null until onCreateOptionsMenu runs; its action view is expanded while a page loads and
	 * collapsed when loading finishes.
	 */
	MenuItem refreshItem;
	/**
	 * -1 means the color has not been read yet; onCreate fills it only in that case.
	 */
	int customWindowColor = -1;
	/**
	 * Last URL reported by onPageStarted other than about:blank; the error handler compares
	 * failing URLs against it, and Retry and refresh reload it.
	 */
	private String lastStartedUrl;
	/**
	 * True between onResume and onPause; the error dialog is shown only while this holds.
	 */
	private boolean resumed;
	private int lastIndex = -1;
	/**
	 * While true, SMS links skip their own branch in handleUrl and fall into the unknown-scheme
	 * branch, and the else branch with the about:blank replay is not reached.
	 */
	private boolean handleUnknownSchemes = true;
	private boolean pageLoading = false;
	/**
	 * While false, the WebView's geolocation setting stays off and every page location prompt is
	 * denied.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Hold a location prompt that is waiting on the runtime permission result; both are cleared
	 * once that result answers it.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	
	/**
	 * Decides for each navigation whether the WebView loads it or another app takes it, and turns
	 * main-page load errors into a retry dialog.
	 */
	final class PageWebViewClient extends WebViewClient {
		
		/**
		 * URL of the last link handled; when the WebView lands on about:blank, that link is
		 * dispatched or loaded again.
		 */
		String lastUrl = "";
		
		@Override
	    public void onLoadResource(WebView view, String url) {
	    }
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
		
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// A null or empty URL is recorded and consumed with true, so the WebView does not try
    		// to load it.
    		if (url != null && !url.equals("")) {
				return handleUrl(view, Uri.parse(url));
			} else {
				lastUrl = url;			
				return true;
			}
    	}

        /**
         * Newer platforms call this overload instead; both send the URI through handleUrl, so the
         * routing is the same.
         */
        @TargetApi(Build.VERSION_CODES.N)
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
			return handleUrl(view, uri);
        }
        
        /**
         * Returns true when the activity has dealt with the URI and the WebView must not load it,
         * false to let the WebView load it. The checks run in order, so an internal link is
         * matched before any scheme test.
         */
        private boolean handleUrl(WebView view, Uri uri) {        	
            String scheme = uri.getScheme();
            String url = uri.toString();

			if (UriUtils.isInternalLink(uri)) {
					// A failure to open the internal link only shows a toast; the link is still
					// consumed.
					if (!LinkLauncher.openInternalLink(Custompage57941.this, uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
					}
					lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
                // The tel URI is rewritten to a dial URI and opened with ACTION_DIAL, which opens
                // the dialer with the number without placing the call.
                launchAction(Intent.ACTION_DIAL, UriEncoder.encode(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!handleUnknownSchemes && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchUri(UriEncoder.encode(uri, 5432), scheme);
                return true;

            } else if ("mailto".equals(scheme)) {
            	launchAction(Intent.ACTION_VIEW, UriEncoder.encode(uri, 5418), R.string.no_email_clients_configured);
                return true;

            } else if ("geo".equals(scheme)) {
            	launchAction(Intent.ACTION_VIEW, UriEncoder.encode(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;

            } else if ("market".equals(scheme)) {
            	launchAction(Intent.ACTION_VIEW, UriEncoder.encode(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;

            } else if ("vnd.youtube".equals(scheme)) {
            	launchAction(Intent.ACTION_VIEW, UriEncoder.encode(uri, 5383), R.string.no_app_found_to_open_url);
                return true;

            // If so configured, pass any URL scheme we don't recognize to the system to handle.
            } else if (handleUnknownSchemes) {
            	if (UriUtils.isWebUrl(uri)){
            		lastUrl = url;

            		return false;
				} else {
            		// Declared outside the try so the code after the catch can tell whether fix
            		// succeeded before a later step threw.
            		String newUrl = null;
            		Uri fixedUri = null;
					try {                    
						fixedUri = UriEncoder.fix(uri);
						newUrl = fixedUri.toString();
						try {
							// A missing handler app only shows a toast here; the URL still counts
							// as handled.
							LinkLauncher.openInBrowser(view.getContext(), newUrl);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						}
						lastUrl = newUrl;
						return true;
					} catch (Exception e) {
					}
					
					if (UriUtils.isWebUrl(uri))
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.shortenDisplayString(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
					else if (fixedUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(fixedUri)), Toast.LENGTH_SHORT).show();
						lastUrl = newUrl;
						return true;
					} else
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
						
            		lastUrl = url;
            		return true;
            	}
                    
            // Do not handle other schemes.
            } else {            	
            	// The asset webkit folder URL is left to the WebView to load.
            	if ("file:///android_asset/webkit/".equals(url)) {
            		return false;
            	} else if ("about:blank".equalsIgnoreCase(url)) {
            		// Replays the link that led here: a lastUrl with one of the listed schemes
            		// goes back through handleUrl, so "mailto:x@y" would open the mail app again,
            		// while anything else is loaded in the WebView.
            		Uri parsedLastUrl = Uri.parse(lastUrl);
            		boolean hasHandler = false;
            		if (parsedLastUrl != null) {
            			String lastScheme = parsedLastUrl.getScheme();
            			hasHandler = "mivorio".equals(lastScheme) || 
            							"tel".equals(lastScheme) || 
            							"mailto".equals(lastScheme)  || 
            							"geo".equals(lastScheme)  || 
            							"market".equals(lastScheme)  || 
            							"vnd.youtube".equals(lastScheme)  || 
            							"sms".equals(lastScheme)  || 
            							"smsto".equals(lastScheme);
            		}
            		
            		if (hasHandler) {
                		handleUrl(view, parsedLastUrl);
            		} else
                		view.loadUrl(lastUrl);
                    
            		return true;
            	} else {
            		lastUrl = url;
            		// Any other URL is recorded and left to the WebView.
            		return false;
            	}
            }
		}
        
        /**
         * Records the URI as lastUrl before starting the intent, so an about:blank replay can send
         * it again. Any exception counts as failure, and an errorResource of 0 suppresses the
         * toast.
         */
        private boolean launchAction(String action, Uri uri, int errorResource) {
            lastUrl = uri.toString();

            try {
                Intent i = new Intent(action, uri);
                startActivity(i);
                return true;
            } catch (Exception e) {
                if (errorResource != 0)
                	Toast.makeText(getApplicationContext(), errorResource, Toast.LENGTH_SHORT).show();
            }

            return false;
        }
        
        /**
         * Same pattern as launchAction, but the intent comes from LinkLauncher.createSmsIntent and
         * the failure toast is fixed.
         */
        private boolean launchUri(Uri uri, String scheme) {
        	lastUrl = uri.toString();

            try {
                Intent i = LinkLauncher.createSmsIntent(uri, scheme);
                startActivity(i);
                return true;
            } catch (Exception e) {
            	Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            
            return false;
        }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is skipped so that, after the error handler swaps in a blank page,
			// lastStartedUrl still names the page that failed.
			if (!url.equals("about:blank"))
				lastStartedUrl = url;
			pageLoading = true;
			updateRefreshIcon();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoading = false;
			if (refreshItem != null)
				MenuItemCompat.collapseActionView(refreshItem);
			
			// Writes cookies to storage after each finished page; this needs the CookieSyncManager
			// instance created in onCreate.
			CookieSyncManager.getInstance().sync();
			
			// Clears history on the blank page so the back key does not return to the blank or
			// failed page.
			if (url.equals("about:blank"))
				view.clearHistory();
		}	

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// Both error overloads send the failing URL to showErrorDialog.
			showErrorDialog(view, request.getUrl().toString());
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showErrorDialog(view, failingUrl);
		}
		
		/**
		 * Only a failure whose URL equals lastStartedUrl, in practice the page itself, replaces
		 * the view with about:blank; failures of other resources are ignored. The dialog is
		 * skipped while paused or finishing, and Retry reloads lastStartedUrl.
		 */
		private void showErrorDialog(final WebView view, String failingUrl) {
			if (lastStartedUrl != null && lastStartedUrl.equals(failingUrl)) {
				view.loadUrl("about:blank");
				if (resumed && !isFinishing()) {
	    			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Custompage57941.this);
	    			
	    			alertDialogBuilder.setTitle("No Internet connection");
	    			alertDialogBuilder.setMessage("Please check your connection and try again.");
	    			alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (lastStartedUrl != null)
									view.loadUrl(lastStartedUrl);
								
							}
						});
	    			alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		  					public void onClick(DialogInterface dialog, int which) {
		  						dialog.dismiss();
		  					} 
						});

					alertDialogBuilder.create().show();
	    		}
	    	}
		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Later handlers see a null webView and skip their WebView calls.
			if(webView != null) {
				webView.destroy();
				webView = null;
			}

		    // By returning true, we indicate to the system that this app will handle
		    // the renderer crash, and that the app shouldn't crash
		    return true;

		}		
    }
	
	final class PageChromeClient extends WebChromeClient {
		@Override
	    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size: an estimate of 5 MB allows 10 MB.
			quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
	    }
		
		@Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Location is allowed at once only if both fine and coarse permissions are granted.
			// Otherwise the prompt is parked and the permissions are requested, with an
			// explanatory dialog first when the platform asks for a rationale; Cancel or
			// dismissing that dialog denies the prompt.
			if (geolocationEnabled) {
				if (ContextCompat.checkSelfPermission(Custompage57941.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(Custompage57941.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					if (!ActivityCompat.shouldShowRequestPermissionRationale(Custompage57941.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
						!ActivityCompat.shouldShowRequestPermissionRationale(Custompage57941.this, Manifest.permission.ACCESS_COARSE_LOCATION))
						ActivityCompat.requestPermissions(Custompage57941.this, LOCATION_PERMISSIONS, 1);
					else {
						String message = getString(R.string.location_permission_request);
	    				DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int option) {
								switch (option) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Custompage57941.this, LOCATION_PERMISSIONS, 1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
								}
							}
						};
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};
						
						AlertDialog.Builder builder = new AlertDialog.Builder(Custompage57941.this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, permissionListener);
	
						builder.setNegativeButton(android.R.string.cancel, permissionListener);
				        builder.setOnCancelListener(cancelListener);
	
				        builder.create().show();
					}
				}
			} else
				callback.invoke(origin, false, false);
		}
	}
	
	/**
	 * Both permissions are requested together, and a prompt is allowed only when both are granted.
	 */
	private static String[] LOCATION_PERMISSIONS = new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
																	Manifest.permission.ACCESS_COARSE_LOCATION};
		
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}		

	/**
	 * Static, so all instances of this activity share one checker.
	 */
	private static MivorioActivity.ParentReachabilityChecker reachabilityChecker = new MivorioActivity.ParentReachabilityChecker();
	
	@Override
	protected boolean isParentReachable() {
		return reachabilityChecker.isReachable(this, "material");
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() { 
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Clients, settings and cookie options are all set before any URL loads, so the first page
		// already uses them.
		super.onCreate(savedInstanceState);
		if (customWindowColor == -1)
		customWindowColor = WindowColors.getCustomWindowColor(this);

		this.setToolbarTitle(R.string.Custompage57941_activity_title);

		// Must come before any CookieSyncManager.getInstance call, which fails if no instance has
		// been created.
		CookieSyncManager.createInstance(this);
		
		webView = (WebView)findViewById(R.id.webView1);
		
		webView.setWebChromeClient(new PageChromeClient());
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);
	    webView.setWebViewClient(new PageWebViewClient());
	    webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
	    // The database folder is built from the package name under the app's data directory.
	    String databasePath = "/data/data/" + getPackageName() + "/databases/";
	    webView.getSettings().setDatabasePath(databasePath);
		webView.getSettings().setDomStorageEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);
		
		// Mixed content and third-party cookies are set only on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// A single flag drives zoom, overview mode and wide viewport, while the on-screen zoom
		// buttons stay hidden.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
        // A download opens with an app that views its MIME type, and falls back to the browser
        // when no such app exists.
        webView.setDownloadListener(new DownloadListener() {
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), mimetype);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LinkLauncher.openInBrowser(webView.getContext(), url);
					}
        	 	}
        	 });
        
        String navigationPage = "";
        Intent intent = getIntent();
        if (intent != null) 
        	navigationPage = intent.getStringExtra("com.mivorio.dev136619.app191154.NAVIGATION_PAGE");

        if (navigationPage != null && !navigationPage.equals("")) {
        	String navigationUrl = "file:///android_asset/Custompage57941" + navigationPage; 
        	webView.loadUrl(navigationUrl);
        } else 
        	if (savedInstanceState != null) {
        		webView.restoreState(savedInstanceState);
        	} else
        		webView.loadUrl(getString(R.string.Custompage57941_webview_content));
		
		// Loads a content ad into contentAdLayout; onDelayedAdLoad repeats this later.
		AdLoader.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.NONE);
	}
	
	@Override
	protected void setContentView() {				
		setContentView(R.layout.webview_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
    	return getString(R.string.Custompage57941_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Custom Page";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Calls a public WebView method that takes no arguments, looked up by name through reflection.
	 * Lookup, access and invocation failures are ignored, and nothing happens when webView is
	 * null.
	 */
	private void callWebView(String method) {
		if (webView != null) {
			try {
				WebView.class.getMethod(method).invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the WebView history into the same bundle that onCreate restores when no navigation
		// extra is given.
		if (webView != null)
			webView.saveState(outState);
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		// A page may have started loading before the menu existed, so the spinner state is applied
		// now.
		if (pageLoading)
			updateRefreshIcon();
		return super.onCreateOptionsMenu(menu);
	}
	
	protected final void updateRefreshIcon() {
		if (refreshItem != null)
			MenuItemCompat.expandActionView(refreshItem);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					// Loads lastStartedUrl rather than reload(), because after an error the
					// WebView shows about:blank and reload would only reload that blank page.
					if (lastStartedUrl != null)
						webView.loadUrl(lastStartedUrl);
					else
						webView.reload();
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key first walks the WebView history; with no history, or after a renderer
	    // crash, the activity handles it.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
	        webView.goBack();
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.NONE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView and cookie syncing, and clears resumed so no error dialog opens while
		// in the background.
		callWebView("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resumes the WebView and cookie syncing, and sets resumed so error dialogs may show
		// again.
		callWebView("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		 // Answers the parked prompt only for request code 1. Access is granted only if every
		 // result is granted: [GRANTED, DENIED] gives false, and an empty array from an
		 // interrupted request also gives false. Both pending fields are then cleared, so the
		 // prompt is answered once.
		 if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
	        boolean granted = false;
	        if (grantResults.length > 0) {
	            granted = true;
	            for (int result: grantResults)
	            	if (result != PackageManager.PERMISSION_GRANTED) {
	            		granted = false;
	            		break;
	            	}
	        }
	        pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
	        pendingGeoCallback = null;
	        pendingGeoOrigin = null;
	    } else
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
