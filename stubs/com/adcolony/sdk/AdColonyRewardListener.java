// Stand-in for AdColony's SDK (the ad service is not rebuilt): told of the reward once a video ad has played.
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
