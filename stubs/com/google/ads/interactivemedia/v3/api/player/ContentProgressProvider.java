// Stand-in for the Google IMA ads SDK (ContentProgressProvider): where the content is, for
// timing mid-rolls.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {

    VideoProgressUpdate getContentProgress();
}
