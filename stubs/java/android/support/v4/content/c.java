/*
 * Stand-in for the shrunk support-library class android.support.v4.content.c, which no registry
 * serves. It hands on to the real ContextCompat of support-compat.
 */
package android.support.v4.content;

import android.content.Context;

public class c {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
