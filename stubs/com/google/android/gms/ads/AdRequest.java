// Stand-in for AdMob's AdRequest (the ad service is not rebuilt): a request takes its location and test
// devices, which no stand-in answer depends on.
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
