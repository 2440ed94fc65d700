// Stand-in for the ad service, which is not served here: takes the configuration and does nothing.
package com.google.android.gms.ads;

public class MobileAds {

    /**
     * The real call applies this configuration to later ad requests.
     */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
