// Stand-in for the Google IMA ads SDK (AdsManagerLoadedEvent): hands over a loaded AdsManager.
// The stand-in loads no ad, so it sends none.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();
}
