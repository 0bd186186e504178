/*
 * Builds RecommendationExampleActivity and runs the main looper until a log line under the
 * NuncheeCore tag starts with "Recommendation: ". This shows that the example's request reached
 * the server and its answer was parsed and logged.
 */
package com.dalnenia.android.nuncheecore;

import com.dalnenia.android.nuncheecore.examples.RecommendationExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RecommendationTest {

    @Test
    public void exampleLogsTheRecommendations() throws Exception {
        Robolectric.buildActivity(RecommendationExampleActivity.class).setup();
        Reply.idleUntil(() -> ShadowLog.getLogsForTag("NuncheeCore").stream()
                .anyMatch(log -> log.msg.startsWith("Recommendation: ")));
    }
}
