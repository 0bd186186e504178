/*
 * Hosts a notification panel inside this FrameLayout and opens or closes it with a fade, then
 * slides a separator indicator toward a button view. attachTo inflates the layout and finds the
 * panel, list and separator; open and close build an alpha animator and pass it through animate,
 * which either toggles visibility at once or runs an AnimatorSet. That set's listener shows the
 * panel and places the separator when the animation starts. When an opening fade ends, the first
 * one measures the button's position relative to the panel, and then the separator is slid there
 * and the listener is told. State shared across calls: isInitialized, isOpening and
 * isSeparatorMoving; attachTo or the setters must run before open or close, which dereference
 * panelView.
 */
package components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dalnenia.android.axolotl.R;

import interfaces.OnPanelStateChanged;

/**
 * A notification panel attached to a button view. The panel holds a ListView and a separator
 * indicator that is animated to point at the button the panel belongs to.
 */
public class NotificationsLayout extends FrameLayout {
    /**
     * Direction along which the separator indicator moves toward the button.
     */
    public static enum Direction {
        /**
         * Only ordinals are stored, so the order of these constants is the contract for
         * setDirection(int); V_ values move the separator along x, H_ values along y.
         */
        V_RIGHT, V_LEFT, V_CENTER, H_RIGHT, H_LEFT;
    }

    /**
     * Faded through alpha and switched between VISIBLE and GONE by the open and close paths.
     */
    private ViewGroup panelView;
    private ListView listView_notifications;
    /**
     * Separator indicator moved by zero-duration animators when an opening fade starts, and by
     * moveIndicator when it ends.
     */
    private View imageView_notificationSeparator;
    private Context context;
    /**
     * Measured on screen at the end of the first animated open to place the indicator.
     */
    private View buttonRootView;

    private OnPanelStateChanged panelListener;

    /**
     * Used by the no-argument open() and close().
     */
    private boolean animated = true;
    /**
     * Set at indicator animation start and cleared at its end; moveIndicator returns early while
     * it is true.
     */
    private boolean isSeparatorMoving = false;
    /**
     * Stays false until the first animated open finishes, so button coordinates are measured once
     * and then reused; a non-animated open leaves it false.
     */
    private boolean isInitialized = false;
    /**
     * Whether the latest call opens the panel, so a close that ends after a reopen leaves it shown.
     */
    private boolean isOpening = false;

    /**
     * Stored as an int so setDirection(int) can take a raw value; defaults to V_LEFT.
     */
    private int direction = Direction.V_LEFT.ordinal();
    /**
     * Offset that centres the separator on the button: half the button size minus half the
     * separator size, e.g. button 100 wide, separator 20 gives 50 - 10 = 40.
     */
    private int buttonCenterX;
    private int buttonCenterY;
    /**
     * Separator target in panel coordinates, read by moveIndicator.
     */
    private int buttonX;
    private int buttonY;

    /**
     * -1 until the first animated open records the panel's screen location.
     */
    private int panelX = -1;
    private int panelY = -1;

    /**
     * -1 until the first animated open records the button's screen location.
     */
    private int screenButtonX = -1;
    private int screenButtonY = -1;

    /**
     * Milliseconds for the open and close fade; the indicator slide uses its own 400 ms, which has
     * no setter.
     */
    private int animationDuration = 300;
    private int indicatorAnimationDuration = 400;


    public NotificationsLayout(Context context) {
        super(context);
        this.context = context;
    }

    public NotificationsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NotificationsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Inflates the default notification layout right away with the current direction, V_LEFT
     * unless changed.
     */
    public NotificationsLayout(Context context, View buttonView) {
        super(context);
        this.context = context;
        attachTo(buttonView);
    }

    /**
     * Inflates a caller-supplied layout and looks up the three views by the given ids.
     */
    public NotificationsLayout(Context context, View buttonView, int rootLayoutId, int panelId, int listId, int separatorId) {
        super(context);
        this.context = context;
        attachTo(buttonView, rootLayoutId, panelId, listId, separatorId);
    }

    public NotificationsLayout(Context context, View buttonViewInflated, Direction dir) {
        super(context);
        this.context = context;
        attachTo(buttonViewInflated, dir);
    }

    public NotificationsLayout(Context context, View buttonViewInflated, Direction dir, int rootLayoutId, int panelId, int listId, int separatorId) {
        super(context);
        this.context = context;
        attachTo(buttonViewInflated, dir, rootLayoutId, panelId, listId, separatorId);
    }

    /**
     * Sets only the direction; attachTo must still be called before open or close.
     */
    public NotificationsLayout(Context context, Direction dir) {
        super(context);
        this.context = context;
        this.direction = dir.ordinal();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(measureWidth, heightMeasureSpec);
        // FrameLayout measures the inflated children here and records the measured size again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setListViewNotifications(ListView listView_notifications) {
        this.listView_notifications = listView_notifications;
    }

    public void setPanelView(ViewGroup panelView) {
        this.panelView = panelView;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Compared against Direction ordinals; a value that matches none falls through to the final
     * else branches, acting like H_LEFT in moveIndicator.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction.ordinal();
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setOnPanelStateChanged(OnPanelStateChanged listener) {
        panelListener = listener;
    }

    /**
     * Inflating with attachToRoot true adds the layout as a child of this view and returns this
     * view, so the lookups below search the whole hierarchy.
     */
    public void attachTo(View buttonView) {
        buttonRootView = buttonView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View notificationView = inflater.inflate(R.layout.notification_layout, this, true);

        panelView = (ViewGroup) notificationView.findViewById(R.id.linearLayout_notifications);
        listView_notifications = (ListView) notificationView.findViewById(R.id.listView_notifications);
        imageView_notificationSeparator = notificationView.findViewById(R.id.imageView_notificationSeparator);
    }

    public void attachTo(View buttonView, Direction dir) {
        buttonRootView = buttonView;
        direction = dir.ordinal();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View notificationView = inflater.inflate(R.layout.notification_layout, this, true);

        panelView = (ViewGroup) notificationView.findViewById(R.id.linearLayout_notifications);
        listView_notifications = (ListView) notificationView.findViewById(R.id.listView_notifications);
        imageView_notificationSeparator = notificationView.findViewById(R.id.imageView_notificationSeparator);
    }

    /**
     * Same as the overload below, but also sets the direction.
     */
    public void attachTo(View buttonView, Direction dir, int layout, int panelId, int listId, int separatorId) {
        buttonRootView = buttonView;
        direction = dir.ordinal();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View notificationView = inflater.inflate(layout, this, true);

        // findViewById returns null for an absent id; an exception here comes from a cast when an
        // id names a view of another type, and it is rethrown as IllegalArgumentException.
        try {
            panelView = (ViewGroup) notificationView.findViewById(panelId);
            listView_notifications = (ListView) notificationView.findViewById(listId);
            imageView_notificationSeparator = notificationView.findViewById(separatorId);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void attachTo(View buttonView, int layout, int panelId, int listId, int separatorId) {
        buttonRootView = buttonView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View notificationView = inflater.inflate(layout, this, true);

        try {
            panelView = (ViewGroup) notificationView.findViewById(panelId);
            listView_notifications = (ListView) notificationView.findViewById(listId);
            imageView_notificationSeparator = notificationView.findViewById(separatorId);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Sets the item click listener of the notifications list; the list must be set before.
     *
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (listView_notifications == null) {
            throw new NullPointerException("To provide a OnItemClickListener you must set a valid ListView before! >=(");
        }

        listView_notifications.setOnItemClickListener(listener);
    }

    /**
     * Slides the separator from a panel edge to the cached buttonX or buttonY; those are 0 until
     * the first animated open ends, and callers in this class run it only after that point.
     */
    public void moveIndicator() {
        // Avoids starting a second slide while one runs; the flag is cleared only in
        // onAnimationEnd.
        if (isSeparatorMoving) {
            return;
        }

        ObjectAnimator animationAction_indicatorAnimation = null;

        if (direction == Direction.V_RIGHT.ordinal()) {
            // V_RIGHT starts from the panel's right edge; V_LEFT and V_CENTER below both start
            // from the left edge.
            animationAction_indicatorAnimation = ObjectAnimator.ofFloat(imageView_notificationSeparator, "x", panelView.getRight(), buttonX);
        } else if (direction == Direction.V_LEFT.ordinal()) {
            animationAction_indicatorAnimation = ObjectAnimator.ofFloat(imageView_notificationSeparator, "x", panelView.getLeft(), buttonX);
        } else if (direction == Direction.V_CENTER.ordinal()) {
            animationAction_indicatorAnimation = ObjectAnimator.ofFloat(imageView_notificationSeparator, "x", panelView.getLeft(), buttonX);
        } else if (direction == Direction.H_RIGHT.ordinal()) {
            // Both horizontal directions move along y from the panel's top edge.
            animationAction_indicatorAnimation = ObjectAnimator.ofFloat(imageView_notificationSeparator, "y", panelView.getTop(), buttonY);
        } else {
            animationAction_indicatorAnimation = ObjectAnimator.ofFloat(imageView_notificationSeparator, "y", panelView.getTop(), buttonY);
        }

        // 400 ms at constant speed, independent of animationDuration.
        animationAction_indicatorAnimation.setDuration(indicatorAnimationDuration);
        animationAction_indicatorAnimation.setInterpolator(new LinearInterpolator());
        animationAction_indicatorAnimation.addListener(new Animator.AnimatorListener() {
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

        animationAction_indicatorAnimation.start();
    }


    /**
     * Notifies the adapter before attaching it, then invalidates the list's views so visible rows
     * redraw.
     */
    public <T extends BaseAdapter> void setListViewAdapter(T adapterListView) {
        if (listView_notifications == null) {
            throw new NullPointerException("You're trying to set an adapter to a null ListView");
        }
        adapterListView.notifyDataSetChanged();
        listView_notifications.setAdapter(adapterListView);
        listView_notifications.invalidateViews();
    }

    /**
     * Replaces the list reference only; the view is not added to this layout.
     */
    public <T extends ListView> void setListView(T adapterListView) {
        listView_notifications = adapterListView;
    }

    public void open() {
        open(animated);
    }

    public void open(boolean animate) {
        // With a single value the animator fades from the current alpha to 1, so reopening
        // mid-fade resumes from where the fade is.
        ObjectAnimator animation = ObjectAnimator.ofFloat(panelView, "alpha", 1f);
        animate(true, animate, animationDuration, animation);
    }

    public void close() {
        close(animated);
    }

    public void close(boolean animate) {
        // Fades from the current alpha to 0; the GONE visibility is applied when the set ends.
        ObjectAnimator animation = ObjectAnimator.ofFloat(panelView, "alpha", 0f);
        animate(false, animate, animationDuration, animation);
    }

    /**
     * Shared entry for open and close: with animate true the animators are played together in one
     * set, otherwise the state changes at once.
     */
    public void animate(boolean opening, boolean animate, int duration, ObjectAnimator... animations) {
        if (animate) {
            // Only true when a caller passes a null array explicitly; an empty vararg call gives
            // an empty array.
            if (animations == null) {
                throw new NullPointerException("If you select animate = true you must provide a ObjectAnimator object! >=(");
            }

            AnimatorSet set = new AnimatorSet();
            // The set's duration is applied to every child animator, replacing their own
            // durations.
            set.setDuration(duration);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playTogether(animations);

            animate(opening, set);
        } else {
            // The non-animated path toggles visibility and restores full alpha when opening. It does
            // not move the indicator or call the listener.
            isOpening = opening;
            if (opening) {
                ViewHelper.setAlpha(panelView, 1f);
            }
            panelView.setVisibility(opening ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs the set, with a listener that drives visibility, indicator placement and the open and
     * close callbacks.
     */
    public void animate(final boolean opening, AnimatorSet set) {
        if (set == null) {
            throw new NullPointerException("If you select animate = true you must provide a AnimatorSet object! >=(");
        }
        // A set built by the overload above is new and not yet running, so this matters only for
        // sets a caller reuses.
        if (set.isRunning()) {
            set.cancel();
        }
        // Recorded before starting so a close whose end fires after a newer open sees isOpening
        // true and leaves the panel shown.
        isOpening = opening;

        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Show the panel and move the indicator to its start position before opening
                if (opening) {
                    // An animated close fades alpha to 0 and then sets the panel GONE, as does
                    // a non-animated close.
                    if (panelView.getVisibility() == View.GONE) {
                        panelView.setVisibility(View.VISIBLE);
                    }

                    if (!isInitialized) {
                        // Before the first measurement a zero-duration animator snaps the
                        // separator to its end value: one separator width left of the panel for
                        // V_LEFT and V_CENTER, at x equal to the separator width for V_RIGHT; H
                        // directions are not moved.
                        if (direction == Direction.V_LEFT.ordinal() || direction == Direction.V_CENTER.ordinal()) {
                            ObjectAnimator.ofFloat(imageView_notificationSeparator, "x", panelView.getRight(), -imageView_notificationSeparator.getMeasuredWidth()).setDuration(0).start();
                        } else if (direction == Direction.V_RIGHT.ordinal()) {
                            ObjectAnimator.ofFloat(imageView_notificationSeparator, "x", panelView.getRight(), imageView_notificationSeparator.getMeasuredWidth()).setDuration(0).start();
                        }
                    } else {
                        // After measurement every vertical direction snaps just off the left edge
                        // and the horizontal ones just above the top, ready for moveIndicator.
                        if (direction == Direction.V_LEFT.ordinal() || direction == Direction.V_CENTER.ordinal() || direction == Direction.V_RIGHT.ordinal()) {
                            ObjectAnimator.ofFloat(imageView_notificationSeparator, "x", panelView.getRight(), -imageView_notificationSeparator.getMeasuredWidth()).setDuration(0).start();
                        } else {
                            ObjectAnimator.ofFloat(imageView_notificationSeparator, "y", panelView.getTop(), -imageView_notificationSeparator.getMeasuredHeight()).setDuration(0).start();
                        }
                    }

                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (opening) {
                    // On first open, compute the button position relative to the panel
                    if (!isInitialized) {
                        // Set first so this block runs only once, even if a later open ends.
                        isInitialized = true;

                        int[] panelLocation = new int[2];
                        int[] buttonLocation = new int[2];

                        // Both locations are in screen coordinates, so their difference gives the
                        // button's position inside the panel.
                        buttonRootView.getLocationOnScreen(buttonLocation);
                        panelView.getLocationOnScreen(panelLocation);

                        screenButtonX = buttonLocation[0];
                        screenButtonY = buttonLocation[1];

                        panelX = panelLocation[0];
                        panelY = panelLocation[1];

                        int panelToScreenPointX = screenButtonX - panelX;

                        buttonCenterX = buttonRootView.getMeasuredWidth() / 2 - imageView_notificationSeparator.getMeasuredWidth() / 2;
                        buttonCenterY = buttonRootView.getMeasuredHeight() / 2 - imageView_notificationSeparator.getMeasuredHeight() / 2;

                        // Example: button at screen x 300, panel at x 100, buttonCenterX 40 gives
                        // buttonX = 200 + 40 = 240.
                        buttonX = (screenButtonX - panelX) + buttonCenterX;
                        buttonY = (screenButtonY - panelY) + buttonCenterY;

                    }


                    // Runs after each animated open, using the coordinates cached on the first
                    // one.
                    moveIndicator();

                    if (panelListener != null) {
                        panelListener.onOpened(NotificationsLayout.this);
                    }


                } else {
                    // A close that ends after a reopen began keeps the panel visible, though
                    // onClosed is still reported.
                    if (!isOpening) {
                        panelView.setVisibility(View.GONE);
                    }
                    if (panelListener != null) {
                        panelListener.onClosed(NotificationsLayout.this);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        set.start();
    }

    /**
     * Null until attachTo or setPanelView has run.
     */
    public ViewGroup getPanel() {
        return panelView;
    }

    public ListView getListView() {
        return listView_notifications;
    }
}
