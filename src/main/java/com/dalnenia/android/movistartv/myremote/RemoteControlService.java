/*
 * Keeps a floating remote-control overlay on screen while the service runs in the foreground.
 * onCreate adds two windows through WindowManager: a draggable tray icon that opens a keypad
 * panel, and a full-screen layer holding a delete drop zone. DragTouchListener turns a short press
 * into a panel toggle and a drag into window moves with the drop zone shown. A release over the
 * drop zone calls stopSelf; any other release sends the tray gliding to the nearer side edge, with
 * timer ticks posted to the service's Handler. Keypad taps go to MyRemote.sendCommand one at a
 * time, gated by messageSent until companionListener reports back, and jCompanion is refreshed
 * through MyRemote.updateTV at creation and on each local update broadcast.
 */
package com.dalnenia.android.movistartv.myremote;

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
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.companion.HttpCompanion;
import com.dalnenia.android.myremote.utils.DBUtils;
import com.dalnenia.android.myremote.utils.Log;
import com.dalnenia.android.myremote.utils.SingleAsyncTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * onBind returns null, so the service is only started and stopped. The overlay lives from onCreate
 * to onDestroy, while onStartCommand only manages the foreground notification or the stop request.
 */
public class RemoteControlService extends Service {

    /**
     * The same id is passed to startForeground, and stopForeground(true) in onDestroy removes that
     * notification.
     */
    private final int NOTIFICATION_ID = 2121;
    /**
     * Raw display size in pixels, read once in onCreate. TrayAnimationTimerTask uses screenWidth
     * to pick the nearer edge.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Measured width of the tray icon. It stays 0 until the delayed runnable in onCreate reads it
     * after layout, and both the edge targets and the release drop test offset by a third of it.
     */
    private float imageWidth = 0;

    private View rootView;
    private RelativeLayout relativeLayout_rootWidget;
    private ScrollView scrollView_widgetKeyboardContent;
    private ImageButton buttonVolUp;
    private ImageButton buttonVolDown;
    private ImageButton buttonChannelUp;
    private ImageButton buttonChannelDown;
    /**
     * Indexes 0 to 9 hold the digit keys and index 10 holds the OK key, matching the size of 11
     * set in the constructor.
     */
    private Button[] buttons;

    private ImageButton buttonBack;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;

    /**
     * True while the keypad panel is open and the overlay window fills the screen. alphaBackground
     * flips it only when its fade ends, and a drag resets it to false.
     */
    private boolean isWidgetShowing = false;
    private View rootViewDelete;
    private View view_delete;
    /**
     * Hit rectangle of view_delete, filled once by the delayed runnable in onCreate. An empty Rect
     * contains no point, so no drop can match before then.
     */
    private Rect dropTarget = new Rect();
    private View button_delete;
    private WindowManager.LayoutParams deleteParams;

    private DBUtils db = DBUtils.getInstance();


    private TrayAnimationTimerTask mTrayTimerTask;
    private AlphaAnimationTimerTask mAlphaTimerTask;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the service.
     * The timer tasks use it to run window updates there instead of on the Timer thread.
     */
    private Handler mAnimationHandler;
    /**
     * The tray and alpha animations share this field, so it holds whichever timer was started
     * last, and cancelling through it stops that one.
     */
    private Timer mTrayAnimationTimer;
    /**
     * Set only by the onConnected callback in getJCompanion. While it is null, key taps show the
     * not-paired toast instead of sending.
     */
    private HttpCompanion jCompanion;
    private boolean IS_TABLET;
    private View view_alphaBG;
    private Vibrator vibrator;
    private MyRemote myRemote;
    private ImageView imageView_showWidget;
    private ProgressBar progressBar_home;
    private boolean messageSent = false;

    /**
     * Runs before onCreate. The array size must cover every index that setupKeyboard fills, 0
     * through 10.
     */
    public RemoteControlService() {
        mAnimationHandler = new Handler();
        buttons = new Button[11];
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only a non-null intent without stop_service set refreshes the foreground notification,
        // using the given icon and name or the launcher icon and app name as defaults.
        if (intent!=null && !intent.getBooleanExtra("stop_service", false)) {
            int icon=intent.getIntExtra("icon", R.mipmap.ic_launcher);
            String title=intent.getStringExtra("name");
            if (title==null) {
                title=getString(R.string.app_name);
            }
            // The notification's tap target is this same service with stop_service set, so tapping
            // it comes back into onStartCommand and takes the stopSelf branch.
            Intent launchIntent=new Intent(this, RemoteControlService.class);
            launchIntent.putExtra("stop_service", true);
            PendingIntent pendingIntent=PendingIntent.getService(this, 0,
                    launchIntent, 0);

            startForeground(NOTIFICATION_ID,
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(icon)
                            .setContentTitle(title)
                            .setContentText("Click para cerrar")
                            .setContentIntent(pendingIntent).build());
        }
        else {
            stopSelf();
        }

        // START_STICKY asks the system to recreate the service after it is killed. Such a restart
        // may deliver a null intent, which the first test sends to stopSelf.
        return Service.START_STICKY;
    }

    /**
     * Asks MyRemote to refresh the TV link; the outcome arrives through the listener, not as a
     * return value. Only onConnected changes state, by storing the companion. Both error callbacks
     * show the not-paired toast and leave any earlier jCompanion in place, and the three result
     * callbacks do nothing.
     */
    private void getJCompanion() {
        myRemote.updateTV(new SingleAsyncTask.CompanionListener() {
            @Override
            public void onConnected(HttpCompanion jCompanion) {
                RemoteControlService.this.jCompanion = jCompanion;
            }

            @Override
            public void onError(SingleAsyncTask.CompanionListener.Error e) {
                Toast.makeText(RemoteControlService.this, getString(R.string.status_not_paired),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String e) {
                Toast.makeText(RemoteControlService.this, getString(R.string.status_not_paired),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompanionResult(HttpCompanion jCompanion) {
            }

            @Override
            public void onCompanionResult(SingleAsyncTask.Command command, boolean queryResult) {

            }

            @Override
            public void onCompanionResult(boolean queryResult) {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // myRemote must be set before getJCompanion below, which calls into it.
        myRemote = MyRemote.getInstance(this);
        db.setContext(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Started before any view exists. The connection may complete at any later time, and it
        // only fills jCompanion.
        getJCompanion();

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Pixels of the default display at creation. Nothing updates these later, so a rotation
        // keeps the old values.
        screenWidth = display.getWidth();  // deprecated
        screenHeight = display.getHeight();  // deprecated

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because both trees become top-level windows through addView
        // below.
        rootView = inflater.inflate(R.layout.keyboard_widget, null);
        rootViewDelete = inflater.inflate(R.layout.keyboard_widget_delete, null);
        view_delete = rootViewDelete.findViewById(R.id.view_delete);
        button_delete = rootViewDelete.findViewById(R.id.button_delete);
        // A zero-length animation sets the delete button's scale to 1.0 at once, before the drag
        // animations move it between 0.8 and 1.2.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(button_delete, "scaleX", 0.8f, 1.0f),
                ObjectAnimator.ofFloat(button_delete, "scaleY", 0.8f, 1.0f));
        set.setDuration(0).start();

        view_alphaBG = rootView.findViewById(R.id.view_alphaBG);

        relativeLayout_rootWidget = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_rootWidget);
        imageView_showWidget = (ImageView) relativeLayout_rootWidget.findViewById(R.id.imageView_showWidget);
        scrollView_widgetKeyboardContent = (ScrollView) relativeLayout_rootWidget.findViewById(R.id.scrollView_widgetKeyboardContent);

        // Found inside the keypad panel. lockScreen and unlockScreen toggle it while a command is
        // pending.
        progressBar_home = (ProgressBar) scrollView_widgetKeyboardContent.findViewById(R.id.progressBar_home);

        // Needs scrollView_widgetKeyboardContent, so it must come after the lookups above.
        setupKeyboard();

        // The panel starts hidden, so the first window holds only the tray icon at WRAP_CONTENT
        // size.
        scrollView_widgetKeyboardContent.setVisibility(View.GONE);
        /**
         * This aux function is used in order to make the necessary changes to adapt the tablet.
         */
        checkTablet();

        // TYPE_SYSTEM_ALERT draws the tray over other apps. FLAG_NOT_FOCUSABLE keeps key input
        // with the app below, and FLAG_NOT_TOUCH_MODAL passes touches outside the window through.
        // The touch handlers and animations change this same object and push it back with
        // updateViewLayout.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        // With TOP|LEFT gravity, x and y are pixel offsets from the screen's top-left corner,
        // which the drag and edge arithmetic assume.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;

        // The delete layer fills the screen with the same flags. It is added visible, faded to
        // GONE by the delayed runnable, and shown again by showDelete during drags.
        deleteParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        deleteParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        deleteParams.x = 0;
        deleteParams.y = screenHeight;

        // Must come after params is built: DragTouchListener copies the params reference into
        // paramsF when it is constructed.
        imageView_showWidget.setOnTouchListener(new DragTouchListener());

        windowManager.addView(rootView, params);
        windowManager.addView(rootViewDelete, deleteParams);

        // Waits 30 ms for layout to run, because getMeasuredWidth and getHitRect give 0 and an
        // empty rectangle before the first layout pass.
        imageView_showWidget.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageWidth = imageView_showWidget.getMeasuredWidth();
                view_delete.getHitRect(dropTarget);
                /**
                 * Move the tray to the nearest side of the screen.
                 */
                moveButtonToCorner();
                // Fades the delete layer out over 200 ms and leaves it GONE, so at rest only the
                // tray shows.
                hideDelete();
            }
        }, 30);

        // Registered on LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach it. onDestroy unregisters the same receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("com.dalnenia.myremote.KeyboardWidgetUpdate"));
    }

    /**
     * Classifies the device by width in dp, with 600 dp or more counting as a tablet. Example:
     * 1200 px at density 2.0 is 600 dp, a tablet, and 1080 px at density 3.0 is 360 dp, a phone. A
     * tablet gets a 400 dp keypad panel and a background whose click toggles the panel; a phone
     * gets a full-width panel and no background click handler.
     */
    private void checkTablet() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        float dpWidth = displayMetrics.widthPixels / density;


        IS_TABLET = dpWidth >= 600;

        // This local params shadows the window params field and changes only the panel's
        // RelativeLayout width.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView_widgetKeyboardContent.getLayoutParams();
        params.width = IS_TABLET ? SystemUtils.dpToPxTruncated(this, 400) : ViewGroup.LayoutParams.MATCH_PARENT;
        scrollView_widgetKeyboardContent.setLayoutParams(params);

        if (IS_TABLET) {
            view_alphaBG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alphaBackground();
                }
            });
        }
    }

    /**
     * Fades the delete layer in over 200 ms. It becomes VISIBLE at animation start so the fade is
     * seen, and the single target value of 1 animates from the layer's current alpha.
     */
    private void showDelete() {

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(rootViewDelete, "alpha", 1));
        set.setDuration(200);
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
     * Mirror of showDelete: fades to 0 and sets GONE only when the fade ends, so the fade-out
     * stays visible.
     */
    private void hideDelete() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(rootViewDelete, "alpha", 0));
        set.setDuration(200);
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
     * Drop test on release. It shifts the raw touch point up and left by a third of the tray width
     * before checking dropTarget; for example, imageWidth 90 and a release at (500, 1700) tests
     * (470, 1670). ACTION_MOVE checks the unshifted point instead.
     */
    private boolean isViewDeleted(MotionEvent event) {
        return dropTarget.contains((int) (event.getRawX() - imageWidth / 3), (int) (event.getRawY() - imageWidth / 3));
    }

    /**
     * Tap handler: hides the delete layer at once, then toggles the panel through
     * AlphaAnimationTimerTask on a fresh Timer with no delay, so alphaBackground runs later on the
     * Handler's thread.
     */
    private void showNewContent()
    {
        // Cancels any earlier alpha task, together with the shared timer field, before replacing
        // both.
        if(mAlphaTimerTask!=null) {
            mAlphaTimerTask.cancel();
            mTrayAnimationTimer.cancel();
        }

        rootViewDelete.setVisibility(View.GONE);
        mAlphaTimerTask = new AlphaAnimationTimerTask();
        mTrayAnimationTimer = new Timer();
        mTrayAnimationTimer.schedule(mAlphaTimerTask, 0, 30);
    }

    /**
     * Toggles the widget controls on top of the screen.
     */
    private void alphaBackground() {
        if (mAlphaTimerTask != null) {
            mAlphaTimerTask.cancel();
            mTrayAnimationTimer.cancel();
        }

        AnimatorSet set = new AnimatorSet();
        Log.v("alphaBackground isWidgetShowing: " + isWidgetShowing);

        ObjectAnimator alphaObject, alphaKeyboard;
        // The fade direction comes from the current state. An open panel fades the panel and
        // background from 1 to 0, and a closed one fades them from 0 to 1, both together over 200
        // ms.
        if (isWidgetShowing) {
            alphaObject = ObjectAnimator.ofFloat(view_alphaBG, "alpha", 1, 0);
            alphaKeyboard = ObjectAnimator.ofFloat(scrollView_widgetKeyboardContent, "alpha", 1, 0);

        } else {
            alphaObject = ObjectAnimator.ofFloat(view_alphaBG, "alpha", 0, 1);
            alphaKeyboard = ObjectAnimator.ofFloat(scrollView_widgetKeyboardContent, "alpha", 0, 1);
        }

        set.playTogether(alphaObject, alphaKeyboard);
        set.setDuration(200);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Opening: the panel and background become visible before the fade. The
                // full-screen size set here is only applied by updateViewLayout at the end.
                if (!isWidgetShowing) {
                    params.width = WindowManager.LayoutParams.FILL_PARENT;
                    params.height = WindowManager.LayoutParams.FILL_PARENT;
                    scrollView_widgetKeyboardContent.setVisibility(View.VISIBLE);
                    view_alphaBG.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // isWidgetShowing still holds the pre-toggle value here. Opening moves the window
                // to 0,0 so the full-screen layout starts at the corner. Closing shrinks it back
                // to WRAP_CONTENT and hides the panel, leaving x and y where they are.
                if (!isWidgetShowing) {
                    params.x = 0;
                    params.y = 0;
                } else {
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    scrollView_widgetKeyboardContent.setVisibility(View.GONE);
                    view_alphaBG.setVisibility(View.GONE);
                }

                windowManager.updateViewLayout(rootView, params);
                // Flipped last, so every callback of this animation reads the old state.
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
     * Will move the widget, if needed, in order to leave it on the corner of the screen.
     */
    private void moveButtonToCorner() {
            // Each call makes a new task and timer and stores them in the shared fields. The task
            // reads the tray's position when constructed, and its ticks 30 ms apart do the moving.
            mTrayTimerTask = new TrayAnimationTimerTask();
            mTrayAnimationTimer = new Timer();
            mTrayAnimationTimer.schedule(mTrayTimerTask, 0, 30);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        if (rootView != null) {
            // Both windows were added with addView in onCreate, and removing them here takes them
            // off the screen when the service ends.
            windowManager.removeView(rootView);
        }
        if (rootViewDelete != null) {
            windowManager.removeView(rootViewDelete);
        }
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Wires the four volume and channel keys, the back key, the ten digits and OK to the shared
     * clickListener, which tells them apart by view id.
     */
    private void setupKeyboard() {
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

        // Every slot must have been found above; an id missing from the keypad layout leaves a
        // null slot, which would throw here.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(clickListener);
        }
    }

    /**
     * Field initialisers run before the constructor body and onCreate, so this listener already
     * exists when setupKeyboard registers it. Each tap is dispatched by view id to one MyRemote
     * command.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            // jCompanion is only checked for null here; the command itself goes through myRemote.
            if (jCompanion == null) {
                Toast.makeText(RemoteControlService.this, getString(R.string.status_not_paired),Toast.LENGTH_SHORT).show();
            } else {
                // messageSent allows one command in flight; later taps are dropped until a result
                // arrives. The gate reopens in the onCompanionResult callbacks of
                // companionListener and in its onError(Error), which a failed command reaches.
                if (!messageSent) {
                    messageSent = true;
                    // Shows the progress bar before the send, and companionListener hides it
                    // again.
                    lockScreen();
                    if (v.getId() == R.id.buttonVolUp) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.VOLUME_UP);
                    } else if (v.getId() == R.id.buttonVolDown) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.VOLUME_DOWN);
                    } else if (v.getId() == R.id.buttonChannelUp) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.CHANNEL_UP);
                    } else if (v.getId() == R.id.buttonChannelDown) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.CHANNEL_DOWN);
                    } else if (v.getId() == R.id.buttonOk) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.SELECT);
                    } else if (v.getId() == R.id.buttonUp) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.UP);
                    } else if (v.getId() == R.id.buttonDown) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.DOWN);
                    } else if (v.getId() == R.id.buttonRight) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.RIGHT);
                    } else if (v.getId() == R.id.buttonLeft) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.LEFT);
                    } else if (v.getId() == R.id.buttonPrev) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.REWIND);
                    } else if (v.getId() == R.id.buttonPlayPause) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.PLAYPAUSE);
                    } else if (v.getId() == R.id.buttonRec) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.RECORD);
                    } else if (v.getId() == R.id.buttonNext) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.FORWARD);
                    } else if (v.getId() == R.id.buttonBack) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.BACK);
                    } else if (v.getId() == R.id.buttonMenu) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.MENU);
                    } else if (v.getId() == R.id.buttonExit) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.EXIT);
                    } else if (v.getId() == R.id.button0) {
                        // The digit keys share the NUMBER command and differ only in the integer
                        // argument, 0 to 9.
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 0);
                    } else if (v.getId() == R.id.button1) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 1);
                    } else if (v.getId() == R.id.button2) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 2);
                    } else if (v.getId() == R.id.button3) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 3);
                    } else if (v.getId() == R.id.button4) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 4);
                    } else if (v.getId() == R.id.button5) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 5);
                    } else if (v.getId() == R.id.button6) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 6);
                    } else if (v.getId() == R.id.button7) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 7);
                    } else if (v.getId() == R.id.button8) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 8);
                    } else if (v.getId() == R.id.button9) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 9);

                    } else if (v.getId() == R.id.buttonOk1) {
                        // Same SELECT as buttonOk above, and buttonBack1 below likewise repeats
                        // BACK.
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.SELECT);
                    } else if (v.getId() == R.id.buttonYellow) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.YELLOW);
                    } else if (v.getId() == R.id.buttonBlue) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.BLUE);
                    } else if (v.getId() == R.id.buttonRed) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.RED);
                    } else if (v.getId() == R.id.buttonGreen) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.GREEN);
                    } else if (v.getId() == R.id.buttonBack1) {
                        myRemote.sendCommand(companionListener, SingleAsyncTask.Command.BACK);
                    }
                }
            }
        }

    };

    /**
     * The null check covers a keypad layout without progressBar_home.
     */
    private void lockScreen() {
        if (progressBar_home != null) {
            progressBar_home.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space, so the keypad layout does not shift each
     * time a command finishes.
     */
    private void unlockScreen() {
        if (progressBar_home != null) {
            progressBar_home.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This is used to listen to results coming from the companion and verify if it's needed to unlock the rest of the UI.
     */
    private SingleAsyncTask.CompanionListener companionListener = new SingleAsyncTask.CompanionListener() {

        // Both result callbacks end the pending command the same way. queryResult is only logged,
        // so a false result still reopens the keys.
        @Override
        public void onCompanionResult(SingleAsyncTask.Command command, boolean queryResult) {
            Log.e("queryResult: " + queryResult);
            messageSent = false;
            unlockScreen();
        }

        @Override
        public void onCompanionResult(boolean queryResult) {
            Log.e("number queryResult: " + queryResult);
            messageSent = false;
            unlockScreen();
        }

        // The connection callbacks do nothing here; jCompanion is set only through the listener in
        // getJCompanion.
        @Override
        public void onCompanionResult(HttpCompanion jCompanion) {

        }

        @Override
        public void onConnected(HttpCompanion jCompanion) {

        }

        @Override
        public void onError(SingleAsyncTask.CompanionListener.Error e) {
            messageSent = false;
            unlockScreen();
            Toast.makeText(RemoteControlService.this, getString(R.string.status_not_paired),Toast.LENGTH_SHORT).show();
        }

        // Only shows the toast, leaving messageSent and the progress bar as they are.
        @Override
        public void onError(String e) {
            Toast.makeText(RemoteControlService.this, getString(R.string.status_not_paired),Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Re-runs getJCompanion on each matching broadcast, so a later connection replaces jCompanion
     * without restarting the service.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the action string given to the IntentFilter in onCreate, so the two must
            // stay identical.
            if (intent.getAction().equals("com.dalnenia.myremote.KeyboardWidgetUpdate")) {
                Log.d("updating companion");
                getJCompanion();
            }
        }
    };

    /**
     * A press records the window position and raw touch point, moves shift the window by the
     * finger's offset, and a release chooses among tap, glide to edge and delete.
     */
    public class DragTouchListener implements View.OnTouchListener {

        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;
        private int dX, dY;
        /**
         * Evaluated when the listener is constructed, so it aliases the params field built in
         * onCreate, and writes to paramsF change the object the rest of the service uses.
         */
        private WindowManager.LayoutParams paramsF = params;
        /**
         * Pixels of finger travel on either axis below which a gesture still counts as a tap.
         */
        private final int threshold = 10;
        /**
         * isHiding makes showDelete run once per drag. isVibrating marks that the finger is over
         * the drop target, so the grow animation and vibration fire once on entry and the shrink
         * animation once on exit. ACTION_DOWN resets both.
         */
        private boolean isHiding = false;
        private boolean isVibrating = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // Stops any running edge or toggle animation, so its next tick does not
                    // compete with the drag over params.
                    if (mTrayTimerTask != null) {
                        mTrayTimerTask.cancel();
                        mTrayAnimationTimer.cancel();
                    }
                    if (mAlphaTimerTask != null) {
                        mAlphaTimerTask.cancel();
                        mTrayAnimationTimer.cancel();
                    }

                    initialX = paramsF.x;
                    initialY = paramsF.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();

                    isHiding = false;
                    isVibrating = false;
                    return true;
                }

                case MotionEvent.ACTION_UP: {

                    // Both offsets within 10 px count as a tap. dX and dY are written only by
                    // ACTION_MOVE and zeroed below, so a press with no move event reads as 0, 0.
                    // Example: a release after moving (6, -4) toggles the panel, while (40, 3)
                    // counts as a drag.
                    if (Math.abs(dX) <= threshold && Math.abs(dY) <= threshold) {
                        showNewContent();
                    } else {
                        // A drag ending outside the target glides to an edge and hides the drop
                        // zone. Inside it, the device vibrates for 200 ms and the service stops,
                        // and onDestroy then removes the windows.
                        if (!isViewDeleted(event)) {
                            moveButtonToCorner();
                            hideDelete();
                        } else {
                            Log.v("Delete Drop");
                            vibrator.vibrate(200);
                            RemoteControlService.this.stopSelf();

                        }
                    }

                    // Cleared for the next gesture, because a following press with no moves must
                    // read as a tap.
                    dX = 0;
                    dY = 0;
                    return true;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Offsets are measured from the press point in raw screen pixels, so the
                    // window's own movement does not affect them.
                    dX = (int) (event.getRawX() - initialTouchX);
                    dY = (int) (event.getRawY() - initialTouchY);

                    // Small jitter is consumed without moving the window or showing the drop zone.
                    if (Math.abs(dX) < threshold && Math.abs(dY) < threshold)
                        return true;


                    // Dragging while the panel is open collapses it at once, without the fade, and
                    // sets the window back to WRAP_CONTENT so that only the tray moves.
                    if (isWidgetShowing) {
                        /**
                         * Reset the size to wrap_content first.
                         */
                        Log.v("we were showing the content. Resetting params");
                        scrollView_widgetKeyboardContent.setVisibility(View.GONE);
                        view_alphaBG.setVisibility(View.GONE);

                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        windowManager.updateViewLayout(rootView, params);
                        isWidgetShowing = false;
                    }

                    if (!isHiding) {
                        isHiding = true;
                        showDelete();

                    }

                    // Over the drop target, the tray snaps onto the delete button, offset 6 dp
                    // right and 2 dp down, instead of following the finger.
                    if (dropTarget.contains((int) (event.getRawX()), (int) (event.getRawY()))) {

                        if (!isVibrating) {
                            isVibrating = true;
                            // Pivot at the centre so the scale grows around the button's middle.
                            button_delete.setPivotX(button_delete.getMeasuredWidth() / 2);
                            button_delete.setPivotY(button_delete.getMeasuredHeight() / 2);

                            AnimatorSet set = new AnimatorSet();
                            // Grows the button from 0.8 to 1.2 and dims it to 0.6 over 150 ms,
                            // with a 120 ms vibration, once per entry.
                            set.playTogether(ObjectAnimator.ofFloat(button_delete, "scaleX", 0.8f, 1.2f),
                                    ObjectAnimator.ofFloat(button_delete, "scaleY", 0.8f, 1.2f),
                                    ObjectAnimator.ofFloat(button_delete, "alpha", 1f, 0.6f));
                            set.setDuration(150).start();

                            vibrator.vibrate(120);
                        }

                        Rect rect = new Rect();
                        button_delete.getGlobalVisibleRect(rect);
                        paramsF.x = rect.left + SystemUtils.dpToPxTruncated(RemoteControlService.this, 6);
                        paramsF.y = rect.top + SystemUtils.dpToPxTruncated(RemoteControlService.this, 2);
                    } else {
                        // Leaving the target plays the reverse animation once, and then the tray
                        // follows the finger again from its position at the press.
                        if (isVibrating) {

                            button_delete.setPivotX(button_delete.getMeasuredWidth() / 2);
                            button_delete.setPivotY(button_delete.getMeasuredHeight() / 2);

                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(ObjectAnimator.ofFloat(button_delete, "scaleX", 1.2f, 0.8f),
                                    ObjectAnimator.ofFloat(button_delete, "scaleY", 1.2f, 0.8f),
                                    ObjectAnimator.ofFloat(button_delete, "alpha", 0.6f, 1f));
                            set.setDuration(150).start();
                        }

                        isVibrating = false;
                        // Example: a press with the window at (900, 400) and the finger now 120 px
                        // left and 50 px down gives (780, 450).
                        paramsF.x = initialX + dX;
                        paramsF.y = initialY + dY;
                    }
                    // Each move past the threshold pushes the new position, whether snapped or
                    // following.
                    windowManager.updateViewLayout(rootView, paramsF);
                    return true;
                }
            }
            // Other actions, such as ACTION_CANCEL, are not consumed.
            return false;
        }
    }

    /**
     * Glides the tray window toward one side edge. The constructor fixes the target from the
     * tray's on-screen position, and each tick, 30 ms apart on the Timer thread, posts one step to
     * mAnimationHandler so the window update runs on that handler's thread.
     */
    private class TrayAnimationTimerTask extends TimerTask {
        int mDestX;
        int mDestY;
        int currentX;
        int currentY;

        public TrayAnimationTimerTask() {
            int[] location = new int[2];
            imageView_showWidget.getLocationOnScreen(location);
            currentX = location[0];
            currentY = location[1];

            // The tray goes to whichever side holds its centre. Example: screenWidth 1080,
            // imageWidth 90: a centre below 540 sends it to x -30, otherwise to x 1020. Either way
            // a third of the tray stays off screen.
            if (currentX + imageWidth / 2 < screenWidth / 2) {
                Log.v("going left!");
                mDestX = (int) -(imageWidth / 3);
            } else {
                Log.v("going right!");
                mDestX = (int) (screenWidth - 2 * imageWidth / 3);
            }
            // The vertical target is the current y, so only x changes.
            mDestY = params.y;
        }

        @Override
        public void run() {
            mAnimationHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Each step keeps two thirds of the remaining gap, and integer division
                    // truncates toward zero, so the gap always shrinks and reaches 0 exactly.
                    // Example from x 300 toward -30: the gap goes 330, 220, 146, 97 and on down
                    // until x equals -30.
                    params.x = (2 * (params.x - mDestX)) / 3 + mDestX;
                    params.y = (2 * (params.y - mDestY)) / 3 + mDestY;
                    try {
                        windowManager.updateViewLayout(rootView, params);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    // Stops once both coordinates sit exactly on the target.
                    if (params.x == mDestX && params.y == mDestY) {
                        TrayAnimationTimerTask.this.cancel();
                        mTrayAnimationTimer.cancel();
                    }
                }
            });

        }

    }

    /**
     * Hands the panel toggle to mAnimationHandler. alphaBackground cancels this task and the
     * shared timer as its first step, which ends the 30 ms repetition.
     */
    private class AlphaAnimationTimerTask extends TimerTask {

        public AlphaAnimationTimerTask() {

        }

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
}
