// Stand-in for Amazon's mobile ads (the ad service is not rebuilt): the ad a listener is answered about.
package com.amazon.device.ads;

public interface Ad {
}
