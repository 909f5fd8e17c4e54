/*
 * An image view that the user drags with a finger and that, on release, snaps to the screen corner
 * picked from where the finger lifted and then shakes without end. Each constructor reads the
 * display size into width and height and starts iconMover, a Handler loop that every 5 seconds
 * moves the view to a random corner unless onTouch has set isObjectDragging. Both paths write the
 * shared xCoord and yCoord, animate there in 250 ms and restart the shake in onAnimationEnd, while
 * stopShakiness runs before a move begins. Attaching and detaching clear the Handler queue, so at
 * most one loop is pending while the view is attached.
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
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;


import java.util.Random;

class DragDrop extends AppCompatImageView implements View.OnTouchListener {

    /**
     * Offset from the finger's raw screen point to the view's position, taken on ACTION_DOWN and
     * added back on each ACTION_MOVE so the grabbed point stays under the finger.
     */
    Float deltaX;
    Float deltaY;
    /**
     * lastAction holds only ACTION_DOWN or ACTION_MOVE; ACTION_UP reads it to tell a plain tap
     * from a drag.
     */
    int lastAction, reservedWidth, reservedHeight;

    Float rotateRawX = 0f;
    boolean  isObjectDragging = false;
    /**
     * Display size in pixels, set only in the constructors; the corner targets below are measured
     * from these values.
     */
    int width, height;

    private RotateAnimation mRotateAnimation;

    Context context;

    public DragDrop(Context context) {
        super(context);
        setOnTouchListener(this);
        // The display size is read here, before the loop starts, because every corner target
        // depends on width and height.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        this.context = context;
        iconMover();
    }

    public DragDrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same setup as the one-argument constructor; this one is used when the view is inflated
        // from a layout.
        setOnTouchListener(this);
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        iconMover();
    }

    public DragDrop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same setup again, for inflation with a default style attribute.
        setOnTouchListener(this);
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        width = size.x;
        height = size.y;
        iconMover();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pivot is half the measured size, so the shake is rebuilt whenever the size changes
        // to keep it centred.
        startShakiness((int) getX(),(int) getY());
    }

    public void startShakiness(int x, int y) {
        // Rotates between -5 and +5 degrees about the view's centre, in pixels relative to the view;
        // x and y, where the view stands, do not move the pivot.
        mRotateAnimation = new RotateAnimation(-5, 5, getMeasuredWidth()/2, getMeasuredHeight()/2);
        // Each sweep takes 100 ms; with REVERSE and INFINITE it swings back and forth until
        // stopShakiness cancels it.
        mRotateAnimation.setDuration(100);
        mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.REVERSE);

        startAnimation(mRotateAnimation);
    }

    public void stopShakiness() {
        // The animation may already be stopped, e.g. on a touch before the snap animation ends
        if (mRotateAnimation == null) {
            return;
        }
        mRotateAnimation.cancel();
        // Clearing the field makes a second call return early; startShakiness always builds a new
        // animation.
        mRotateAnimation = null;
    }

    /**
     * Target corner shared by the timer loop and the touch handler; the animation listeners read
     * it when the move ends.
     */
    public int xCoord, yCoord;
    // Handler binds to the looper of the constructing thread, so the view must be made on a thread
    // with a looper, normally the UI thread.
    private final Handler mHandler = new Handler();
    /**
     * Reschedules itself every 5 seconds while the view is attached: each constructor call starts
     * one loop, detaching ends it and attaching starts it again. Each pass jumps to a random
     * corner, but only when no drag is active; the next pass is queued either way.
     */
    public void iconMover() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isObjectDragging) {
                    stopShakiness();
                    int randomInt;
                    Random randomGenerator = new Random();
                    randomInt = randomGenerator.nextInt(4);
                    // Tablets sit 150 px in from the far edges, phones 250 px, and both sit 50 px
                    // from the near edges. For example, a 1080 by 1920 phone with randomInt 3
                    // gives xCoord 830 and yCoord 1670.
                    if (DragAndDrop.isTablet(context)) {
                        if (randomInt == 0) {
                            xCoord = 50;
                            yCoord = 50;
                        } else if (randomInt == 1) {
                            xCoord = (width - 150);
                            yCoord = 50;
                        } else if (randomInt == 2) {
                            xCoord = 50;
                            yCoord = (height - 150);
                        } else {
                            xCoord = (width - 150);
                            yCoord = (height - 150);
                        }
                    }
                    else
                    {
                        if (randomInt == 0) {
                            xCoord = 50;
                            yCoord = 50;
                        } else if (randomInt == 1) {
                            xCoord = (width - 250);
                            yCoord = 50;
                        } else if (randomInt == 2) {
                            xCoord = 50;
                            yCoord = (height - 250);
                        } else {
                            xCoord = (width - 250);
                            yCoord = (height - 250);
                        }
                    }
                    // The move animates the view's x and y properties, and the shake restarts only
                    // when the move has finished.
                    animate()
                            .x(xCoord)
                            .y(yCoord)
                            .setDuration(250)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    startShakiness(xCoord,yCoord);
                                }
                            });
                }
                else
                {
                    Log.i("Test321", "Object Dragging else");
                }
                // Rescheduled on every pass, including passes skipped during a drag, so the loop
                // never ends on its own.
                iconMover();
            }
        }, 5000);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pending passes are cleared before a new one is queued, so attaching twice cannot run two
        // loops at once.
        mHandler.removeCallbacksAndMessages(null);
        iconMover();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the queue empty and nothing rescheduling it, the view stops moving while it is
        // detached.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action drops the pointer index, so the cases below match whatever finger
        // index the event carries.
        switch (event.getActionMasked()) {
            // This action comes only from mouse or stylus buttons; here it is logged and consumed.
            case MotionEvent.ACTION_BUTTON_RELEASE:
                Log.i("Test321", "Action Release");
                break;
            case MotionEvent.ACTION_DOWN:
                Log.i("Test321", "Action down called");
                // The shake is stopped before any drag, so the drag is not mixed with the swinging
                // animation.
                stopShakiness();
                isObjectDragging = true;
                // For example, with the view at x 300 and a touch at raw x 350, deltaX is -50; a
                // move to raw x 500 then puts the view at 450.
                deltaX = v.getX() - event.getRawX();
                deltaY = v.getY() - event.getRawY();
                lastAction = MotionEvent.ACTION_DOWN;
                break;

            case MotionEvent.ACTION_MOVE:
                Log.i("Test321", "Action Move called");
                isObjectDragging = true;
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                v.setX(event.getRawX() + deltaX);
                v.setY(event.getRawY() + deltaY);
                lastAction = MotionEvent.ACTION_MOVE;
                rotateRawX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                Log.i("Test321", "Action Up");
                // Clearing the flag lets the next timer pass move the view again.
                isObjectDragging = false;
                // A tap with no move between down and up skips the corner choice, so the view
                // animates back to the last xCoord and yCoord.
                if(lastAction != MotionEvent.ACTION_DOWN) {
                    if (DragAndDrop.isTablet(context)) {
                        // The outer test fails only when the finger is right of the middle and
                        // above it, which selects the top-right corner. On a 1080 by 1920 phone, a
                        // release at 900, 400 gives 830, 50. A release exactly on a middle line,
                        // such as raw x 540, fails both strict inner tests and falls to the
                        // top-left corner.
                        if (event.getRawX() <= width / 2 || event.getRawY() >= height / 2) {
                            if (event.getRawX() < (width / 2) && event.getRawY() > (height / 2)) {
                                xCoord = 50;
                                yCoord = height - 150;
                                if (event.getRawX() < 100) {
                                    if (event.getRawY() > height - 100) {

                                    }
                                }
                                // Only the rotation property is reset here; the shake is a
                                // separate view Animation and does not change this property.
                                v.setRotation(0);
                            } else if (event.getRawX() > (width / 2) && event.getRawY() > (height / 2)) {
                                xCoord = (width - 150);
                                yCoord = (height - 150);
                                if (event.getRawX() > (width - 100)) {
                                    if (event.getRawY() > height - 100) {

                                    }
                                }
                                v.setRotation(0);
                            } else {
                                xCoord = 50;
                                yCoord = 50;
                                if (event.getRawX() < 70) {
                                    if (event.getRawY() > 100) {

                                    }
                                }
                                v.setRotation(0);
                            }

                        }
                        else
                        {
                            xCoord = (width - 150);
                            yCoord = 50;
                            if (event.getRawX() > (width - 155)) {
                                if (event.getRawY() > 100) {

                                }
                            }
                            v.setRotation(0);
                        }
                    }
                    else
                    {
                        // The phone branch uses the same split as the tablet branch, with the far
                        // corners 250 px in from the edges.
                        if (event.getRawX() <= width / 2 || event.getRawY() >= height / 2) {
                            if (event.getRawX() < (width / 2) && event.getRawY() > (height / 2)) {
                                xCoord = 50;
                                yCoord = height - 250;
                                if (event.getRawX() < 200) {
                                    if (event.getRawY() > height - 155) {

                                    }
                                }
                                v.setRotation(0);
                            } else if (event.getRawX() > (width / 2) && event.getRawY() > (height / 2)) {
                                xCoord = (width - 250);
                                yCoord = (height - 250);
                                if (event.getRawX() > (width - 220)) {
                                    if (event.getRawY() > height - 220) {

                                    }
                                }
                                v.setRotation(0);
                            } else {
                                xCoord = 50;
                                yCoord = 50;
                                if (event.getRawX() < 200) {
                                    event.getRawY();
                                }
                                v.setRotation(0);
                            }

                        }
                        else
                        {
                            xCoord = (width - 250);
                            yCoord = 50;
                            if (event.getRawX() > (width - 155)) {
                                if (event.getRawY() > 200) {

                                }
                            }
                            v.setRotation(0);
                        }
                    }
                }
                // Runs for every ACTION_UP, dragged or not, and restarts the shake once the view
                // arrives.
                v.animate()
                        .x(xCoord)
                        .y(yCoord)
                        .setDuration(250)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                startShakiness(xCoord,yCoord);
                            }
                        });
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("Test321", "Action Cancel");
                // The gesture is over, so the periodic corner moves, which restart the shake, go on.
                isObjectDragging = false;
                break;

            default:
                // Other actions are not consumed, so they pass on to the view's own handling.
                return false;
        }
        return true;
    }

    /**
     * Returns the system navigation bar size in pixels, or 0 when the device reports a permanent
     * menu key or a back key.
     */
    public int getNavBarHeight(Context c) {
        int result = 0;
        boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            //The device has a navigation bar
            Resources resources = c.getResources();

            int orientation = resources.getConfiguration().orientation;
            int resourceId;
            if (DragAndDrop.isTablet(c)) {
                // Tablets look up the bar's landscape height in landscape, while phones look up
                // its width, since the bar is then measured across.
                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
            } else {
                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
            }

            // A resource id of 0 means the named dimension was not found, and the method returns
            // 0.
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }
}
