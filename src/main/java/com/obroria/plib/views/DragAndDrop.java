/*
 * Turns a layout into a draggable floating badge that parks itself in screen corners and shakes an
 * image inside it from time to time. After init_image, Handler chains run on the looper of the
 * calling thread: a one-off jump to a random corner, a jump every 15 seconds and a shake every 5
 * seconds. Each chain checks is_active and stops rescheduling once stop_activities clears it.
 * onTouch lets the user drag the view: a release within 180 ms counts as a tap and calls the
 * listener, while a longer press snaps the view to the corner of the quadrant it was released in
 * and restarts the shake. Corner positions use the display size read at construction and a
 * 50-pixel margin.
 */
package com.obroria.plib.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obroria.plib.interfaces.On_Loyality_Click_Listener;

import java.util.Calendar;
import java.util.Random;

public class DragAndDrop extends RelativeLayout implements View.OnTouchListener {
    /**
     * Target position for the next snap animation, in the coordinates used by setX and setY.
     */
    public int xCoord;
    public int yCoord;
    /**
     * Difference between the view's position and the finger's raw screen position at ACTION_DOWN.
     * These stay null until the first down event and are unboxed on each move, so a move must come
     * after a down.
     */
    Float dragOffsetX;
    Float dragOffsetY;
    /**
     * Holds ACTION_DOWN or ACTION_MOVE; the release uses it to tell a still press from a drag.
     */
    int lastAction;
    /**
     * Set on down and move, and while it is true the corner-jump runnable skips its move. Only the
     * long-release branch of ACTION_UP sets it back to false.
     */
    boolean isObjectDragging = false;
    Float rotateRawX = 0.0f;
    /**
     * Display width and height in pixels, assigned only in the constructors, so after a rotation
     * the corner positions still use the old size.
     */
    int width, height;
    /**
     * Checked by every scheduled runnable; once it is false, pending runnables do nothing and post
     * nothing new.
     */
    public boolean is_active = true;
    private ImageView imvwShaker;
    /**
     * Limit in milliseconds for a tap: a 150 ms press calls the listener, while a 200 ms press is
     * handled as a drag release.
     */
    private static final int MAX_CLICK_DURATION = 180;
    private long startClickTime;
    private RotateAnimation mRotateAnimation;
    int displayWidth;
    int displayHeight;

    Context context;

    public void stop_activities() {
        is_active = false;
    }

    private static final String TAG = "DragAndDrop";

    public DragAndDrop(Context context) {
        super(context);
        this.setOnTouchListener(this);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        getNavBarHeight(context);
        height = size.y;
        this.context = context;
    }

    /**
     * Only defers to RelativeLayout; width and height are not updated here.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public DragAndDrop(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        getNavBarHeight(context);
        height = size.y;
    }

    public DragAndDrop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnTouchListener(this);
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        getNavBarHeight(context);
        height = size.y;
    }


    /**
     * Must run before the first shake or touch release, because startShakiness and the snap's end
     * callback use the image stored here. Each call starts another set of chains, so calling it
     * twice makes moves and shakes run twice as often.
     */
    public void init_image(final ImageView imvwShaker, On_Loyality_Click_Listener loyality_click_listener) {
        this.imvwShaker = imvwShaker;
        this.loyality_click_listener = loyality_click_listener;
        // The outer 100 ms delay plus iconMover's own 100 ms means the first corner jump lands
        // about 200 ms after this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (is_active) {
                    iconMover(false, 100);
                    initShakerIcon();
                    iconMover(true, 15000);
                }
            }
        }, 100);
    }


    /**
     * Reposts itself every 5 seconds while is_active holds, and shakes whether or not the view is
     * being dragged.
     */
    public void initShakerIcon() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (is_active) {
                    startShakiness();
                    initShakerIcon();
                }
            }
        }, 5000);
    }

    public void startShakiness() {
        // The pivot is the image's centre: its x in the parent plus half its measured width, minus
        // left padding, so x 40, width 120 and padding 10 give 90.
        int xPos = (int) imvwShaker.getX() +
                (imvwShaker.getMeasuredWidth() / 2) - imvwShaker.getPaddingLeft();
        int yPos = (int) imvwShaker.getY() +
                (imvwShaker.getMeasuredHeight() / 2) - imvwShaker.getPaddingTop();

        // Rotate back and forth around the icon's centre
        mRotateAnimation = new RotateAnimation(-5, 5, xPos, yPos);
        // With repeat count 4 and REVERSE, the rotation plays five 87 ms passes (-5 to 5, back to
        // -5, and so on), about 435 ms in all.
        mRotateAnimation.setDuration(87);
        mRotateAnimation.setRepeatCount(4);
        mRotateAnimation.setRepeatMode(Animation.REVERSE);

        if (imvwShaker != null) {
            imvwShaker.startAnimation(mRotateAnimation);
        }

    }

    /**
     * Cancels the running rotation, if there is one, and drops the reference so the next shake
     * builds a fresh animation.
     */
    public void stopShakiness() {
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
        }
        mRotateAnimation = null;
    }

    private On_Loyality_Click_Listener loyality_click_listener;

    /**
     * Posts one corner jump after the delay; when infinite is true, the runnable reposts itself
     * with the same delay, which gives a steady period such as 15000 ms.
     */
    public void iconMover(final boolean infinite, long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (is_active) {
                    // A drag in progress skips the move but not the reschedule, so the chain
                    // outlives the drag.
                    if (!isObjectDragging) {
                        stopShakiness();
                        // Picks 0 to 3 with equal chance: 0 top-left, 1 top-right, 2 bottom-left,
                        // 3 bottom-right. Right and bottom corners subtract this view's measured
                        // size so its far edge sits 50 px from the screen edge; a width of 1080
                        // and a measured width of 200 give x 830.
                        int rand = (new Random()).nextInt(4);

                        // The tablet and phone branches assign the same corner coordinates.
                        if (isTablet(context)) {
                            if (rand == 0) {//to top left
                                xCoord = 50;
                                yCoord = 50;
                            } else if (rand == 1) {//to top right
                                xCoord = width - getMeasuredWidth() - 50;
                                yCoord = 50;
                            } else if (rand == 2) {//to bottom left
                                xCoord = 50;
                                yCoord = height - getMeasuredHeight() - 50;
                            } else {//to bottom right
                                xCoord = width - getMeasuredWidth() - 50;
                                yCoord = height - getMeasuredHeight() - 50;
                            }
                        } else {

                            if (rand == 0) {//to top left
                                xCoord = 50;
                                yCoord = 50;
                            } else if (rand == 1) {//to top right
                                xCoord = width - getMeasuredWidth() - 50;
                                yCoord = 50;
                            } else if (rand == 2) {//to bottom left
                                xCoord = 50;
                                yCoord = height - getMeasuredHeight() - 50;
                            } else {//to bottom right
                                xCoord = width - getMeasuredWidth() - 50;
                                yCoord = height - getMeasuredHeight() - 50;
                            }

                        }
                        // Moves in 250 ms; unlike the touch release, this does not restart the
                        // shake when it ends.
                        DragAndDrop.this.animate()
                                .x(xCoord)
                                .y(yCoord)
                                .setDuration(250)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                    }
                                });
                    }
                    if (infinite) {
                        iconMover(true, delay);
                    }
                }
            }
        }, delay);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false for every action except CANCEL and BUTTON_RELEASE, which return true
        // without changing any state, so dragging is not cleared and no snap happens on cancel.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                stopShakiness();

                isObjectDragging = true;
                dragOffsetX = view.getX() - event.getRawX();
                dragOffsetY = view.getY() - event.getRawY();

                lastAction = MotionEvent.ACTION_DOWN;
                // The tap timer starts here and is compared against the limit on ACTION_UP.
                startClickTime = Calendar.getInstance().getTimeInMillis();

                break;
            }
            case MotionEvent.ACTION_UP: {
                // The tap test uses elapsed time only, so even a quick drag under 180 ms counts as
                // a tap and leaves the view where it was dropped.
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                if (clickDuration < MAX_CLICK_DURATION) {
                    if (loyality_click_listener != null) {
                        loyality_click_listener.on_loyality_clicked();
                    }
                } else {

                    isObjectDragging = false;
                    // A long press with no move keeps the previous xCoord and yCoord, so the
                    // animation below returns the view to its last corner.
                    if (lastAction == MotionEvent.ACTION_DOWN) {
                        // pressed without dragging

                    } else {//dragged and dropped


                        if (isTablet(context)) {
                            // Chooses the corner by comparing the raw release point with half the
                            // width and height: lower left goes bottom-left, lower right goes
                            // bottom-right, upper right goes top-right, and everything else goes
                            // top-left, including any point lying exactly on a midline. With width
                            // 1080 and height 1920, a release at (900, 1500) picks bottom-right.
                            if ((event.getRawX() <= width / 2) || (event.getRawY() >= height / 2)) {
                                if ((event.getRawX() < width / 2) && (event.getRawY() > height / 2)) {

                                    xCoord = 50;
                                    yCoord = height - getMeasuredHeight() - 50;

                                    if (event.getRawX() < 100 && event.getRawY() > height - 100) {
                                    }

                                    // Clears any rotation property left on the view before it
                                    // snaps.
                                    view.setRotation(0);

                                } else if ((event.getRawX() > width / 2) && (event.getRawY() > height / 2)) {

                                    xCoord = width - getMeasuredWidth() - 50;
                                    yCoord = height - getMeasuredHeight() - 50;

                                    if (event.getRawX() > width - 100 && event.getRawY() > height - 100) {
                                    }

                                    view.setRotation(0);

                                } else {

                                    xCoord = 50;
                                    yCoord = 50;

                                    if (event.getRawX() < 70 && (event.getRawY() < 70)) {
                                    }

                                    view.setRotation(0);

                                }


                            } else if ((event.getRawX() > width / 2) && (event.getRawY() <= height / 2)) {
                                xCoord = width - getMeasuredWidth() - 50;
                                yCoord = 50;

                                if (event.getRawX() > width - 155 && event.getRawY() < 155) {
                                }

                                view.setRotation(0);

                            }

                        } else {


                            // Same quadrant rules and corner positions as the tablet branch above.
                            if ((event.getRawX() <= width / 2) || (event.getRawY() >= height / 2)) {
                                if ((event.getRawX() < width / 2) && (event.getRawY() > height / 2)) {

                                    xCoord = 50;
                                    yCoord = height - getMeasuredHeight() - 50;

                                    if (event.getRawX() < 200 && event.getRawY() > height - 155) {
                                    }

                                    view.setRotation(0);

                                } else if ((event.getRawX() > width / 2) && (event.getRawY() > height / 2)) {

                                    xCoord = width - getMeasuredWidth() - 50;
                                    yCoord = height - getMeasuredHeight() - 50;

                                    if (event.getRawX() > width - 220 && event.getRawY() > height - 220) {
                                    }

                                    view.setRotation(0);

                                } else {

                                    xCoord = 50;
                                    yCoord = 50;

                                    if (event.getRawX() < 200 && (event.getRawY() < 155)) {
                                    }

                                    view.setRotation(0);

                                }


                            } else if ((event.getRawX() > width / 2) && (event.getRawY() <= height / 2)) {
                                xCoord = width - getMeasuredWidth() - 50;
                                yCoord = 50;

                                if (event.getRawX() > width - 155 && event.getRawY() < 155) {
                                }

                                view.setRotation(0);

                            }


                        }


                    }
                    // Runs for both the snap and the still press, then restarts the shake when the
                    // 250 ms move ends.
                    view.animate()
                            .x(xCoord)
                            .y(yCoord)
                            .setDuration(250)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    startShakiness();
                                }
                            });
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                isObjectDragging = true;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The view follows the raw finger position plus the offset from ACTION_DOWN: a
                // view at x 300 touched at raw x 350 has offset -50, so raw x 500 places it at
                // 450.
                view.setX(event.getRawX() + dragOffsetX);
                view.setY(event.getRawY() + dragOffsetY);

                lastAction = MotionEvent.ACTION_MOVE;
                rotateRawX = event.getRawX();
                break;
            }


            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_BUTTON_RELEASE:
                return true;

            case MotionEvent.ACTION_OUTSIDE:
                break;


        }
        return false;
    }

    /**
     * Returns the system navigation bar dimension in pixels, or 0 when the device reports a
     * permanent menu key or a back key. Portrait uses navigation_bar_height, while landscape uses
     * navigation_bar_height_landscape on tablets and navigation_bar_width on phones.
     */
    public int getNavBarHeight(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context)
                .hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap
                .deviceHasKey(KeyEvent.KEYCODE_BACK);
        int id = 0;
        if (!hasMenuKey && !hasBackKey) {
            // this device has a navigation bar
            Resources resources = context.getResources();
            int orientation = resources.getConfiguration().orientation;
            if (isTablet(context)) {

                id = resources
                        .getIdentifier(
                                orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height"
                                        : "navigation_bar_height_landscape",
                                "dimen", "android");
            } else {
                id = resources
                        .getIdentifier(
                                orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height"
                                        : "navigation_bar_width",
                                "dimen", "android");

            }
            // getIdentifier returns 0 when no such resource exists, and that case falls through to
            // return 0.
            if (id > 0) {
                return resources.getDimensionPixelSize(id);
            }
        } else {//no nav bar
        }
        return 0;
    }

    /**
     * True for the large screen-size bucket and above; the mask keeps only the size bits of
     * screenLayout before the comparison.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
