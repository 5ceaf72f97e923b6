/*
 * Tests the Custompage57941 web screen. Each test builds a fresh activity and takes the
 * WebViewClient from its WebView's shadow. It then calls the client's callbacks directly and reads
 * the outcome from the shadow's last loaded URL, the next started activity, the latest toast or
 * the latest dialog. Between them the tests cover which page is loaded first, back and refresh
 * over the history, how each link scheme is routed and percent-encoded, the error dialog and its
 * retry, and how downloads, storage quota and location prompts are answered.
 */
package com.mivorio.dev136619.app191154;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Custompage57941Test {

    /**
     * The page loaded when the intent carries no navigation page, and the page that a retry loads
     * again after an error.
     */
    private static final String INDEX = "file:///android_asset/Custompage57941/index.html";
    private Custompage57941 page;
    private WebViewClient client;

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(Custompage57941.class).setup().get();
        // The shadow WebView only records loads and fetches nothing, so the tests call these
        // client callbacks themselves to act out page events.
        client = shadowOf(page.webView).getWebViewClient();
    }

    private String lastLoaded() {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /**
     * Fails unless the client takes the URL over by returning true. Returns the activity intent
     * that this started, or null if none was started, as in the unknown-screen case.
     */
    private Intent linkOpens(String url) {
        assertTrue(client.shouldOverrideUrlLoading(page.webView, url));
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void loadsItsAssetPageOrTheNavigationPageWithAnEmptyAdSlotAndBackAndRefreshWalkItsPages() {
        assertEquals(INDEX, lastLoaded());
        // With no ad to show, the ad container is hidden entirely rather than left as an empty
        // gap.
        assertEquals(View.GONE, page.findViewById(R.id.contentAdLayout).getVisibility());
        String contact = "file:///android_asset/Custompage57941/contact.html";
        // Two history entries give the back key somewhere to go: back from the contact page lands
        // on INDEX.
        shadowOf(page.webView).pushEntryToHistory(INDEX);
        shadowOf(page.webView).pushEntryToHistory(contact);
        // A page start expands the refresh item's action view, and the matching page finish
        // collapses it again.
        client.onPageStarted(page.webView, contact, null);
        assertTrue(page.refreshItem.isActionViewExpanded());
        client.onPageFinished(page.webView, contact);
        assertFalse(page.refreshItem.isActionViewExpanded());
        // Back returns true, meaning it was handled, because the history can still go back.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(INDEX, page.webView.getUrl());
        page.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        assertEquals(contact, page.webView.getUrl());

        // The extra is a path inside the screen's asset folder, so "/contact.html" resolves to the
        // same contact page that the first screen used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Custompage57941.class)
                .putExtra("com.mivorio.dev136619.app191154.NAVIGATION_PAGE", "/contact.html");
        Custompage57941 navigated = Robolectric.buildActivity(Custompage57941.class, intent).setup().get();
        assertEquals(contact, shadowOf(navigated.webView).getLastLoadedUrl());
    }

    @Test
    public void linksOpenTheirViewersEncodedAndWebLinksLoadInThePage() {
        Intent dial = linkOpens("tel://555 123");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555%20123", dial.getDataString());
        // Only spaces are encoded here; '+' and ';' pass through unchanged.
        assertEquals("tel:+1%20555;ext=2", linkOpens("tel:+1 555;ext=2").getDataString());

        // A mail link opens with ACTION_VIEW. The space in the subject becomes %20, while '?',
        // '=', '&', ',' and '@' stay as written.
        Intent mail = linkOpens("mailto:hello@example.com?subject=Hi there&cc=a,b");
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:hello@example.com?subject=Hi%20there&cc=a,b", mail.getDataString());
        // Unlike tel, this scheme keeps its "//". Only the trailing space is encoded, and the
        // colon in the time value is kept.
        assertEquals("vnd.youtube://v1?t=1:2%20", linkOpens("vnd.youtube://v1?t=1:2 ").getDataString());

        // Web and asset URLs return false, so the WebView loads them itself and no activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "https://example.com/page"));
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "file:///android_asset/Custompage57941/contact.html"));
    }

    @Test
    public void internalLinksOpenTheAppsScreensAndOtherSchemesGoToTheBrowserFixed() {
        // The host names the screen class and the path becomes its NAVIGATION_PAGE extra:
        // Custompage57941 with "/contact.html".
        Intent screen = linkOpens("mivorio://Custompage57941/contact.html");
        assertEquals(Custompage57941.class.getName(), screen.getComponent().getClassName());
        assertEquals("/contact.html", screen.getStringExtra(LinkLauncher.NAVIGATION_PAGE));

        // An unknown screen is still taken over, but no activity starts and a toast reports the
        // URL instead.
        assertEquals(null, linkOpens("mivorio://NoSuchScreen"));
        assertEquals("Failed to open mivorio://NoSuchScreen", ShadowToast.getTextOfLatestToast());

        // Any other scheme goes to a browsable VIEW intent. The scheme is lowercased, space, '#',
        // '[' and ']' are encoded, and the existing %2F is left as it is.
        Intent browser = linkOpens("Intent:a b#c%2F/[d]");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("intent:a%20b%23c%2F/%5Bd%5D", browser.getDataString());
    }

    @Test
    public void aFailedStartedPageIsBlankedAndRetryLoadsItAgain() {
        // The client remembers the started URL. An error for a different resource, such as a
        // stylesheet, brings up no dialog.
        client.onPageStarted(page.webView, INDEX, null);
        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "file:///other.css");
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // An error for the started page itself blanks the WebView and shows the connection dialog.
        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", INDEX);
        assertEquals("about:blank", lastLoaded());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled before the check so that any work the retry button posts has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(INDEX, lastLoaded());
    }

    @Test
    public void downloadsWithoutAViewerGoToTheBrowserAndQuotaAndLocationAreAnsweredAsTheCodeDecides() {
        // With activity checking on, starting an intent that no activity resolves fails. This way
        // the registered browser is the only possible target.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        // The filter has no MIME type, so it matches a VIEW intent that carries only an https URL.
        // The opened intent is then checked to carry no type.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // The download's MIME type is unusual, and the page hands the plain URL to the browser
        // rather than a typed intent.
        shadowOf(page.webView).getDownloadListener().onDownloadStart("https://example.com/a.xyz", "agent", "", "application/x-xyz", 10);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("https://example.com/a.xyz", opened.getDataString());
        assertEquals(null, opened.getType());

        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        // One-element arrays let the anonymous callbacks store results where the test can read
        // them.
        final long[] quota = {0};
        // With an estimated database size of 5,000,000 bytes, the test expects a new quota of
        // 10,000,000, twice that size.
        chrome.onExceededDatabaseQuota("https://example.com", "db", 1, 5_000_000, 0, new WebStorage.QuotaUpdater() {
            public void updateQuota(long newQuota) {
                quota[0] = newQuota;
            }
        });
        assertEquals(10_000_000, quota[0]);
        // The array starts at null, so the assertion tells an explicit refusal apart from a
        // callback that never ran.
        final Boolean[] allowed = {null};
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", new GeolocationPermissions.Callback() {
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed[0] = allow;
            }
        });
        assertEquals(Boolean.FALSE, allowed[0]);
    }
}
