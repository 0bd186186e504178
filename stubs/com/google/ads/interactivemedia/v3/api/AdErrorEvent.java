// Stand-in for the Google IMA ads SDK (AdErrorEvent): the report that no ad can be shown.
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {

    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }

    AdErrorEvent() {
    }
}
