/*
 * Shows a list panel in its own dialog window over a dimmed full-screen background, and animates
 * it open and closed beside a button view. onCreate builds the content from either a built-in
 * layout or a caller's layout with optional view ids. Once the views are measured,
 * onWindowFocusChanged sizes the panel and background. open() shows the window and fades in the
 * background, then runs the panel's in-animation; when that ends, the indicator view slides under
 * the button and the listener gets onOpened. close() runs the out-animation, then dismisses the
 * dialog and reports onClosed.
 */
package components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalnenia.android.axolotl.R;

import interfaces.OnPanelStateChanged;

import utils.SystemUtils;

/**
 * Dialog's own show() and cancel() are overridden to do nothing, so open(), close(), a tap on the
 * background and the Back key are the ways to change its state.
 */
public class NotificationPanel extends Dialog {

    /**
     * Vertical values pin the panel to the bottom and slide the indicator along x; the two
     * horizontal values place the panel at a side and slide it along y. The field stores the
     * ordinal, and every check compares ordinals.
     */
    public enum Direction {V_RIGHT, V_LEFT, V_CENTER, H_RIGHT, H_LEFT}

    private View buttonRootView;
    private ViewGroup panelView;
    private ListView listView_notifications;
    private View imageView_notificationSeparator;
    private View view_notificationBg;
    private AnimatorSet inAnimation;
    private AnimatorSet outAnimation;
    private FrameLayout.LayoutParams backgroundParams;
    private FrameLayout.LayoutParams panelParams;
    private OnPanelStateChanged panelListener;

    private final int screenWidth;
    private final int screenHeight;
    private Context context;
    /**
     * -1 selects the built-in layout in onCreate, and each id left at -1 falls back to the
     * matching id of that layout.
     */
    private int layoutResource = -1;
    private int panelId = -1;
    private int listviewId = -1;
    private int indicatorId = -1;
    private int direction = Direction.V_LEFT.ordinal();
    /**
     * -1 means unknown; onWindowFocusChanged then reads the theme's action bar size.
     */
    private int actionBarHeight = -1;
    /**
     * Animator durations in milliseconds; offsetDuration becomes the start delay of the panel set
     * after the background fade.
     */
    private int animationDuration = 300;
    private int offsetDuration = 0;
    private int indicatorAnimationDuration = 400;
    /**
     * Set by the indicator animator's listener for the length of the slide, so moveIndicator
     * starts no second slide while one is running.
     */
    private boolean isSeparatorMoving = false;
    private int panelX = -1;
    private int panelY = -1;
    /**
     * Filled after each open animation: screen positions of button and panel, then the indicator's
     * target offset inside the panel.
     */
    private int screenButtonX = -1;
    private int screenButtonY = -1;
    private int buttonCenterX;
    private int buttonCenterY;
    private int buttonX;
    private int buttonY;

    /**
     * Uses the built-in layout. The screen size is read once here, and it sizes the background
     * until focus arrives.
     */
    public NotificationPanel(Context context, View containerRoot) {
        super(context, R.style.DialogTheme);
        getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        this.context = context;
        this.buttonRootView = containerRoot;

        int[] screenDimensions = SystemUtils.getScreenSize(context);
        screenWidth = screenDimensions[0];
        screenHeight = screenDimensions[1];
    }

    /**
     * The layout is inflated only in onCreate, so any setLayoutIds call must come before the first
     * open() or createPanel().
     */
    public NotificationPanel(Context context, View containerRoot, int layout) {
        super(context, R.style.DialogTheme);
        getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        this.context = context;
        this.buttonRootView = containerRoot;
        this.layoutResource = layout;

        int[] screenDimensions = SystemUtils.getScreenSize(context);
        screenWidth = screenDimensions[0];
        screenHeight = screenDimensions[1];
    }

    /**
     * Leaves actionBarHeight at -1 for any activity that is not an AppCompatActivity.
     */
    private void tryGetActionBarHeight(Activity activity) {
        if(activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
            actionBarHeight = actionBar.getHeight();
            Log.e("MainActivity", "actionBarHeight from activity! " + actionBarHeight);
        }
    }

    /**
     * onCreate reads these ids, so they must be set before the dialog is first created; -1 keeps
     * the default id.
     */
    public void setLayoutIds(int panel, int listview, int indicator) {
        this.panelId = panel;
        this.listviewId = listview;
        this.indicatorId = indicator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the dim view and the panel visible.
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
        if(layoutResource == -1) {
            Log.e("NotificationPanel", "default layout");
            setContentView(R.layout.notification_layout);
            panelView = (ViewGroup)findViewById(R.id.linearLayout_notifications);
            listView_notifications = (ListView)findViewById(R.id.listView_notifications);
            imageView_notificationSeparator = findViewById(R.id.imageView_notificationSeparator);
            view_notificationBg = findViewById(R.id.view_notificationBg);
            panelParams = (FrameLayout.LayoutParams) panelView.getLayoutParams();

            // Full-screen background for now; onWindowFocusChanged later shrinks it below the
            // action bar.
            backgroundParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            view_notificationBg.setLayoutParams(backgroundParams);
            updatePanelParams();

        } else {
            LayoutInflater inflater = this.getLayoutInflater();
            // The content view is passed as parent only to produce layout params; it is not
            // attached, so it can still be wrapped below.
            View customView = inflater.inflate(layoutResource, (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content), false);
            panelView = (ViewGroup)customView.findViewById(panelId == -1 ? R.id.linearLayout_notifications: panelId);
            listView_notifications = (ListView)customView.findViewById(listviewId == -1? R.id.listView_notifications: listviewId);
            imageView_notificationSeparator = customView.findViewById(indicatorId == -1? R.id.imageView_notificationSeparator: indicatorId);
            view_notificationBg = customView.findViewById(R.id.view_notificationBg);

            // Panel, list and indicator are required; the background view alone is optional.
            if(panelView == null) throw new NullPointerException("Try to provide a valid container id! >=(");
            if(listView_notifications == null) throw new NullPointerException("Try to provide a valid ListView id! >=(");
            if(imageView_notificationSeparator == null) throw new NullPointerException("Try to provide a valid Indicator id! >=(");

            // This cast expects FrameLayout.LayoutParams, so the panel's parent in the custom
            // layout must be a FrameLayout.
            panelParams = (FrameLayout.LayoutParams) panelView.getLayoutParams();

            // With no background view in the layout, a translucent black view goes in at index 0
            // of a new FrameLayout, so it draws behind the inflated content.
            if(view_notificationBg == null) {
                Log.e("NotificationPanel", "custom layout");
                FrameLayout container = new FrameLayout(context);
                view_notificationBg = new View(context);
                view_notificationBg.setBackgroundColor(Color.parseColor("#5F000000"));
                container.addView(view_notificationBg, 0);
                updatePanelParams();
                backgroundParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                view_notificationBg.setLayoutParams(backgroundParams);

                container.addView(customView,1);
                setContentView(container);
            } else {
                Log.e("NotificationPanel", "custom layout + bg");
                updatePanelParams();
                backgroundParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                view_notificationBg.setLayoutParams(backgroundParams);
                setContentView(customView);
            }
        }

        // A tap on the dim area closes with the out-animation instead of dismissing at once.
        view_notificationBg.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View arg0 ) {
                NotificationPanel.this.close();
            }
        });
    }

    /**
     * view_notificationBg exists only after onCreate, so both colour setters need the dialog to be
     * created first.
     */
    public void setBackgroundColor(int color) {
        view_notificationBg.setBackgroundColor(color);
    }

    public void setBackgroundColor(String hexColor) {
        // For example, "80000000" becomes "#80000000"; a string Color.parseColor cannot read makes
        // it throw IllegalArgumentException.
        if(!hexColor.startsWith("#")) {
            hexColor = "#" + hexColor;
        }
        view_notificationBg.setBackgroundColor(Color.parseColor(hexColor));
    }

    /**
     * H_RIGHT maps to LEFT gravity, and H_LEFT reaches the else branch and gets RIGHT gravity.
     * Vertical directions add BOTTOM.
     */
    private void updatePanelParams() {
        if(direction == Direction.V_LEFT.ordinal()) {
            panelParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if(direction == Direction.V_RIGHT.ordinal()) {
            panelParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        } else if(direction == Direction.V_CENTER.ordinal()) {
            panelParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        } else if(direction == Direction.H_RIGHT.ordinal()) {
            panelParams.gravity = Gravity.LEFT;
        } else {
            panelParams.gravity = Gravity.RIGHT;
        }

        panelView.setLayoutParams(panelParams);
    }

    // Method chaining.
    public NotificationPanel createPanel() {
        // Opening makes the dialog run onCreate so its views exist; the immediate dismiss makes
        // the background-fade listener stop, because isShowing() is then false. Adapter and
        // listener setters can follow in the chain.
        open();
        dismiss();
        return this;
    }

    public void setOnPanelStateChanged(OnPanelStateChanged listener) {
        panelListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Before onCreate the ListView is still null, so this throws until open() or createPanel()
        // has run.
        if(listView_notifications == null) throw new NullPointerException("To provide a OnItemClickListener you must set a valid ListView before! >=(");
        listView_notifications.setOnItemClickListener(listener);
    }

    public <T extends BaseAdapter> void setListViewAdapter(T adapter) {
        if(listView_notifications == null) throw new NullPointerException("You're trying to set an adapter to a null ListView");
        // The adapter is notified before it is attached, and invalidateViews redraws any rows
        // already on screen.
        adapter.notifyDataSetChanged();
        listView_notifications.setAdapter(adapter);
        listView_notifications.invalidateViews();
    }

    public void setDirection(Direction direction) {
        this.direction = direction.ordinal();
    }

    public void setOpenAnimation(AnimatorSet animation) {
        inAnimation = animation;
    }

    public void setCloseAnimation(AnimatorSet animation) {
        outAnimation = animation;
    }

    public void setAnimations(AnimatorSet inAnim, AnimatorSet outAnim) {
        inAnimation = inAnim;
        outAnimation = outAnim;
    }

    @Override
    public void show() { }

    @Override
    public void cancel() {}

    public void open() {
        // The base show() also triggers onCreate on the first call, so panelView is set before the
        // lines below use it.
        super.show();
        // Default when no open animation was given: a bounce fade of the panel from 0 to 1 over
        // animationDuration. It is kept and reused on later opens.
        if(inAnimation == null) {
            inAnimation = new AnimatorSet();
            inAnimation.setDuration(animationDuration);
            inAnimation.setInterpolator(new BounceInterpolator());
            inAnimation.playTogether(ObjectAnimator.ofFloat(panelView, "alpha", 0, 1));
        }
        // A zero-length animator hides the panel at once, so it stays invisible during the
        // background fade.
        ObjectAnimator.ofFloat(panelView, "alpha", 0).setDuration(0).start();
        animate(true, inAnimation);
    }

    public void close() {
        // The window stays up until this set ends; only then does the inner listener dismiss it.
        if(outAnimation == null) {
            outAnimation = new AnimatorSet();
            outAnimation.setDuration(animationDuration);
            outAnimation.setInterpolator(new BounceInterpolator());
            outAnimation.playTogether(ObjectAnimator.ofFloat(panelView, "alpha", 1, 0));
        }
        animate(false, outAnimation);
    }

    /**
     * Slides the indicator linearly from a panel edge to buttonX or buttonY over
     * indicatorAnimationDuration; these targets must already have been computed by the open path.
     */
    private void moveIndicator() {
        if(!isSeparatorMoving) {
            ObjectAnimator smoothMoveToY;
            if(direction == Direction.V_RIGHT.ordinal()) {
                smoothMoveToY = ObjectAnimator.ofFloat(imageView_notificationSeparator, "x", panelView.getRight(), buttonX);
            } else if(direction == Direction.V_LEFT.ordinal()) {
                smoothMoveToY = ObjectAnimator.ofFloat(imageView_notificationSeparator, "x", panelView.getLeft(), buttonX);
            } else if(direction == Direction.V_CENTER.ordinal()) {
                smoothMoveToY = ObjectAnimator.ofFloat(imageView_notificationSeparator, "x", panelView.getLeft(), buttonX);
            } else if(direction == Direction.H_RIGHT.ordinal()) {
                smoothMoveToY = ObjectAnimator.ofFloat(imageView_notificationSeparator, "y", panelView.getTop(), buttonY);
            } else {
                smoothMoveToY = ObjectAnimator.ofFloat(imageView_notificationSeparator, "y", panelView.getTop(), buttonY);
            }

            smoothMoveToY.setDuration(indicatorAnimationDuration);
            smoothMoveToY.setInterpolator(new LinearInterpolator());
            smoothMoveToY.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    isSeparatorMoving = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isSeparatorMoving = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });

            smoothMoveToY.start();
        }
    }

    /**
     * Cancels the set if it is running, fades the background to full alpha, and only then attaches
     * the end-handling listener and starts the set after offsetDuration. open() and close() never
     * pass null, because each builds a default set first.
     */
    private void animate(final boolean open, final AnimatorSet animation) {
        if(animation != null) {
            if(animation.isRunning()) {
                animation.cancel();
            }

        } else {
            throw new NullPointerException("You must provide a AnimatorSet object! >=(");
        }
        // With a single value, the animator runs from the view's current alpha to 1.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view_notificationBg, "alpha", 1);
        anim.setDuration(animationDuration);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // A panel dismissed during the fade, as createPanel does, starts no panel animation.
                if(!isShowing()) return;
                // This listener is added each time the background fade ends and removes itself
                // when the set ends. One left by an earlier fade is dropped first, so the reused
                // AnimatorSet holds one at a time.
                animation.removeAllListeners();
                animation.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // At the start of an open, the panel is made visible and the indicator
                        // jumps off-screen to minus its own size, so the later slide starts out of
                        // view.
                        if(open) {
                            if (panelView.getVisibility() == View.GONE) {
                                panelView.setVisibility(View.VISIBLE);
                            }
                            if(direction == Direction.V_LEFT.ordinal() ||
                                    direction == Direction.V_CENTER.ordinal() ||
                                    direction == Direction.V_RIGHT.ordinal()) {
                                ObjectAnimator.ofFloat(imageView_notificationSeparator, "x", panelView.getRight(), -imageView_notificationSeparator.getMeasuredWidth()).setDuration(0).start();
                            } else {
                                ObjectAnimator.ofFloat(imageView_notificationSeparator, "y", panelView.getTop(), -imageView_notificationSeparator.getMeasuredHeight()).setDuration(0).start();
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removes itself so the reused set carries no listener into the next run.
                        animation.removeListener(this);
                        if(open) {
                            final int[] buttonScreenPos = new int[2];
                            final int[] panelScreenPos = new int[2];

                            // Both positions are read in screen coordinates, so their difference
                            // is the button's offset relative to the panel.
                            buttonRootView.getLocationOnScreen(buttonScreenPos);
                            panelView.getLocationOnScreen(panelScreenPos);

                            screenButtonX = buttonScreenPos[0];
                            screenButtonY = buttonScreenPos[1];
                            panelX = panelScreenPos[0];
                            panelY = panelScreenPos[1];

                            // Example: a button 100 wide and an indicator 20 wide give
                            // buttonCenterX = 50 - 10 = 40; with the button at screen x 300 and
                            // the panel at 16, buttonX = 300 - 16 + 40 = 324, which centres the
                            // indicator under the button.
                            buttonCenterX = (buttonRootView.getMeasuredWidth() / 2) - (imageView_notificationSeparator.getMeasuredWidth() / 2);
                            buttonCenterY = (buttonRootView.getMeasuredHeight() / 2) - (imageView_notificationSeparator.getMeasuredHeight() / 2);
                            buttonX = screenButtonX - panelX + buttonCenterX;
                            buttonY = screenButtonY - panelY + buttonCenterY;
                            moveIndicator();
                            if(panelListener != null) {
                                panelListener.onOpened(panelView);
                            }
                        } else {
                            // Dismisses only after the out-animation, so the close effect is
                            // visible; the listener hears onClosed after that.
                            NotificationPanel.this.dismiss();
                            if(panelListener != null) {
                                panelListener.onClosed(panelView);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
                animation.setStartDelay(offsetDuration);
                animation.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        anim.start();
    }

    public ViewGroup getPanel() {
        return panelView;
    }

    public ListView getListView() {
        return listView_notifications;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A width of 0 means layout has not run yet, so the sizes below, which rely on measured
        // views, are skipped.
        if (hasFocus && panelView.getMeasuredWidth() > 0) {
            // Fall back to the theme's action bar size
            if(actionBarHeight == -1) {
                // The dimension comes back in pixels, and 0 if the theme lacks the attribute.
                TypedArray typedArray = this.getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
                actionBarHeight = (int) typedArray.getDimension(0, 0);
                typedArray.recycle();
            }

            if(direction == Direction.V_LEFT.ordinal() || direction == Direction.V_RIGHT.ordinal() || direction == Direction.V_CENTER.ordinal()) {
                // Example: screenHeight 1920, actionBarHeight 168 and an indicator 24 high give
                // 1920 - 168 - 12 - 8 = 1732.
                panelParams.height  = screenHeight - actionBarHeight - (imageView_notificationSeparator.getMeasuredHeight() / 2) - 8;
            } else{
                // Horizontal panels take the width left after the button and indicator; the
                // negative left margin shifts the panel by that same amount, and the top margin
                // lines it up with the button.
                panelParams.width = screenWidth - buttonRootView.getMeasuredWidth() - imageView_notificationSeparator.getMeasuredWidth();
                panelParams.setMargins(-buttonRootView.getMeasuredWidth() - imageView_notificationSeparator.getMeasuredWidth(), buttonRootView.getTop(), 0, 0);
            }

            // The window is full width but wraps its height, so the bottom-anchored content
            // decides how tall it is.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            // Reapplies gravity, so a direction set after onCreate still takes effect here.
            updatePanelParams();
            backgroundParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            backgroundParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Same sum as the vertical panel height, but with the full indicator height instead of
            // half.
            backgroundParams.height = screenHeight - actionBarHeight - imageView_notificationSeparator.getMeasuredHeight() - 8;

            view_notificationBg.setLayoutParams(backgroundParams);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back calls close() on key down and consumes both down and up, so the base dialog never
        // handles Back itself; other keys pass through.
        final boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (down) {
                    NotificationPanel.this.close();
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }
}
