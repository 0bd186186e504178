/*
 * Shows how to fetch guide categories. onCreate takes the shared NuncheeCore instance and passes
 * guideCallback to core.guide.getCategories. Retrofit then calls success with the parsed
 * NuncheeGuide, which logs the description of each category it contains.
 */
package com.dalnenia.android.nuncheecore.examples;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.ChannelCategory;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuideExampleActivity extends Activity {

    private NuncheeCore core;

    /**
     * The callback is a field created with the activity, so it already exists when onCreate passes
     * it to the request.
     */
    private Callback<NuncheeGuide> guideCallback = new Callback<NuncheeGuide>() {
        @Override
        public void success(NuncheeGuide nuncheeGuide, Response response) {
            for(ChannelCategory c: nuncheeGuide.getData().getCategories()){
                Log.e("NuncheeCore", "Category: " + c.getDescription());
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

        //Get categories
        core.guide.getCategories(1, null, guideCallback);
    }
}
