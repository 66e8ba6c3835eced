/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): it initialises, and every ad request
 * answers as a server with no ad to fill. See README.md.
 */
package com.bytedance.sdk.openadsdk;

public interface FilterWord {
    String getName();
}
