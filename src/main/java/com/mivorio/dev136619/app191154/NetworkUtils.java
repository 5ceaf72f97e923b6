package com.mivorio.dev136619.app191154;

import android.net.Uri;

public class NetworkUtils {

    /**
     * Set by YouTubeService once it has looked up ACCESS_NETWORK_STATE.
     */
    public static boolean permissionChecked = false;
    public static boolean hasNetworkStatePermission = false;

    /**
     * True when the URL needs no network to be reached: it has no host, or a loopback one.
     */
    public static boolean requestIsHostSuspended(String url) {
        String host = Uri.parse(url).getHost();
        return host == null || host.equals("") || host.equals("localhost") || host.startsWith("127.")
                || host.equals("[::1]");
    }
}
