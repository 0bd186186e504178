/*
 * Full-screen compose dialog that shows a program's backdrop image and an editable message, then
 * posts the message through ButtonUtils.finalFacebook. The constructor binds ButtonUtils to the
 * program before onCreate builds the views, starts the Picasso image load and wires the post
 * button to fbshare. While a post is pending, the controls are dimmed and disabled, and either
 * outcome restores them. The handler is told of a failed request, a non-OK status and the back
 * key, while a successful post only shows a toast and dismisses.
 */
package com.dalnenia.android.movistartv.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.utils.ButtonUtils;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.user.NuncheeUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DialogShare extends Dialog {
    private EditText editText;
    private Button button;
    private ImageView image_preview;
    private ProgressBar progressBar_loading;
    private Activity context;
    private Program mProgram;
    private ButtonUtils bu;
    /**
     * Gets one Exception per failed post, non-OK reply or back press; it is never called after a
     * successful post.
     */
    private SocialUtil.SocialUtilHandler<Exception> handler;
    /**
     * The text the field opens with; null leaves it empty.
     */
    private String message;

    public DialogShare(Activity context, Program mProgram, final SocialUtil.SocialUtilHandler<Exception> handler) {
        this(context, mProgram, null, handler);
    }

    /**
     * The host must be an Activity because it is also given to ButtonUtils, which is bound to the
     * program here so fbshare can use it without further setup.
     */
    public DialogShare(Activity context, Program mProgram, String message, final SocialUtil.SocialUtilHandler<Exception> handler) {
        super(context, R.style.Full_Screen_Dialog);
        this.context = context;
        this.mProgram = mProgram;
        this.message = message;
        this.handler = handler;
        bu = new ButtonUtils(context);
        bu.setProgram(mProgram);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background leaves only the layout's own views visible over the
        // full-screen style.
        getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.facebook_compose);

        final TextView txtTitle = (TextView) findViewById(R.id.header_textview);
        button = (Button) findViewById(R.id.post_button);
        editText = (EditText) findViewById(R.id.post_edittext);
        editText.setText(message);
        image_preview = (ImageView) findViewById(R.id.image_preview);

        txtTitle.setTypeface(NuncheeActivity.typefaceRegular);
        button.setTypeface(NuncheeActivity.typefaceRegular);


        progressBar_loading = (ProgressBar) findViewById(R.id.progressBar_loading);

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);


        progressBar_loading = (ProgressBar) findViewById(R.id.progressBar_loading);
        // The progress bar stays visible until the bitmap arrives in target.
        Picasso.with(context)
                .load(mProgram.getImage_backdrop())
                .into(target);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fbshare();
            }
        });
    }

    /**
     * Kept in a field because Picasso holds a Target only weakly, so a local one could be
     * collected before the load completes.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            progressBar_loading.setVisibility(View.GONE);
            image_preview.setImageBitmap(bitmap);

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Dims the controls to 0.3 alpha and disables the button and field so a second post can't
     * start until the callback restores them to 1.0.
     */
    private void fbshare() {


        String message = editText.getText().toString();
        progressBar_loading.setVisibility(View.VISIBLE);
        ViewHelper.setAlpha(button, 0.3f);
        ViewHelper.setAlpha(image_preview, 0.3f);
        ViewHelper.setAlpha(editText, 0.3f);
        button.setEnabled(false);
        editText.setEnabled(false);

        bu.finalFacebook(message, new Callback<NuncheeUser>() {
            @Override
            public void success(NuncheeUser nuncheeUser, Response response) {
                Log.e("fb_checkin", response.getUrl());

                ViewHelper.setAlpha(button, 1.0f);
                ViewHelper.setAlpha(image_preview, 1.0f);
                ViewHelper.setAlpha(editText, 1.0f);
                button.setEnabled(true);
                editText.setEnabled(true);
                progressBar_loading.setVisibility(View.GONE);

                // Only a status of exactly "OK" counts as published. Any other status keeps the
                // dialog open so the user can retry, and the handler is told.
                if (nuncheeUser.getStatus().equals("OK")) {
                    Toast.makeText(context, "Publicación realizada!", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    Log.e("fb_checkin", "Esta too mal");
                    Toast.makeText(context, "No se pudo publicar tu respuesta. Intenta en un rato", Toast.LENGTH_LONG).show();
                    handler.done(new Exception("Esta too mal"));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ViewHelper.setAlpha(button, 1.0f);
                ViewHelper.setAlpha(image_preview, 1.0f);
                ViewHelper.setAlpha(editText, 1.0f);
                button.setEnabled(true);
                editText.setEnabled(true);
                progressBar_loading.setVisibility(View.GONE);
                Toast.makeText(context, "No se pudo publicar tu respuesta. Intenta en un rato", Toast.LENGTH_LONG).show();

                // Retrofit gives no response for network errors, so getResponse() can be null
                // here. The catch still calls the handler, so it is called once on either path.
                try {
                    Log.e("shareFacebook", "error url: " + error.getUrl());
                    Log.e("shareFacebook", "error: " + error.getResponse().getReason());
                    Log.e("shareFacebook", "error status: " + error.getResponse().getStatus());
                    Log.e("shareFacebook", "error message: " + error.getMessage());

                    handler.done(new Exception(error.getMessage()));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    handler.done(new Exception(error.getMessage()));
                }
            }
        });


    }

    /**
     * The handler is called after the base class handles the back key, with an Exception whose
     * message is "NO".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        handler.done(new Exception("NO"));

        dismiss();
        cancel();
    }
}
