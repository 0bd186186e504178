// Stand-in for the Google IMA ads SDK (AdsManager): plays the loaded ads. The stand-in loads no
// ad, so no manager exists.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {

    void addAdEventListener(AdEvent.AdEventListener listener);

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void init();

    void start();

    void pause();

    void resume();

    void skip();

    void destroy();
}
