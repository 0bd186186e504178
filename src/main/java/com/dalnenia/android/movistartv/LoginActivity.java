/*
 * Two callbacks chain the login: signInCallback saves the Facebook result to Session and to USER,
 * then calls login, which sends the token and device id through core.users. loginCallback then
 * either saves the server's device token and moves on, or shows a dialog. The button stays
 * disabled from the login call until either callback returns, and a stored token reaches login
 * directly from onCreate.
 */
package com.dalnenia.android.movistartv;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalnenia.android.movistartv.social.Facebook;
import com.dalnenia.android.movistartv.social.FacebookSignIn;
import com.dalnenia.android.nuncheecore.models.user.NuncheeUser;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher. Signs in with Facebook, logs the device in to the server with that token and
 * opens the main screen. A stored Facebook token logs in again at once, unless the screen was
 * opened by a logout (extra "logout" = true). Every lost session also leads here.
 */
public class LoginActivity extends NuncheeConfigActivity {

    private static final String TAG = "LoginActivity";

    private ImageView imageView_loginBg;
    private Button button_loginFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        imageView_loginBg = (ImageView) findViewById(R.id.imageView_loginBg);
        // The background is found by resource name at runtime, so the configuration picks the
        // drawable.
        imageView_loginBg.setImageResource(getResources().getIdentifier(core.loginDrawableBg1, "drawable", getPackageName()));

        button_loginFacebook = (Button) findViewById(R.id.button_loginFacebook);
        // typefaceBold is already loaded here because super.onCreate runs first.
        button_loginFacebook.setTypeface(typefaceBold);
        button_loginFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookSignIn.signIn(LoginActivity.this, Facebook.APP_ID, Facebook.PERMISSIONS, signInCallback);
            }
        });

        Bundle b = getIntent().getExtras();
        // getExtras is null when the screen is started with no extras, and a missing "logout"
        // reads as false, so an ordinary launch can log in again at once.
        boolean logout = b != null && b.getBoolean("logout");
        // USER was read from Session in super.onCreate, so a saved token with no saved user still
        // waits for a new sign-in.
        if (!logout && Session.getTokenFacebook(this) != null && USER != null) {
            login();
        }
    }

    private FacebookSignIn.Callback signInCallback = new FacebookSignIn.Callback() {
        @Override
        public void onSignedIn(String accessToken, String userId, Date expires, String coverUrl) {
            Session.setTokenFacebook(accessToken, LoginActivity.this);
            // The expiry is stored as Date.toString text.
            Session.setTokenExpire(expires.toString(), LoginActivity.this);
            Session.setCoverUrl(coverUrl, LoginActivity.this);
            Session.setUser(userId, LoginActivity.this);
            // The inherited USER was read before this sign-in, so it is updated here as well as in
            // Session.
            USER = userId;
            login();
        }
    };

    private void login() {
        // This blocks a second tap while a request is pending, and both loginCallback paths enable
        // the button again.
        button_loginFacebook.setEnabled(false);
        // The stored device token is null on the first login.
        core.users.loginFacebook(Session.getTokenFacebook(this), Session.getDeviceId(this), 1, Session.getTokenDevice(this), loginCallback);
    }

    /**
     * A login with message OK and status true stores the device token and opens the main screen.
     * A refusal or a network failure shows a dialog and leaves the login screen up.
     */
    private Callback<NuncheeUser> loginCallback = new Callback<NuncheeUser>() {
        @Override
        public void success(NuncheeUser nuncheeUser, Response response) {
            button_loginFacebook.setEnabled(true);
            if (nuncheeUser.getMessage().equals("OK") && nuncheeUser.getData().isStatus()) {
                Session.setTokenDevice(nuncheeUser.getData().getToken(), LoginActivity.this);
                startActivity(new Intent(LoginActivity.this, NuncheeActivity.class));
                // finish keeps the login screen out of the back stack, so Back from the main
                // screen does not return here.
                finish();
            } else {
                new AlertDialog.Builder(LoginActivity.this)
                        .setTitle("No se pudo iniciar sesión")
                        .setMessage("El servidor rechazó el ingreso ("
                                + (nuncheeUser.getData() != null ? "código " + nuncheeUser.getData().getCode() : nuncheeUser.getMessage())
                                + "). Por favor intentelo de nuevo")
                        .setNeutralButton(android.R.string.ok, null)
                        .create().show();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Log.e(TAG, "error url: " + error.getUrl() + ", message: " + error.getMessage());
            button_loginFacebook.setEnabled(true);
            new AlertDialog.Builder(LoginActivity.this)
                    .setTitle("Error de conexion")
                    .setMessage("Hubo un error en la conexion a internet")
                    .setNeutralButton(android.R.string.ok, null)
                    .create().show();
        }
    };
}
