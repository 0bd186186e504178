/*
 * Runs a foreground service that floats a draggable button over other apps and, on a tap, expands
 * it into a full-window remote keypad whose buttons send commands through MyRemote. onStartCommand
 * posts a notification whose tap restarts the service with a stop flag. onCreate inflates two
 * overlay windows, the widget and a bottom delete target, measures them after layout and snaps the
 * button to a screen edge. DragTouchListener drives the rest: a tap toggles the keypad through
 * alphaBackground, a drag moves the window and fades in the delete target, and a drop on that
 * target stops the service. The paths share params, isWidgetShowing, one timer field used by both
 * timer tasks, and messageSent, which lets only one command be pending at a time.
 */
package com.dalnenia.android.myremote.widget;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.R;
import com.dalnenia.android.myremote.companion.HttpCompanion;
import com.dalnenia.android.myremote.utils.DBUtils;
import com.dalnenia.android.myremote.utils.Log;
import com.dalnenia.android.myremote.utils.SingleAsyncTask;

import java.util.Timer;
import java.util.TimerTask;

public class RemoteControlService extends Service {
    /**
     * Identifier passed to startForeground; onDestroy's stopForeground(true) removes the
     * notification shown under it.
     */
    private final int NOTIFICATION_ID = 2121;

    /**
     * Set in onCreate before getJCompanion runs, because that call and every keypad command go
     * through it.
     */
    private MyRemote myRemote;

    // the widget part
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Measured width of the floating button in pixels. It stays 0 until the delayed runnable in
     * onCreate runs; edge snapping and the drop test divide it by 2 and 3.
     */
    private float imageWidth = 0;
    private WindowManager windowManager;
    /**
     * params is the live layout of the widget window. Drag, the tray animation and alphaBackground
     * all change it in place, then push it with updateViewLayout. deleteParams places the
     * full-screen delete overlay.
     */
    private WindowManager.LayoutParams params, deleteParams;
    private ImageView imageView_showWidget;
    /**
     * Two separate overlay windows: rootView holds the button, keypad and dim background, and
     * rootViewDelete holds the drop target. onDestroy removes both.
     */
    private View rootView, rootViewDelete;
    private View view_alphaBG;
    /**
     * True while the keypad is expanded. alphaBackground flips it only when its animation ends,
     * and a drag forces it back to false.
     */
    private boolean isWidgetShowing = false;
    /**
     * Null until updateTV reports onConnected. clickListener refuses to send any command while it
     * is null.
     */
    private HttpCompanion jCompanion;

    private RelativeLayout relativeLayout_rootWidget;
    private ScrollView scrollView_widgetKeyboardContent;

    /**
     * Shown by lockScreen while a command is pending and hidden again by unlockScreen.
     */
    private ProgressBar progressBar_home;

    /**
     * Built on the thread that creates the service. Timer tasks run on the Timer's own thread and
     * post here, so window and view updates happen on this Handler's thread.
     */
    private Handler mAnimationHandler = new Handler();
    /**
     * A single field serves both the tray and alpha tasks. Scheduling either one replaces it, so a
     * cancel through this field stops whichever timer was created last.
     */
    private Timer mTrayAnimationTimer;
    private TrayAnimationTimerTask mTrayTimerTask;
    private AlphaAnimationTimerTask mAlphaTimerTask;

    /**
     * Hit rectangle of view_delete in its parent's coordinates, filled once by the delayed
     * runnable in onCreate. While it is still empty, contains() returns false for every point.
     */
    private Rect dropTarget = new Rect();

    private Vibrator vibrator;
    private View view_delete;
    private View button_delete;
    private DBUtils db = DBUtils.getInstance();
    /**
     * Guard for the single pending command. clickListener sets it, and each callback of
     * companionListener clears it.
     */
    private boolean messageSent = false;
    /**
     * Slots 0 to 9 hold the digit buttons and slot 10 holds buttonOk. All 11 must exist in the
     * layout, or the loop in setupKeyboard fails on a null entry.
     */
    private Button[] buttons = new Button[11];
    private ImageButton buttonVolUp, buttonVolDown, buttonChannelUp, buttonChannelDown, buttonBack;

    @Override
    public IBinder onBind(Intent intent) {
        // No binding, therefore always return null
        return null;
    }

    /**
     * Registered with LocalBroadcastManager in onCreate, so only in-process broadcasts reach it.
     * Each matching broadcast re-runs getJCompanion to refresh the stored companion.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dalnenia.myremote.KeyboardWidgetUpdate")) {
                Log.d("updating companion");
                getJCompanion();
            }
        }
    };

    /**
     * A null intent or a stop_service extra stops the service. Otherwise the service goes into the
     * foreground. START_STICKY is returned either way, so the system may recreate the service
     * after its process dies. That recreation delivers a null intent when no start is pending, and
     * so it also ends in stopSelf.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int resId;
        if (intent == null || intent.getBooleanExtra("stop_service", false)) {
            stopSelf();
        } else {
            // The icon extra falls back to icon_play and the name extra falls back to the app
            // name, so callers may leave out either one.
            resId = intent.getIntExtra("icon", R.drawable.icon_play);

            String title = intent.getStringExtra("name");
            if (title == null) {
                title = getString(R.string.app_name);
            }

            Intent notificationIntent = new Intent(this, RemoteControlService.class);
            notificationIntent.putExtra("stop_service", true);
            // Tapping the notification starts this same service with stop_service=true. That
            // intent comes back into onStartCommand and takes the stop branch.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, notificationIntent, 0);

            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(resId)
                    .setContentTitle(title)
                    .setContentText("Click para cerrar")
                    .setContentIntent(pendingIntent).build();

            // Each later start calls this again with the same id, which replaces the existing
            // notification's icon and title instead of adding a second notification.
            startForeground(NOTIFICATION_ID, notification);
        }
        return START_STICKY;
    }

    /**
     * Asks MyRemote to refresh the TV connection. Only onConnected stores its argument. Both error
     * callbacks show the not-paired toast and leave any earlier jCompanion in place, and the
     * result callbacks do nothing.
     */
    private void getJCompanion() {
        myRemote.updateTV(new SingleAsyncTask.CompanionListener() {

            @Override
            public void onError(String e) {
                Toast.makeText(RemoteControlService.this, getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SingleAsyncTask.CompanionListener.Error e) {
                Toast.makeText(RemoteControlService.this, getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnected(HttpCompanion jCompanion) {
                RemoteControlService.this.jCompanion = jCompanion;
            }

            @Override
            public void onCompanionResult(HttpCompanion jCompanion) {
            }

            @Override
            public void onCompanionResult(boolean queryResult) {
            }

            @Override
            public void onCompanionResult(SingleAsyncTask.Command command, boolean queryResult) {
            }
        });
    }

    /**
     * The order of steps matters here. myRemote must exist before getJCompanion runs. The views
     * must be inflated before setupKeyboard and checkTablet read them. params must be built before
     * DragTouchListener is constructed, because its constructor copies the params reference.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        myRemote = MyRemote.getInstance(this);
        db.setContext(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        getJCompanion();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Assigned only here, so the tray animation's edge choice uses the display size seen when
        // the service was created.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // main view (show button)
        rootView = inflater.inflate(R.layout.keyboard_widget, null);
        rootViewDelete = inflater.inflate(R.layout.keyboard_widget_delete, null);
        view_delete = rootViewDelete.findViewById(R.id.view_delete);
        button_delete = rootViewDelete.findViewById(R.id.button_delete);
        // A zero-duration set applies its end values at once, so the delete button starts at full
        // scale before any drag.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(button_delete, "scaleX", 0.8f, 1f),
                ObjectAnimator.ofFloat(button_delete, "scaleY", 0.8f, 1f)
        );

        set.setDuration(0)
                .start();

        view_alphaBG = rootView.findViewById(R.id.view_alphaBG);
        relativeLayout_rootWidget = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_rootWidget);
        imageView_showWidget = (ImageView) relativeLayout_rootWidget.findViewById(R.id.imageView_showWidget);

        // All the keyboard is in this scrollView.
        scrollView_widgetKeyboardContent = (ScrollView) relativeLayout_rootWidget.findViewById(R.id.scrollView_widgetKeyboardContent);
        progressBar_home = (ProgressBar) scrollView_widgetKeyboardContent.findViewById(R.id.progressBar_home);

        // Looks up the keyboard buttons and attaches the click listener to them
        setupKeyboard();

        // The keypad starts hidden and params use WRAP_CONTENT, so the window first hugs the
        // floating button.
        scrollView_widgetKeyboardContent.setVisibility(View.GONE);

        // Tablet Config
        checkTablet();

        // Below is the layout params we'll use to update
        // the position of the rootView when it actually shows up
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );

        // With LEFT|TOP gravity, params.x and params.y are offsets from the top-left corner. That
        // lets the drag code add raw pointer deltas to them directly.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        // this is the initial x & y values.
        params.x = 0;
        params.y = 0;

        deleteParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );

        deleteParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        deleteParams.x = 0;
        deleteParams.y = screenHeight;

        // register a DragTouchListener on the show button so it can be
        // moved around the screen
        imageView_showWidget.setOnTouchListener(new DragTouchListener());

        // the order by which the views get added dictates what will show up
        // first and last: a view added later is drawn on top of the earlier one.
        windowManager.addView(rootView, params);
        windowManager.addView(rootViewDelete, deleteParams);

        // deferred so the view has been laid out before its width is measured
        imageView_showWidget.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each step below needs the earlier ones. The width feeds the edge snapping. The
                // hit rect must be captured while the delete overlay is still laid out, before
                // hideDelete sets it to GONE at the end of its fade.
                imageWidth = imageView_showWidget.getMeasuredWidth();
                view_delete.getHitRect(dropTarget);
                moveButtonToCorner();
                hideDelete();
            }
        }, 30);

        // onDestroy unregisters this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("com.dalnenia.myremote.KeyboardWidgetUpdate"));
    }

    // Tablet config
    private void checkTablet() {
        // Width in dp is widthPixels divided by density. For example, 1200 px at density 2 gives
        // 600 dp, which counts as a tablet. A tablet gets a 400 dp keypad and collapses it when
        // the dim background is tapped; a phone gets a full-width keypad and no background
        // listener here. The cast below requires the scroll view's parent to be a RelativeLayout.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boolean IS_TABLET;
        if (metrics.widthPixels / metrics.density >= 600) {
            IS_TABLET = true;
        } else {
            IS_TABLET = false;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView_widgetKeyboardContent.getLayoutParams();
        params.width = IS_TABLET ? dpToPxTruncated(this, 400) : ViewGroup.LayoutParams.MATCH_PARENT;
        scrollView_widgetKeyboardContent.setLayoutParams(params);

        if (IS_TABLET) {
            view_alphaBG.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alphaBackground();
                }
            });
        }
    }

    /**
     * applyDimension multiplies the dp value by the display density, and intValue truncates toward
     * zero. For example, 10 dp at density 2.625 gives 26.25, which returns 26, and 400 dp gives
     * 1050.
     */
    public int dpToPxTruncated(Context context, int dip) {
        Float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
        return f.intValue();
    }

    /**
     * A single-value ofFloat animates from the overlay's current alpha up to 1 over 200 ms.
     * VISIBLE is set at the start because hideDelete leaves the overlay GONE.
     */
    private void showDelete() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(rootViewDelete, "alpha", 1f)
        );
        set.setDuration(200l);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rootViewDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Fades the overlay to alpha 0 first and sets it to GONE only in onAnimationEnd, so the fade
     * stays visible for its full 200 ms.
     */
    private void hideDelete() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(rootViewDelete, "alpha", 0f)
        );
        set.setDuration(200l);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootViewDelete.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Moves the raw pointer up and left by a third of the button width before the hit test. For
     * example, with imageWidth 150 a release at (500, 1800) tests the point (450, 1750).
     * dropTarget must already be filled.
     */
    private boolean isViewDeleted(MotionEvent event) {
        return dropTarget.contains((int) (event.getRawX() - imageWidth / 3), (int) (event.getRawY() - imageWidth / 3));
    }

    /**
     * Cancels any pending alpha task and hides the delete overlay at once. It then schedules
     * AlphaAnimationTimerTask with no delay and a 30 ms period. alphaBackground cancels that task
     * and its timer on entry, which ends the repetition once the first posted call runs.
     */
    private void showNewContent() {
        if (mAlphaTimerTask != null) {
            mAlphaTimerTask.cancel();
            mTrayAnimationTimer.cancel();
        }
        rootViewDelete.setVisibility(View.GONE);

        mAlphaTimerTask = new AlphaAnimationTimerTask();
        mTrayAnimationTimer = new Timer();
        mTrayAnimationTimer.schedule(mAlphaTimerTask, 0, 30);
    }

    /**
     * Toggles the keypad. Opening fades the background and keypad in, and at the end resets x and
     * y to 0 and pushes the full-window layout. Closing fades them out, and at the end shrinks the
     * window back to WRAP_CONTENT and hides both views. Both listeners read isWidgetShowing before
     * it flips at the very end. After a close the button sits at the top-left, because opening
     * zeroed x and y.
     */
    private void alphaBackground() {
        if (mAlphaTimerTask != null) {
            mAlphaTimerTask.cancel();
            mTrayAnimationTimer.cancel();
        }

        ObjectAnimator objectAnimator, objectAnimatorBG;
        AnimatorSet set = new AnimatorSet();

        Log.v("alphaBackground isWidgetShowing: " + isWidgetShowing);

        if (isWidgetShowing) {
            objectAnimator = ObjectAnimator.ofFloat(view_alphaBG, "alpha", 1.0f, 0.0f);
            objectAnimatorBG = ObjectAnimator.ofFloat(scrollView_widgetKeyboardContent, "alpha", 1.0f, 0.0f);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(view_alphaBG, "alpha", 0.0f, 1.0f);
            objectAnimatorBG = ObjectAnimator.ofFloat(scrollView_widgetKeyboardContent, "alpha", 0.0f, 1.0f);
        }

        set.playTogether(
            objectAnimator,
            objectAnimatorBG
        );
        set.setDuration(200l);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isWidgetShowing) {
                    // This only changes the params object. The window keeps its wrap size during
                    // the fade-in until updateViewLayout runs in onAnimationEnd.
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    scrollView_widgetKeyboardContent.setVisibility(View.VISIBLE);
                    view_alphaBG.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isWidgetShowing) {
                    params.x = 0;
                    params.y = 0;
                } else {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    scrollView_widgetKeyboardContent.setVisibility(View.GONE);
                    view_alphaBG.setVisibility(View.GONE);
                }
                windowManager.updateViewLayout(rootView, params);
                isWidgetShowing = !isWidgetShowing;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * The new task reads the button's on-screen position when it is constructed, so each call aims
     * for the edge nearest to where the button is now. Ticks run every 30 ms until the task
     * cancels itself.
     */
    private void moveButtonToCorner() {
        mTrayTimerTask = new TrayAnimationTimerTask();
        mTrayAnimationTimer = new Timer();
        mTrayAnimationTimer.schedule(mTrayTimerTask, 0, 30);
    }

    private class TrayAnimationTimerTask extends TimerTask {
        int mDestX;
        int mDestY;
        int currentX, currentY;

        public TrayAnimationTimerTask() {
            // we add half of the width of the button to its x on screen. if the value is
            // less than the mid-point of the screen, the button is attached to the left edge,
            // otherwise to the right edge, leaving a third of its width outside the screen.
            int[] location = new int[2];
            imageView_showWidget.getLocationOnScreen(location);
            currentX = location[0];
            currentY = location[1];

            // The button's horizontal centre decides the edge. For example, with screenWidth=1080
            // and imageWidth=150, a centre below 540 sends it to x=-50; otherwise it goes to
            // 1080-100=980. Either way a third of the button stays off screen.
            if (currentX + imageWidth / 2 < screenWidth / 2) {
                Log.v("going left!");
                mDestX = (int) -(imageWidth / 3);
            } else {
                Log.v("going right!");
                mDestX = (int) (screenWidth - 2 * imageWidth / 3);
            }

            // The target y equals the current y, so each step leaves y unchanged and only x moves.
            mDestY = params.y;
        }

        @Override
        public void run() {
            mAnimationHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Each tick keeps two thirds of the remaining distance, using integer division
                    // that truncates toward zero. From x=600 toward -50, the gap goes 650, 433,
                    // 288 and so on. A gap of 2 becomes 1, and a gap of 1 becomes 0. So x lands
                    // exactly on mDestX, which the equality test below needs in order to stop.
                    params.x = (2 * (params.x - mDestX)) / 3 + mDestX;
                    params.y = (2 * (params.y - mDestY)) / 3 + mDestY;

                    // The window manager rejects the update with this exception when rootView is
                    // not attached, for example after onDestroy removed it. The tick skips the
                    // move and goes on to its stop check.
                    try {
                        windowManager.updateViewLayout(rootView, params);
                    } catch (IllegalArgumentException iae) {
                        iae.printStackTrace();
                    }

                    if (params.x == mDestX &&
                            params.y == mDestY) {
                        // Cancels both the task and the timer currently held in the shared field.
                        TrayAnimationTimerTask.this.cancel();
                        mTrayAnimationTimer.cancel();
                    }
                }
            });
        }
    }

    /**
     * Runs on the Timer thread, so it posts to mAnimationHandler to toggle the keypad on the
     * Handler's thread.
     */
    private class AlphaAnimationTimerTask extends TimerTask {

        @Override
        public void run() {
            mAnimationHandler.post(new Runnable() {
                @Override
                public void run() {
                    alphaBackground();
                }
            });

        }
    }

    /**
     * paramsF refers to the same object as params, so its writes are also seen by the tray
     * animation and alphaBackground.
     */
    public class DragTouchListener implements View.OnTouchListener {
        private int dX, dY;
        private WindowManager.LayoutParams paramsF;
        /**
         * Pixels of movement on either axis that separate a drag from a tap.
         */
        private final int threshold = 10;
        private float initialTouchX, initialTouchY;
        private int initialX, initialY;
        private boolean isHiding = false;
        private boolean isVibrating = false;


        public DragTouchListener() {
            paramsF = params;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {

                    // Stops any running snap or toggle so the animation does not fight the finger.
                    // Both branches cancel mTrayAnimationTimer because the two tasks share that
                    // field.
                    if (mTrayTimerTask != null) {
                        mTrayTimerTask.cancel();
                        mTrayAnimationTimer.cancel();
                    }

                    if (mAlphaTimerTask != null) {
                        mAlphaTimerTask.cancel();
                        mTrayAnimationTimer.cancel();
                    }

                    // The start position and start pointer let MOVE place the window at start plus
                    // delta.
                    initialX = paramsF.x;
                    initialY = paramsF.y;

                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();

                    isHiding = false;
                    isVibrating = false;
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // The test uses dX and dY from the last MOVE. A tap toggles the keypad. A drag
                    // that ends outside the target snaps to an edge and fades the overlay out. A
                    // drop on the target vibrates for 200 ms and calls stopSelf, after which
                    // onDestroy removes the windows. A move of exactly 10 px on one axis moves the
                    // window during MOVE but still counts as a tap here.
                    if ((Math.abs(dX) > threshold || Math.abs(dY) > threshold)) {
                        if (!isViewDeleted(event)) {
                            moveButtonToCorner();
                            hideDelete();
                        } else {
                            Log.v("Delete Drop");
                            vibrator.vibrate(200);
                            stopSelf();
                        }
                    } else {
                        showNewContent();
                    }

                    // The reset makes a later gesture with no MOVE events count as a tap.
                    dX = 0;
                    dY = 0;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    dX = (int) (event.getRawX() - initialTouchX);
                    dY = (int) (event.getRawY() - initialTouchY);

                    // The position is only updated once either axis has moved at least threshold
                    // pixels. Until then the button stays put and the delete target is not shown.
                    if ((Math.abs(dX) < threshold && Math.abs(dY) < threshold)) {
                        break;
                    }

                    // A drag that starts while the keypad is open collapses it at once, with no
                    // fade, so that only the button window is dragged.
                    if (isWidgetShowing) {
                        Log.v("we were showing the content. Resetting params");
                        scrollView_widgetKeyboardContent.setVisibility(View.GONE);
                        view_alphaBG.setVisibility(View.GONE);
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        windowManager.updateViewLayout(rootView, params);
                        isWidgetShowing = false;
                    }

                    // Makes the overlay fade in only once per gesture; ACTION_DOWN clears the
                    // flag.
                    if (!isHiding) {
                        isHiding = true;
                        showDelete();
                    }


                    // This hover test uses the raw pointer without the third-width shift applied
                    // by isViewDeleted, so hover feedback and the final drop decision can test
                    // slightly different points. While hovering, the button snaps 8 px above the
                    // delete button's top-left corner.
                    if (dropTarget.contains((int) event.getRawX(), (int) event.getRawY())) {
                        // The pulse and the 120 ms vibration run once each time the pointer enters
                        // the target. Leaving the target plays the reverse scale and alpha
                        // animation.
                        if (!isVibrating) {
                            isVibrating = true;
                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(
                                    ObjectAnimator.ofFloat(button_delete, "scaleX", 0.8f, 1f),
                                    ObjectAnimator.ofFloat(button_delete, "scaleY", 0.8f, 1f),
                                    ObjectAnimator.ofFloat(button_delete, "alpha", 1f, 0.6f)
                            );

                            set.setDuration(150)
                                    .start();
                            vibrator.vibrate(120);
                        }
                        Rect r = new Rect();
                        button_delete.getGlobalVisibleRect(r);
                        paramsF.x = r.left;
                        paramsF.y = r.top - 8;
                    } else {
                        if (isVibrating) {
                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(
                                    ObjectAnimator.ofFloat(button_delete, "scaleX", 1f, 0.8f),
                                    ObjectAnimator.ofFloat(button_delete, "scaleY", 1f, 0.8f),
                                    ObjectAnimator.ofFloat(button_delete, "alpha", 0.6f, 1f)
                            );

                            set.setDuration(150)
                                    .start();
                        }
                        isVibrating = false;
                        // Follows the finger. For example, a start x of 980 with dX of -300 puts
                        // the window at 680.
                        paramsF.x = initialX + dX;
                        paramsF.y = initialY + dY;
                    }
                    windowManager.updateViewLayout(rootView, paramsF);
                    break;
                }

                // Other actions return false, leaving them unhandled.
                default:
                    return false;
            }
            // Returning true consumes the event, so the rest of the gesture keeps arriving here.
            return true;
        }
    }

    @Override
    public void onDestroy() {
        // Tears down in reverse of onCreate: the broadcast receiver, then both overlay windows,
        // then the foreground notification.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        if (rootView != null) windowManager.removeView(rootView);
        if (rootViewDelete != null) windowManager.removeView(rootViewDelete);
        stopForeground(true);
        super.onDestroy();
    }


    // START THE KEYBOARD

    // Looks up the keyboard buttons and attaches the click listener to them
    private void setupKeyboard() {
        // This method gives clickListener to 16 views: four ImageButtons, ten digits, OK and back.
        // A branch in clickListener runs only for a view that has this listener.
        buttonVolUp = (ImageButton) scrollView_widgetKeyboardContent.findViewById(R.id.buttonVolUp);
        buttonVolDown = (ImageButton) scrollView_widgetKeyboardContent.findViewById(R.id.buttonVolDown);
        buttonChannelUp = (ImageButton) scrollView_widgetKeyboardContent.findViewById(R.id.buttonChannelUp);
        buttonChannelDown = (ImageButton) scrollView_widgetKeyboardContent.findViewById(R.id.buttonChannelDown);

        buttonVolUp.setOnClickListener(clickListener);
        buttonVolDown.setOnClickListener(clickListener);
        buttonChannelUp.setOnClickListener(clickListener);
        buttonChannelDown.setOnClickListener(clickListener);

        buttons[0] = (Button) scrollView_widgetKeyboardContent.findViewById(R.id.button0);
        buttons[1] = (Button) scrollView_widgetKeyboardContent.findViewById(R.id.button1);
        buttons[2] = (Button) scrollView_widgetKeyboardContent.findViewById(R.id.button2);
        buttons[3] = (Button) scrollView_widgetKeyboardContent.findViewById(R.id.button3);
        buttons[4] = (Button) scrollView_widgetKeyboardContent.findViewById(R.id.button4);
        buttons[5] = (Button) scrollView_widgetKeyboardContent.findViewById(R.id.button5);
        buttons[6] = (Button) scrollView_widgetKeyboardContent.findViewById(R.id.button6);
        buttons[7] = (Button) scrollView_widgetKeyboardContent.findViewById(R.id.button7);
        buttons[8] = (Button) scrollView_widgetKeyboardContent.findViewById(R.id.button8);
        buttons[9] = (Button) scrollView_widgetKeyboardContent.findViewById(R.id.button9);
        buttons[10] = (Button) scrollView_widgetKeyboardContent.findViewById(R.id.buttonOk);

        buttonBack = (ImageButton) scrollView_widgetKeyboardContent.findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(clickListener);

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(clickListener);
        }
    }

    /**
     * A missing companion shows the not-paired toast, and a tap while a command is pending is
     * ignored. Otherwise the tap sets the flag, shows the progress bar and maps the view id to a
     * Command. Digits send NUMBER with their value. The outcome arrives through companionListener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (jCompanion == null) {
                Toast.makeText(RemoteControlService.this, getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
                return;
            }

            // Only one command is in flight at a time. The flag is set here and cleared only when
            // a result or an error arrives through companionListener.
            if (messageSent) {
                return;
            }
            messageSent = true;

            lockScreen();

            if (view.getId() == R.id.buttonVolUp) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.VOLUME_UP);
            } else if (view.getId() == R.id.buttonVolDown) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.VOLUME_DOWN);
            } else if (view.getId() == R.id.buttonChannelUp) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.CHANNEL_UP);
            } else if (view.getId() == R.id.buttonChannelDown) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.CHANNEL_DOWN);
            } else if (view.getId() == R.id.buttonOk) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.SELECT);
            } else if (view.getId() == R.id.buttonUp) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.UP);
            } else if (view.getId() == R.id.buttonDown) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.DOWN);
            } else if (view.getId() == R.id.buttonRight) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.RIGHT);
            } else if (view.getId() == R.id.buttonLeft) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.LEFT);
            } else if (view.getId() == R.id.buttonPrev) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.REWIND);
            } else if (view.getId() == R.id.buttonPlayPause) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.PLAYPAUSE);
            } else if (view.getId() == R.id.buttonRec) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.RECORD);
            } else if (view.getId() == R.id.buttonNext) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.FORWARD);
            } else if (view.getId() == R.id.buttonBack) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.BACK);
            } else if (view.getId() == R.id.buttonMenu) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.MENU);
            } else if (view.getId() == R.id.buttonExit) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.EXIT);
            } else if (view.getId() == R.id.button0) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 0);
            } else if (view.getId() == R.id.button1) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 1);
            } else if (view.getId() == R.id.button2) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 2);
            } else if (view.getId() == R.id.button3) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 3);
            } else if (view.getId() == R.id.button4) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 4);
            } else if (view.getId() == R.id.button5) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 5);
            } else if (view.getId() == R.id.button6) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 6);
            } else if (view.getId() == R.id.button7) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 7);
            } else if (view.getId() == R.id.button8) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 8);
            } else if (view.getId() == R.id.button9) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 9);
            } else if (view.getId() == R.id.buttonOk1) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.SELECT);
            } else if (view.getId() == R.id.buttonYellow) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.YELLOW);
            } else if (view.getId() == R.id.buttonBlue) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.BLUE);
            } else if (view.getId() == R.id.buttonRed) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.RED);
            } else if (view.getId() == R.id.buttonGreen) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.GREEN);
            } else if (view.getId() == R.id.buttonBack1) {
                myRemote.sendCommand(companionListener, SingleAsyncTask.Command.BACK);
            }
        }
    };
    /**
     * Every error or result clears messageSent and hides the progress bar, which allows the next
     * tap. The errors also show the not-paired toast. The two connection callbacks are empty here.
     */
    private SingleAsyncTask.CompanionListener companionListener = new SingleAsyncTask.CompanionListener() {
        @Override
        public void onError(String e) {
            Toast.makeText(RemoteControlService.this, getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
            messageSent = false;
            unlockScreen();
        }

        @Override
        public void onError(SingleAsyncTask.CompanionListener.Error e) {
            Toast.makeText(RemoteControlService.this, getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
            messageSent = false;
            unlockScreen();
        }

        @Override
        public void onConnected(HttpCompanion jCompanion) {
        }

        @Override
        public void onCompanionResult(HttpCompanion jCompanion) {
        }

        @Override
        public void onCompanionResult(boolean queryResult) {
            Log.e("number queryResult: " + queryResult);
            messageSent = false;

            unlockScreen();
        }

        // Does the same cleanup as the boolean-only result callback above.
        @Override
        public void onCompanionResult(SingleAsyncTask.Command command, boolean queryResult) {
            Log.e("queryResult: " + queryResult);
            messageSent = false;

            unlockScreen();
        }
    };

    /**
     * Only shows the progress bar and does not disable any input; messageSent does the blocking.
     */
    private void lockScreen() {
        if (progressBar_home != null) {
            progressBar_home.setVisibility(View.VISIBLE);
        }
    }

    private void unlockScreen() {
        if (progressBar_home != null) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the keypad does
            // not shift when a command finishes.
            progressBar_home.setVisibility(View.INVISIBLE);
        }
    }

    // END THE KEYBOARD
}
