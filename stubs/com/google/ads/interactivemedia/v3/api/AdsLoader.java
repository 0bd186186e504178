// Stand-in for the Google IMA ads SDK (AdsLoader). Ad services are not rebuilt: every request is
// answered, on the main thread, with an AdErrorEvent saying there is no ad, so the player goes on
// to its content. No AdsManager is ever loaded.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    /**
     * Kept by nobody: with no ad, no manager is ever loaded.
     */
    public void addAdsLoadedListener(AdsLoadedListener listener) {
    }

    public void requestAds(AdsRequest adsRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdErrorEvent noAd = new AdErrorEvent();
                for (AdErrorEvent.AdErrorListener listener : new ArrayList<AdErrorEvent.AdErrorListener>(errorListeners)) {
                    listener.onAdError(noAd);
                }
            }
        });
    }

    /**
     * With no ads there are no post-rolls to start when the content ends.
     */
    public void contentComplete() {
    }
}
