// Stand-in for AdColony's SDK (the ad service is not rebuilt): the options of one request.
package com.adcolony.sdk;

public class AdColonyAdOptions {

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        return this;
    }
}
