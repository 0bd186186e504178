/*
 * Shows a search panel as a dialog over a dimmed full-window background, with a results ListView
 * and either an AutoCompleteTextView (local search) or an EditText. onCreate builds the views from
 * the default layout or from a caller-supplied one, and it reads the flags and ids set by
 * setLocalSearch and setLayoutIds, so those must be set before the first open() or createPanel().
 * open() shows the window, fades the background and then runs the in animation, after which an
 * indicator view slides from the panel edge to the centre of the anchor button. close() runs the
 * out animation and then dismisses. Taps on the background and the back key both go through
 * close().
 */
package components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalnenia.android.axolotl.R;

import models.Show;

import utils.SystemUtils;

/**
 * Anchors the panel to a screen edge chosen by Direction. Layout sizes are computed in
 * onWindowFocusChanged, once the panel has been measured.
 */
public class SearchPanel extends Dialog {
	private int actionBarHeight;
	/**
	 * Holds -1 to mean the built-in search_layout; any other value is inflated instead.
	 */
	private int layoutResource = -1;

	private int panelId = -1;
	private int listviewId = -1;
	private int indicatorId = -1;

	/**
	 * Stored as an ordinal and compared against Direction ordinals in updatePanelParams,
	 * moveIndicator, animate and onWindowFocusChanged.
	 */
	private int direction = Direction.V_LEFT.ordinal();

	private Context context;
	private View buttonRootView;

	private boolean localSearch = true;

	private ViewGroup panelView;
	private FrameLayout.LayoutParams panelParams;
	private FrameLayout.LayoutParams backgroundParams;

	private ListView listView_results;
	private EditText editTextSearch;
	private View imageView_searchSeparator;
	private View view_searchBg;

	private AnimatorSet inAnimation;
	private AnimatorSet outAnimation;

	/**
	 * Durations are in milliseconds; offsetDuration is the start delay applied to the in or out
	 * set after the background fade.
	 */
	private int animationDuration = 300;
	private int offsetDuration = 0;
	private int indicatorAnimationDuration = 400;

	/**
	 * Set when an indicator slide starts and cleared when it ends, so moveIndicator starts no
	 * second slide while one is running.
	 */
	private boolean isSeparatorMoving = false;

	private int panelX = -1;
	private int panelY = -1;
	private int screenButtonX = -1;
	private int screenButtonY = -1;

	/**
	 * Offset from the button's top-left corner that centres the indicator on the button.
	 */
	private int buttonCenterX;
	private int buttonCenterY;

	/**
	 * Indicator target in the panel's coordinates: the button's screen position minus the panel's
	 * screen position, plus the centring offset.
	 */
	private int buttonX;
	private int buttonY;

	private final int screenWidth;
	private final int screenHeight;
    private AutoCompleteTextView autoCompleteTextViewSearch;

    public enum Direction {
        V_RIGHT, V_LEFT, V_CENTER, H_RIGHT, H_LEFT;
    }

	public SearchPanel(Context context, View rootView) {
		super(context, R.style.DialogTheme);
		this.context = context;
		buttonRootView = rootView;

		// Index 0 is used as the width and index 1 as the height; both are fixed for the dialog's
		// lifetime.
		int screenSize[] = SystemUtils.getScreenSize(context);
		screenWidth = screenSize[0];
		screenHeight = screenSize[1];
	}

	public SearchPanel(Context context, View rootView, int layoutResource) {
		super(context, R.style.DialogTheme);
		this.context = context;
		buttonRootView = rootView;
		this.layoutResource = layoutResource;

		int screenSize[] = SystemUtils.getScreenSize(context);
		screenWidth = screenSize[0];
		screenHeight = screenSize[1];
	}

	public void setLayoutIds(final int panelId, final int listviewId, final int indicatorId) {
		this.panelId = panelId;
		this.listviewId = listviewId;
		this.indicatorId = indicatorId;
	}

	public void setLocalSearch(final boolean isLocalSearch) {
		localSearch = isLocalSearch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The default layout holds both search fields, so the unused one is only hidden (GONE) and
		// its reference stays non-null.
		if (layoutResource == -1) {
			setContentView(R.layout.search_layout);

			panelView = (ViewGroup) findViewById(R.id.linearLayout_search);
			listView_results = (ListView) findViewById(R.id.listView_results);
			imageView_searchSeparator = findViewById(R.id.imageView_searchSeparator);
			view_searchBg = findViewById(R.id.view_searchBg);

            autoCompleteTextViewSearch = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_search);
            editTextSearch = (EditText) findViewById(R.id.editText_search);
			editTextSearch.clearFocus();

			if (localSearch) {
				autoCompleteTextViewSearch.setVisibility(View.VISIBLE);
				editTextSearch.setVisibility(View.GONE);
			}
			else {
				autoCompleteTextViewSearch.setVisibility(View.GONE);
				editTextSearch.setVisibility(View.VISIBLE);
			}

			panelParams = (FrameLayout.LayoutParams) panelView.getLayoutParams();
			// The background first covers the full screen size; onWindowFocusChanged later
			// switches it to MATCH_PARENT.
			backgroundParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
			view_searchBg.setLayoutParams(backgroundParams);

			updatePanelParams();
		}
		else {
			LayoutInflater inflater = getLayoutInflater();
			// The content frame is passed only to resolve the root's layout params; with
			// attachToRoot false, the view is attached later through setContentView.
			View rootView = inflater.inflate(layoutResource,
					(ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), false);

			// An id left at -1 falls back to the id the default search layout uses.
			panelView = (ViewGroup) rootView.findViewById(panelId == -1 ? R.id.linearLayout_search : panelId);
			listView_results = (ListView) rootView.findViewById(listviewId == -1 ? R.id.listView_results
					: listviewId);

			imageView_searchSeparator = rootView.findViewById(indicatorId == -1 ? R.id.imageView_searchSeparator
					: indicatorId);
			view_searchBg = rootView.findViewById(R.id.view_searchBg);

			// The background view is optional and has no check here; a missing one is replaced
			// just below.
			if (panelView == null) {
				throw new NullPointerException("Try to provide a valid container id! >=(");
			}
			if (listView_results == null) {
				throw new NullPointerException("Try to provide a valid ListView id! >=(");
			}
			if (imageView_searchSeparator == null) {
				throw new NullPointerException("Try to provide a valid Indicator id! >=(");
			}

            // The search field is created in code and inserted at index 0, so it comes before the
            // layout's own children in the panel.
            FrameLayout.LayoutParams aux = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (localSearch)
			{
                autoCompleteTextViewSearch = new AutoCompleteTextView(context);
                autoCompleteTextViewSearch.setLayoutParams(aux);
                panelView.addView(autoCompleteTextViewSearch, 0);
			}
            else
			{
                editTextSearch = new EditText(context);
				editTextSearch.setLayoutParams(aux);
                panelView.addView(editTextSearch, 0);
                editTextSearch.clearFocus();
			}

			// Read after the insert; the cast needs the panel's parent to supply
			// FrameLayout.LayoutParams, and otherwise throws ClassCastException.
			panelParams = (FrameLayout.LayoutParams) panelView.getLayoutParams();

			if (view_searchBg == null) {
                // The layout has no background view, so wrap it with a dimmed one
                FrameLayout frameLayout = new FrameLayout(context);

                view_searchBg = new View(context);

                view_searchBg.setBackgroundColor(Color.parseColor("#5F000000"));

                // The background is child 0 and the inflated root is child 1, so the root draws
                // above the dimmed view.
                frameLayout.addView(view_searchBg, 0);

                updatePanelParams();

                backgroundParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                view_searchBg.setLayoutParams(backgroundParams);

                frameLayout.addView(rootView, 1);

                setContentView(frameLayout);
			}
			else {
				updatePanelParams();

				backgroundParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
				
				view_searchBg.setLayoutParams(backgroundParams);

				setContentView(rootView);
			}
		}

		view_searchBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	/**
	 * Needs onCreate to have run. In local mode with the default layout, the hidden EditText
	 * exists and the localSearch check throws. With a custom layout in local mode, the EditText is
	 * null and the null check fires first.
	 */
	public void setEditTextAction(TextView.OnEditorActionListener action) {
		if (editTextSearch == null) {
			throw new NullPointerException("You're trying to set an adapter to a null EditText! >=(");
		}
		if (localSearch) {
			throw new RuntimeException("You're trying to set an adapter to a local search! >=(");
		}
		editTextSearch.setOnEditorActionListener(action);
	}
	
	/**
	 * Only the null check guards this; notifyDataSetChanged runs before the adapter is attached.
	 */
	public <T extends ArrayAdapter<Show>> void setAutoCompleteAdapter(T adapter) {
		if (autoCompleteTextViewSearch == null) {
			throw new NullPointerException("You're trying to set an adapter to a null AutoCompleteTextView! >=(");
		}
		adapter.notifyDataSetChanged();
		autoCompleteTextViewSearch.setAdapter(adapter);
	}

	/**
	 * The int is passed straight through as a packed ARGB colour value.
	 */
	public void setBackgroundColor(int colorId) {
		view_searchBg.setBackgroundColor(colorId);
	}
	
	public void setBackgroundColor(final String color) {
		// A missing hash is prepended, e.g. "80000000" becomes "#80000000"; Color.parseColor
		// throws IllegalArgumentException on a malformed string.
		String newColor = (color.startsWith("#")) ? color : "#" + color;
		view_searchBg.setBackgroundColor(Color.parseColor(newColor));
	}
	
	/**
	 * The V_ directions pin the panel to the bottom edge. H_RIGHT pins it left, and H_LEFT falls
	 * into the last branch and pins it right.
	 */
	private void updatePanelParams()
	{
		if (direction == Direction.V_LEFT.ordinal())
			panelParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		else if (direction == Direction.V_RIGHT.ordinal())
			panelParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		else if (direction == Direction.V_CENTER.ordinal())
			panelParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		else if (direction == Direction.H_RIGHT.ordinal())
			panelParams.gravity = Gravity.LEFT;
		else
			panelParams.gravity = Gravity.RIGHT;

		panelView.setLayoutParams(panelParams);
	}
	
	/**
	 * open() calls super.show(), which runs onCreate and creates the views; the immediate dismiss
	 * hides the dialog again. After this, the adapter and listener setters that need those views
	 * can be called.
	 */
	public SearchPanel createPanel() {
		open();
		dismiss();
		
		return this;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		if (listView_results == null) {
			throw new NullPointerException(
					"To provide a OnItemClickListener you must set a valid ListView before! >=(");
		}
		listView_results.setOnItemClickListener(l);
	}

	/**
	 * Throws if onCreate has not yet run. invalidateViews redraws the rows that are already
	 * visible with the new adapter.
	 */
	public < T extends BaseAdapter> void setListViewAdapter(T notificationAdapter) {
		if (listView_results == null) {
			throw new NullPointerException("You\'re trying to set an adapter to a null ListView");
		}

		notificationAdapter.notifyDataSetChanged();
		listView_results.setAdapter(notificationAdapter);
		listView_results.invalidateViews();
	}

	public void setDirection(Direction dir) {
		direction = dir.ordinal();
	}

	public void setOpenAnimation(AnimatorSet in) {
		this.inAnimation = in;
	}

	public void setCloseAnimation(AnimatorSet out) {
		this.outAnimation = out;
	}

	public void setAnimations(AnimatorSet in, AnimatorSet out) {
		this.inAnimation = in;
		this.outAnimation = out;
	}

	// Showing goes through open(); the default show and cancel are disabled
	@Override
	public void show() {
	}

	@Override
	public void cancel() {
	}

	public void open() {
		// Calls the superclass directly because the overridden show() does nothing.
		super.show();
		
		// The default set is built once and then reused; it fades the panel alpha from 0 to 1 with
		// a bounce.
		if (inAnimation == null) {
			inAnimation = new AnimatorSet();
			inAnimation.setDuration(animationDuration);
			inAnimation.setInterpolator(new BounceInterpolator());
			inAnimation.playTogether(ObjectAnimator
					.ofFloat(panelView, "alpha", new float[] { 0.0f, 1f }));
		}

		// A zero-length animator puts the panel at alpha 0 at once, so it stays invisible until
		// the in set starts after the background fade.
		ObjectAnimator
				.ofFloat(panelView, "alpha", new float[] { 0.0f })
				.setDuration(0).start();

		animate(true, inAnimation);
	}

	public void close() {
		// The default set fades the panel from 1 to 0; animate() dismisses the dialog when it
		// ends.
		if (outAnimation == null) {
			outAnimation = new AnimatorSet();
			outAnimation.setDuration(animationDuration);
			outAnimation.setInterpolator(new BounceInterpolator());
			outAnimation.playTogether(ObjectAnimator
					.ofFloat(panelView, "alpha", new float[] { 1.0f, 0.0f }));
		}

		animate(false, outAnimation);
	}

	private void moveIndicator() {
		if (!isSeparatorMoving) {
			ObjectAnimator translation;

			// Vertical directions slide along x from the panel's right edge (V_RIGHT) or left edge
			// to buttonX; horizontal directions slide along y from the panel top to buttonY.
			if (direction == Direction.V_RIGHT.ordinal()) {
				translation = ObjectAnimator.ofFloat(imageView_searchSeparator,
						"x", new float[] {panelView.getRight(), buttonX });
			}
			else if (direction == Direction.V_LEFT.ordinal()) {
				translation = ObjectAnimator.ofFloat(imageView_searchSeparator,
						"x", new float[] {panelView.getLeft(), buttonX });
			}
			else if (direction == Direction.V_CENTER.ordinal()) {
				translation = ObjectAnimator.ofFloat(imageView_searchSeparator,
						"x", new float[] {panelView.getLeft(), buttonX});
			}
			else if (direction == Direction.H_RIGHT.ordinal()) {
				translation = ObjectAnimator.ofFloat(imageView_searchSeparator,
						"y", new float[] {panelView.getTop(), buttonY });
			}
			else {
				translation = ObjectAnimator.ofFloat(imageView_searchSeparator,
						"y", new float[] {panelView.getTop(), buttonY });
			}

			translation.setDuration(indicatorAnimationDuration);
			translation.setInterpolator(new LinearInterpolator());
			translation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					isSeparatorMoving = true;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					isSeparatorMoving = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

			translation.start();
		}
	}

	/**
	 * Runs in two steps: the background alpha animates to 1, and when it ends, a one-shot listener
	 * is attached to the set and the set starts after offsetDuration. The background goes to 1
	 * when closing as well.
	 */
	private void animate(final boolean opening, final AnimatorSet set) {
		if (set == null) {
			throw new NullPointerException("You must provide a AnimatorSet object! >=(");
		}

		// Cancels a set still running from an earlier open or close before it is reused.
		if (set.isRunning()) {
			set.cancel();
		}

		// With a single value, the animator runs from the view's current alpha to 1.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view_searchBg, "alpha",
				new float[] { 1.0f });
		alpha.setDuration(animationDuration);
		alpha.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				set.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						// Moves the indicator off-screen by its own size, with zero duration, so
						// it appears only when moveIndicator slides it in.
						if (opening) {
							if (panelView.getVisibility() == View.GONE)
								panelView.setVisibility(View.VISIBLE);

							// Hide the indicator before it slides to the button
							if (direction == Direction.V_LEFT.ordinal()
									|| direction == Direction.V_CENTER.ordinal()
									|| direction == Direction.V_RIGHT.ordinal()) {
								ObjectAnimator
										.ofFloat(
												imageView_searchSeparator,
												"x",
												new float[] {
														panelView.getRight(),
														-imageView_searchSeparator
																.getMeasuredWidth() })
										.setDuration(0).start();
							}
							else {
								ObjectAnimator
										.ofFloat(
												imageView_searchSeparator,
												"y",
												new float[] {
														panelView.getTop(),
														-imageView_searchSeparator
																.getMeasuredHeight() })
										.setDuration(0).start();
							}
						}
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Removing the listener keeps repeated open and close calls from stacking
						// callbacks on the reused set.
						set.removeListener(this);
						if (opening) {
							int buttonPosition[] = new int[2];
							int panelPosition[] = new int[2];

							buttonRootView.getLocationOnScreen(buttonPosition);
							panelView.getLocationOnScreen(panelPosition);

							screenButtonX = buttonPosition[0];
							screenButtonY = buttonPosition[1];

							panelX = panelPosition[0];
							panelY = panelPosition[1];

							// Example: a 96 px button and a 24 px indicator give 48 - 12 = 36.
							// With the button at screen x 600 and the panel at x 0, buttonX = 600
							// - 0 + 36 = 636.
							buttonCenterX = buttonRootView.getMeasuredWidth()
									/ 2 - imageView_searchSeparator.getMeasuredWidth()
									/ 2;
							buttonCenterY = buttonRootView.getMeasuredHeight()
									/ 2 - imageView_searchSeparator.getMeasuredHeight()
									/ 2;

							buttonX = screenButtonX - panelX + buttonCenterX;
							buttonY = screenButtonY - panelY + buttonCenterY;

							moveIndicator();
						}
						else {
							// The dialog is dismissed only after the out animation has finished.
							dismiss();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});

				set.setStartDelay(offsetDuration);
				set.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		alpha.start();
	}

	public ViewGroup getPanel() {
		return panelView;
	}

	public ListView getListView() {
		return listView_results;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		int height;

		super.onWindowFocusChanged(hasFocus);

		// Runs on every focus gain, but only after layout has given the panel a width, since the
		// sizes below need measured views.
		if (hasFocus && (panelView.getMeasuredWidth() > 0)) {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			TypedValue tv = new TypedValue();

			// If the theme lacks the attribute, actionBarHeight keeps its previous value, which
			// starts at 0.
			if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
						context.getResources().getDisplayMetrics());
			}

			if ((direction == Direction.V_LEFT.ordinal()
					|| direction == Direction.V_RIGHT.ordinal() || direction == Direction.V_CENTER
					.ordinal())) {

				// Example: screenHeight 1920, action bar 168 and indicator width 30 give 1752 + 10
				// = 1762 px.
				height = (screenHeight - actionBarHeight)
						+ imageView_searchSeparator.getMeasuredWidth() / 3;

				panelParams.height = height;
			}
			else {
				// Example: a 1080 px screen, a 144 px button and a 30 px indicator give a width of
				// 906 px and a left margin of -174 px. The top margin matches the button's top.
				int width = screenWidth - buttonRootView.getMeasuredWidth()
						- imageView_searchSeparator.getMeasuredWidth();

				panelParams.width = width;
				panelParams.setMargins(-buttonRootView.getMeasuredWidth()
						- imageView_searchSeparator.getMeasuredWidth(),
						buttonRootView.getTop(), 0, 0);
			}

			updatePanelParams();

			// Now that the window is MATCH_PARENT, the background fills it instead of the fixed
			// screen size.
			backgroundParams.gravity = Gravity.CENTER;
			backgroundParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			backgroundParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

			view_searchBg.setLayoutParams(backgroundParams);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up, but close() runs only on down, so one press closes
		// the panel once; other keys go to the default dispatch.
		boolean handled = true;
		boolean down = event.getAction() == KeyEvent.ACTION_DOWN;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (down) {
				close();
			}
			break;
		default:
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

}
