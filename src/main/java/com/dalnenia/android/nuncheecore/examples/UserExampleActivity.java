/*
 * Shows how to send a message between two users. onCreate takes the shared NuncheeCore instance
 * and calls core.users.sendMessage with sender, receiver and text. The reply arrives in
 * userCallback as a NuncheeUser.
 */
package com.dalnenia.android.nuncheecore.examples;

import android.app.Activity;
import android.os.Bundle;

import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.user.NuncheeUser;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserExampleActivity extends Activity {

    private NuncheeCore core;

    private Callback<NuncheeUser> userCallback = new Callback<NuncheeUser>() {
        @Override
        public void success(NuncheeUser nuncheeUser, Response response) {
            // The data is read only when the reply's status string is exactly "OK"; the comparison
            // is case-sensitive.
            if(nuncheeUser.getStatus().equals("OK")) {
                nuncheeUser.getData().getName();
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

        //Send Message
        core.users.sendMessage("ID_USER_1","ID_USER_2","Hello! :D", userCallback);
    }
}
