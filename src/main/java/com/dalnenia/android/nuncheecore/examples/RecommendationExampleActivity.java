/*
 * Shows how to fetch recommendations. onCreate takes the shared NuncheeCore instance and asks
 * core.recommendation.getRandom for results with square images. When the request succeeds,
 * Retrofit hands the parsed NuncheeRecommendation to recommendationCallback, which logs the name
 * of each recommendation.
 */
package com.dalnenia.android.nuncheecore.examples;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.recommendation.NuncheeRecommendation;
import com.dalnenia.android.nuncheecore.models.recommendation.Recommendation;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecommendationExampleActivity extends Activity {

    private NuncheeCore core;

    /**
     * Built as a field when the activity is created, so onCreate can pass it straight to the
     * request; success walks the list returned by getData().getRecommendation().
     */
    private Callback<NuncheeRecommendation> recommendationCallback = new Callback<NuncheeRecommendation>() {
        @Override
        public void success(NuncheeRecommendation nuncheeRecommendation, Response response) {
            for(Recommendation r: nuncheeRecommendation.getData().getRecommendation()){
                Log.e("NuncheeCore", "Recommendation: " + r.getName());
            }
        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get Instance of NuncheeCore
        core = NuncheeCore.getInstance();

        //Get recommendation
        core.recommendation.getRandom("USER_ID", 1, NuncheeCore.ImageTypes.SQUARE, null, recommendationCallback);

    }
}
