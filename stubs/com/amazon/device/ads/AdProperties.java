// Stand-in for Amazon's mobile ads (the ad service is not rebuilt): what a loaded ad is; nothing is read of it.
package com.amazon.device.ads;

public class AdProperties {
}
