// Stand-in for AdColony's SDK (the ad service is not rebuilt): the reward for a played video ad.
package com.adcolony.sdk;

public class AdColonyReward {

    private final String zoneId;
    private final boolean success;

    AdColonyReward(String zoneId, boolean success) {
        this.zoneId = zoneId;
        this.success = success;
    }

    public boolean success() {
        return success;
    }

    @Override
    public String toString() {
        return "AdColonyReward for zone " + zoneId;
    }
}
