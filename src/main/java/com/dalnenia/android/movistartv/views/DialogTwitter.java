/*
 * Shows a compose dialog for replying to a tweet given as either of two tweet models, prefilled
 * with an @-mention of its author and, when citar is true, its text as well. Each constructor
 * stores only one of the two models, and both onCreate and the send button read tweet first,
 * falling back to tweetFabric. A live counter shows how many of 140 characters remain. Sending
 * posts through the StatusesService with the chosen tweet's id as the reply target and reports the
 * result by toast. The activity passed in must be a NuncheeConfigActivity, because its tablet flag
 * and size helpers set the dialog's dimensions.
 */
package com.dalnenia.android.movistartv.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.makeramen.RoundedImageView;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

public class DialogTwitter extends Dialog {
	/**
	 * Cast from the constructor's Activity argument, so passing any other Activity type throws
	 * ClassCastException at construction.
	 */
	NuncheeConfigActivity activity;
	private final TwitterSession session;
	private final StatusesService statusesService;
	private final boolean citar;
	private TextView dialog_twitter_name, dialog_twitter_user, dialog_twitter_button, dialog_twitter_count;
	private RoundedImageView dialog_twitter_img;
	/**
	 * Only one of tweetFabric and tweet is set, depending on which constructor ran; the other
	 * stays null.
	 */
	private Tweet tweetFabric;
	private com.dalnenia.android.nuncheecore.models.guide.Tweet tweet;
	private DialogErrorDelegate delegate;
	private EditText editText;
	private String mensaje = "";

	 public DialogTwitter(Activity activity,
					 StatusesService statusesService, com.dalnenia.android.nuncheecore.models.guide.Tweet tweet,
					  TwitterSession session, boolean citar) {
		super(activity);
		this.activity = (NuncheeConfigActivity) activity;
		this.statusesService = statusesService;
		this.tweet = tweet;
		this.session = session;
		this.citar = citar;

	 }

	public DialogTwitter(Activity activity,
						 StatusesService statusesService, Tweet tweet,
						 TwitterSession session, boolean citar) {
		super(activity);
		this.activity = (NuncheeConfigActivity) activity;
		this.statusesService = statusesService;
		this.tweetFabric = tweet;
		this.session = session;
		this.citar = citar;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutInflater().inflate(R.layout.dialog_twitter,
                null));

		editText = (EditText) findViewById(R.id.tweet_editText);
		dialog_twitter_img = (RoundedImageView) findViewById(R.id.dialog_twitter_img);
		dialog_twitter_name = (TextView) findViewById(R.id.dialog_twitter_name);
		dialog_twitter_user = (TextView) findViewById(R.id.dialog_twitter_user);
		dialog_twitter_button = (TextView) findViewById(R.id.dialog_twitter_button);
		dialog_twitter_count = (TextView) findViewById(R.id.dialog_twitter_count);

        AQuery aq = new AQuery(activity);
        // The avatar is loaded only when a profile URL is known; otherwise the image view is left
        // as inflated.
        if(Session.getProfileUrl() != null) {
            aq.id(dialog_twitter_img).image(Session.getProfileUrl());
        }

		dialog_twitter_name.setText(session.getUserName());
		dialog_twitter_user.setText(session.getUserName());

		// The cursor goes to the end of the prefilled text. For screen name ana and text hola the
		// field holds "@ana hola", which is 3 + 4 + 2 = 9 characters, so the selection is 9.
		// Without citar it holds "@ana ", so 3 + 2 = 5.
		if (citar) {
			if (tweet != null) {
				editText.setText("@" + tweet.getScreenName() + " "
						+ tweet.getText());
				editText.setSelection(tweet.getScreenName().length() + tweet.getText().length() + 2);
			} else {
				editText.setText("@" + tweetFabric.user.screenName + " "
						+ tweetFabric.text);
				editText.setSelection(tweetFabric.user.screenName.length() + tweetFabric.text.length() + 2);
			}
		} else {
			if (tweet != null) {
				editText.setText("@" + tweet.getScreenName() + " ");
				editText.setSelection(tweet.getScreenName().length() + 2);
			} else {
				editText.setText("@" + tweetFabric.user.screenName + " ");
				editText.setSelection(tweetFabric.user.screenName.length() + 2);
			}
		}
		// The initial count uses the same 140 minus length rule as the watcher below, so a
		// 150-character quote shows -10.
		dialog_twitter_count.setText(""
				+ (140 - editText.getText().length()));

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				dialog_twitter_count.setText("" + (140 - s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		RelativeLayout dialog_twitter_cont = (RelativeLayout) findViewById(R.id.dialog_twitter_cont);
		// The container size comes from the activity's calcSize and calcSizeH helpers, given 50
		// and 30 on tablets and 90 and 40 on phones.
		if (activity.IS_TABLET) {
			dialog_twitter_cont.getLayoutParams().width = activity
					.calcSize(50);
			dialog_twitter_cont.getLayoutParams().height = activity
					.calcSizeH(30);
		} else {
			dialog_twitter_cont.getLayoutParams().width = activity
					.calcSize(90);
			dialog_twitter_cont.getLayoutParams().height = activity
					.calcSizeH(40);
		}

		dialog_twitter_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only 1 to 140 characters are sent; an empty or over-long field shows a toast and
				// posts nothing. The second argument to update is the reply-to status id, taken
				// from whichever tweet model is set, and the remaining optional fields are left
				// null.
				if (editText.getText().length() > 0
						&& editText.getText().length() <= 140) {
					if (tweet != null) {
						statusesService.update(editText.getText().toString(),
								Long.valueOf(tweet.getId()), null, null, null, null, null,
								null, callback);
					} else {
						statusesService.update(editText.getText().toString(),
								tweetFabric.id, null, null, null, null, null,
								null, callback);
					}
				} else if (editText.getText().length() == 0) {
					Toast.makeText(activity,
							"Debe ingresar texto antes de enviar",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(activity,
							"El texto debe ser de maximo 140 caracteres",
							Toast.LENGTH_LONG).show();
				}
				if(!activity.IS_TABLET){
				}
			}
		});
	}

	public void setDelegate(DialogErrorDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Success shows a toast. Failure shows an error toast. Neither result dismisses the dialog.
	 */
	private Callback<Tweet> callback = new Callback<Tweet>() {
		@Override
		public void success(Result<Tweet> result) {
			Toast.makeText(activity, "Tweeteado", Toast.LENGTH_LONG).show();
		}

		@Override
		public void failure(TwitterException exception) {
			Toast.makeText(activity, "No se pudo enviar el tweet", Toast.LENGTH_LONG).show();
		}
	};
}
