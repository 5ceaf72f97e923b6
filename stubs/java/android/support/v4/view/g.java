/*
 * Stand-in for the shrunk support-library class android.support.v4.view.g, which no registry
 * serves. It hands on to the real MenuItemCompat of support-compat: b shows a menu item's progress
 * action view, a ends it.
 */
package android.support.v4.view;

import android.view.MenuItem;

public class g {

    public static boolean b(MenuItem item) {
        return MenuItemCompat.expandActionView(item);
    }

    public static boolean a(MenuItem item) {
        return MenuItemCompat.collapseActionView(item);
    }
}
