// Stand-in for the ad service, which is not served here: a configuration that holds nothing.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    public static class Builder {

        /**
         * The ids are dropped, while the real builder keeps them for build().
         */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
