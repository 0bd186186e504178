/*
 * Runs a search panel that sits in a FrameLayout and is tied to a button view. A call to attachTo
 * must come first: it inflates a layout and fills the shared fields for the panel, the
 * auto-complete or plain text field, the results list and a separator indicator. open and close
 * fade the panel's alpha through an AnimatorSet. The set's listener shows the panel before an open
 * and hides it after a close unless a later open was requested, then reports to an
 * OnPanelStateChanged listener. After the first animated open, the button's offset from the panel
 * is cached, and each finished animated open slides the separator toward that offset along x or y,
 * chosen by Direction.
 */
package components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dalnenia.android.axolotl.R;

import interfaces.OnPanelStateChanged;

public class SearchLayout extends FrameLayout {

    /**
     * Default used by the no-argument open and close: true makes them fade, false switches
     * visibility at once.
     */
    private boolean animated = true;

    /**
     * V_ values slide the separator along x and H_ values along y. The choice is kept as an
     * ordinal int in direction and compared by ordinal.
     */
    public enum Direction {
        V_RIGHT, V_LEFT, V_CENTER, H_RIGHT, H_LEFT
    }

    private Context context;
    /**
     * True from the start to the end of a separator slide, so moveIndicator starts no second slide
     * while one is running.
     */
    private boolean isSeparatorMoving = false;

    private OnPanelStateChanged panelListener;

    /**
     * Chooses the text field that is shown and used: the auto-complete when true, the plain
     * EditText when false.
     */
    private boolean localSearch = true;
    private HidingAutoComplete hidingAutoComplete_search;
    private EditText editText_search;

    private ViewGroup panelView;
    private ListView listView_results;
    private View buttonRootView;
    private View imageView_searchSeparator;
    /**
     * Set at the end of the first animated open. After that, the cached positions below are never
     * recomputed.
     */
    private boolean isInitialized = false;
    /**
     * Whether the latest call opens the panel, so a close that ends after a reopen leaves it shown.
     */
    private boolean isOpening = false;

    private int direction = Direction.V_LEFT.ordinal();

    /**
     * Screen positions captured once, at the end of the first animated open. They stay -1 until
     * then.
     */
    private int panelX = -1;
    private int panelY = -1;
    /**
     * Separator target measured from the panel's on-screen origin: button screen position minus
     * panel screen position plus the centering offset.
     */
    private int buttonX;
    private int buttonY;
    /**
     * Half the button's size minus half the separator's size, which is the offset that centers the
     * separator on the button.
     */
    private int buttonCenterX;
    private int buttonCenterY;
    private int screenButtonX = -1;
    private int screenButtonY = -1;


    /**
     * In milliseconds. Used for the alpha fade of open and close and for the separator slide.
     */
    private int animationDuration = 300;

    public SearchLayout(Context context) {
        super(context);

        this.context = context;
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    /**
     * Only sets the flag; the attachTo call that must follow loads the fields and shows the
     * matching one.
     */
    public SearchLayout(Context context, boolean localSearch) {
        super(context);

        this.context = context;
        setIsLocalSearch(localSearch);
    }

    public SearchLayout(Context context, boolean localSearch, Direction dir) {
        super(context);

        this.context = context;
        setIsLocalSearch(localSearch);
        direction = dir.ordinal();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, heightMeasureSpec);
        // FrameLayout's own measurement runs last, so the size it sets is the one that stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Affects the next slide and the next off-screen snap, but the cached button offset is not
     * recomputed.
     */
    public void setDirection(Direction direction) {
        this.direction = direction.ordinal();
    }

    /**
     * Told onOpened at the end of each animated open and onClosed at the end of each animated
     * close. It may stay null.
     */
    public void setOnPanelStateChanged(OnPanelStateChanged listener) {
        panelListener = listener;
    }

    /**
     * getSearchField and clearText use the auto-complete in a local search and the EditText
     * otherwise. Any attachTo call reloads both fields from the layout.
     */
    public void setIsLocalSearch(boolean localSearch) {
        this.localSearch = localSearch;
        if(localSearch)
            editText_search = null;
        else
            hidingAutoComplete_search = null;
    }

    /**
     * Inflates and attaches this control to the specified button. Refers to the default layout
     * @param view
     */
    public void attachTo(View view) {
        buttonRootView = view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this layout, so the lookups search
        // everything inflated into it. localSearch comes from the field, as set by a constructor
        // or by setIsLocalSearch.
        View v = inflater.inflate(R.layout.search_layout, this, true);
        panelView = (ViewGroup) v.findViewById(R.id.linearLayout_search);
        hidingAutoComplete_search = (HidingAutoComplete)v.findViewById(R.id.hidingAutoComplete_search);
        editText_search = (EditText) v.findViewById(R.id.editText_search);
        // We make sure that the popup is hidden
        editText_search.clearFocus();

        // Only one text field is visible; the other stays loaded but GONE.
        if(localSearch) {
            hidingAutoComplete_search.setVisibility(VISIBLE);
            editText_search.setVisibility(GONE);
        } else {
            hidingAutoComplete_search.setVisibility(GONE);
            editText_search.setVisibility(VISIBLE);
        }

        listView_results = (ListView)v.findViewById(R.id.listView_results);
        imageView_searchSeparator = v.findViewById(R.id.imageView_searchSeparator);
    }

    /**
     * Same steps as attachTo(View), but it stores localSearch first so the visibility choice below
     * uses the new value.
     */
    public void attachTo(View view, boolean localSearch) {
        buttonRootView = view;
        this.localSearch = localSearch;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.search_layout, this, true);
        panelView = (ViewGroup) v.findViewById(R.id.linearLayout_search);
        hidingAutoComplete_search = (HidingAutoComplete)v.findViewById(R.id.hidingAutoComplete_search);
        editText_search = (EditText) v.findViewById(R.id.editText_search);
        // We make sure that the popup is hidden
        editText_search.clearFocus();

        if(localSearch) {
            hidingAutoComplete_search.setVisibility(VISIBLE);
            editText_search.setVisibility(GONE);
        } else {
            hidingAutoComplete_search.setVisibility(GONE);
            editText_search.setVisibility(VISIBLE);
        }

        listView_results = (ListView)v.findViewById(R.id.listView_results);
        imageView_searchSeparator = v.findViewById(R.id.imageView_searchSeparator);
    }

    /**
     * Loads a caller-supplied layout by id and sets the direction. It never looks up the EditText
     * or changes either field's visibility, so editText_search keeps whatever it held before.
     */
    public void attachTo(View view, Direction dir, int layout, int panelId, int autoCompleteId, int listviewId, int separatorId, boolean localSearch) {
        buttonRootView = view;
        this.localSearch = localSearch;
        direction = dir.ordinal();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layout, this, true);
        // A view of the wrong type makes its cast throw, and the call fails with that cause.
        try {
            panelView = (ViewGroup) v.findViewById(panelId);
            hidingAutoComplete_search = (HidingAutoComplete) v.findViewById(autoCompleteId);
            listView_results = (ListView) v.findViewById(listviewId);
            imageView_searchSeparator = v.findViewById(separatorId);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Same as the variant above, except that direction keeps its current value.
     */
    public void attachTo(View view, int layout, int panelId, int autoCompleteId, int listviewId, int separatorId, boolean localSearch) {
        this.buttonRootView = view;
        this.localSearch = localSearch;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layout, this, true);
        try {
            panelView = (ViewGroup) v.findViewById(panelId);
            hidingAutoComplete_search = (HidingAutoComplete) v.findViewById(autoCompleteId);
            listView_results = (ListView) v.findViewById(listviewId);
            imageView_searchSeparator = v.findViewById(separatorId);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Only for the plain EditText. It throws NullPointerException when that field is unset, which
     * includes after setIsLocalSearch(true), and otherwise throws RuntimeException in a local
     * search.
     */
    public void setEditTextAction(TextView.OnEditorActionListener listener) {
        if(editText_search == null)
            throw new NullPointerException("You're trying to set an adapter to a null EditText! >=(");

        if(localSearch)
            throw new RuntimeException("You're trying to set an adapter to a local search! >=(");

        editText_search.setOnEditorActionListener(listener);
    }

    /**
     * Auto complete adapter setter
     */
    public <T extends ArrayAdapter> void setAutoCompleteAdapter(T adapter) {
        // Throws when no auto-complete has been loaded; otherwise the adapter is notified before
        // it is handed over.
        if(hidingAutoComplete_search == null)
            throw new NullPointerException("You're trying to set an adapter to a null AutoCompleteTextView! >=(");
        adapter.notifyDataSetChanged();
        hidingAutoComplete_search.setAdapter(adapter);
    }

    public void setAutoCompleteItemClickListener(AdapterView.OnItemClickListener click) {
        if(hidingAutoComplete_search == null)
            throw new NullPointerException("You're trying to set an adapter to a null AutoCompleteTextView! >=(");
        hidingAutoComplete_search.setOnItemClickListener(click);
    }

    /**
     * ListView adapter setter
     */
    public <T extends BaseAdapter> void setListViewAdapter(T listAdapter) {
        // Throws when attachTo has loaded no list. invalidateViews then redraws the visible rows
        // with the new adapter.
        if(listView_results == null)
            throw new NullPointerException("You're trying to set an adapter to a null ListView");
        listAdapter.notifyDataSetChanged();
        listView_results.setAdapter(listAdapter);
        listView_results.invalidateViews();
    }



    /**
     * Animation events
     */
    private void moveIndicator() {
        // A call made during a running slide is ignored, so the separator finishes its current
        // move first.
        if (!isSeparatorMoving) {
            ObjectAnimator indicatorMover;

            // Vertical directions start at the panel's right edge (V_RIGHT) or left edge and end
            // at buttonX. Horizontal ones start at the panel's top and end at buttonY.
            if (direction == Direction.V_RIGHT.ordinal()) {
                // VERTICAL RIGHT
                indicatorMover = ObjectAnimator.ofFloat(imageView_searchSeparator, "x", this.panelView.getRight(), this.buttonX);
            } else if (direction == Direction.V_LEFT.ordinal()) {
                // VERTICAL LEFT
                indicatorMover = ObjectAnimator.ofFloat(imageView_searchSeparator, "x", this.panelView.getLeft(), this.buttonX);
            } else if (direction == Direction.V_CENTER.ordinal()) {
                //VERTICAL CENTER
                indicatorMover = ObjectAnimator.ofFloat(imageView_searchSeparator, "x", this.panelView.getLeft(), this.buttonX);
            } else if (direction == Direction.H_RIGHT.ordinal()) {
                // HORIZONTAL RIGHT
                indicatorMover = ObjectAnimator.ofFloat(imageView_searchSeparator, "y", this.panelView.getTop(), this.buttonY);
            } else {
                // HORIZONTAL LEFT
                indicatorMover = ObjectAnimator.ofFloat(imageView_searchSeparator, "y", this.panelView.getTop(), this.buttonY);
            }
            indicatorMover.setDuration(animationDuration);
            indicatorMover.setInterpolator(new LinearInterpolator());

            indicatorMover.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isSeparatorMoving = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isSeparatorMoving = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            indicatorMover.start();
        }
    }

    /**
     * Uses the animated default; open(false) shows the panel at full alpha at once.
     */
    public void open() {
        open(animated);
    }

    public void open(boolean animate) {
        // A one-value ObjectAnimator starts from the panel's current alpha, so after a partial
        // fade to 0.4 it runs from 0.4 to 1.
        animate(true, animate, animationDuration, ObjectAnimator.ofFloat(panelView, "alpha", 1));
    }

    public void close() {
        close(animated);
    }

    public void close(boolean animate) {
        // An animated close fades alpha to 0 and then sets the panel GONE, as close(false) does.
        animate(false, animate, animationDuration, ObjectAnimator.ofFloat(panelView, "alpha", 0));
    }

    /**
     * Each call builds a fresh AnimatorSet, so an open or close made through here carries exactly
     * one listener. The animators play together for duration ms on an accelerate-decelerate curve.
     * animations is checked only for null, so an empty array passes.
     */
    public void animate(boolean opening, boolean animate, int duration, ObjectAnimator... animations) {
        if(animate) {
            if(animations == null)
                throw new NullPointerException("If you select animate = true you must provide a ObjectAnimator object! >=(");

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.playTogether(animations);
            animate(opening, animatorSet);
        } else {
            // This path toggles visibility and restores full alpha when opening. No listener is
            // told, the indicator does not move, and isInitialized is left unchanged.
            isOpening = opening;
            if(opening)
                ViewHelper.setAlpha(panelView, 1f);
            panelView.setVisibility(opening ? View.VISIBLE : View.GONE);
        }
    }

    public void animate(final boolean opening, AnimatorSet set) {
        if(set == null)
            throw new NullPointerException("If you select animate = true you must provide a AnimatorSet object! >=(");

        // Matters only for a set the caller passes in again. Such a reused set also gains another
        // listener on each call.
        if(set.isRunning())
            set.cancel();
        // Set before the start rather than at the end, so whichever of open or close was called
        // last decides the final visibility.
        isOpening = opening;
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if(opening) {
                    // A GONE panel is made visible at the start so its fade-in can be seen.
                    if(panelView.getVisibility() == View.GONE)
                        panelView.setVisibility(View.VISIBLE);
                    if(!isInitialized) {
                        // Before positions are cached, the separator's x snaps to minus its width
                        // for V_LEFT and V_CENTER, or plus its width for V_RIGHT. Horizontal
                        // directions leave it alone. Zero-duration animators land on their end
                        // value at once.
                        if(direction == Direction.V_LEFT.ordinal() || direction == Direction.V_CENTER.ordinal()) {
                            ObjectAnimator.ofFloat(imageView_searchSeparator, "x", panelView.getRight(), -imageView_searchSeparator.getMeasuredWidth()).setDuration(0).start();
                        } else if(direction == Direction.V_RIGHT.ordinal()) {
                            ObjectAnimator.ofFloat(imageView_searchSeparator, "x", panelView.getRight(), imageView_searchSeparator.getMeasuredWidth()).setDuration(0).start();
                        }
                    } else {
                        // Later opens park the separator out of view: x at minus its width for any
                        // vertical direction, y at minus its height otherwise. moveIndicator then
                        // slides it in from the panel edge.
                        if(direction == Direction.V_LEFT.ordinal() || direction == Direction.V_CENTER.ordinal() || direction == Direction.V_RIGHT.ordinal()) {
                            ObjectAnimator.ofFloat(imageView_searchSeparator, "x", panelView.getRight(), -imageView_searchSeparator.getMeasuredWidth()).setDuration(0).start();
                        } else {
                            ObjectAnimator.ofFloat(imageView_searchSeparator, "y", panelView.getTop(), -imageView_searchSeparator.getMeasuredHeight()).setDuration(0).start();
                        }
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(opening) {
                    // Positions are read here, once the panel has been made visible and has faded
                    // in, so getLocationOnScreen reports where it is drawn.
                    if(!isInitialized) {
                        isInitialized = true;
                        int[] bLoc = new int[2];
                        int[] pLoc = new int[2];
                        buttonRootView.getLocationOnScreen(bLoc);
                        panelView.getLocationOnScreen(pLoc);
                        screenButtonX = bLoc[0];
                        screenButtonY = bLoc[1];
                        panelX = pLoc[0];
                        panelY = pLoc[1];

                        int offsetX = screenButtonX - panelX;

                        buttonCenterX = buttonRootView.getMeasuredWidth()/2 - imageView_searchSeparator.getMeasuredWidth()/2;
                        buttonCenterY = buttonRootView.getMeasuredHeight()/2 - imageView_searchSeparator.getMeasuredHeight()/2;
                        // For example, button at screen x 400, panel at 100, button width 80 and
                        // separator width 20 give buttonCenterX 40 - 10 = 30, so buttonX = 400 -
                        // 100 + 30 = 330.
                        buttonX = screenButtonX - (panelX) + buttonCenterX;
                        buttonY = screenButtonY - (panelY) + buttonCenterY;
                    }
                    // Runs on every animated open, not only the first, using the cached target.
                    moveIndicator();
                    if(panelListener != null) {
                        panelListener.onOpened(SearchLayout.this);
                    }
                } else {
                    if(!isOpening)
                        panelView.setVisibility(View.GONE);
                    // onClosed is reported even when a later open keeps the panel visible.
                    if(panelListener != null)
                        panelListener.onClosed(SearchLayout.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    public ViewGroup getPanel() {
        return panelView;
    }

    public ListView getListView() {
        return listView_results;
    }

    /**
     * The auto-complete's text view in a local search, the plain EditText otherwise.
     */
    public EditText getSearchField() {
        // In a local search this throws when no auto-complete was loaded. Otherwise it returns
        // editText_search as it stands, which is null if only a custom-layout attachTo ran.
        return localSearch ? hidingAutoComplete_search.getAutoCompleteTextView() : editText_search;
    }

    /**
     * Follows the same choice as getSearchField.
     */
    public void clearText() {
        // Each branch logs at error level under the tag MainActivity before clearing its field.
        if(!localSearch) {
            Log.e("MainActivity", "Clearing edittext");
            editText_search.setText("");
        } else {
            Log.e("MainActivity", "Clearing autocompletetext");
            hidingAutoComplete_search.clearText();
        }
    }
}
