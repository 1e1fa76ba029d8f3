// Stand-in for AdColony's SDK (the ad service is not rebuilt): app options; none are set.
package com.adcolony.sdk;

public class AdColonyAppOptions {
}
