/*
 * Tests the DragDrop icon, a 100-pixel view that snaps to the corner of the screen quarter where
 * it is dropped. On a phone the bottom and right corners sit 250 pixels from the screen edge, and
 * on an xlarge screen the bottom one sits 150 pixels from it. The left corner sits at 50 on both.
 * The tests also check that the shake animation rotates the icon about its centre. A further test
 * checks that the icon moves only while it is attached to a window.
 */
package com.obroria.plib.views

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.Transformation
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DragDropTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val icon = DragDrop(activity)
    private val screenWidth = activity.resources.displayMetrics.widthPixels
    private val screenHeight = activity.resources.displayMetrics.heightPixels

    init {
        activity.setContentView(FrameLayout(activity).apply { addView(icon, 100, 100) })
        // 100 ms of looper time lets the icon's first layout and placement run.
        runFor(100)
    }

    private fun runFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun dropAt(x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Every event carries the same time, with the press at (10,10) and the move and release at
        // the target; 300 ms then lets the snap finish.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0))
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        runFor(300)
    }

    @Test
    fun onAPhoneADropInALowerQuarterEndsAtThatBottomCorner() {
        dropAt(screenWidth * 0.8f, screenHeight * 0.8f)
        // A 100-pixel icon at screenWidth - 250 leaves 150 pixels past its right edge, unlike the
        // 50 on the left.
        assertEquals(screenWidth - 250f, icon.x)
        assertEquals(screenHeight - 250f, icon.y)

        // The second drop starts from the bottom-right corner and lands in the lower-left quarter,
        // so only x changes.
        dropAt(screenWidth * 0.2f, screenHeight * 0.8f)
        assertEquals(50f, icon.x)
        assertEquals(screenHeight - 250f, icon.y)
    }

    @Test
    @Config(qualifiers = "xlarge")
    fun onATabletADropInTheLowerLeftQuarterEndsAtThatCorner() {
        dropAt(screenWidth * 0.2f, screenHeight * 0.8f)
        assertEquals(50f, icon.x)
        // On xlarge the bottom corner leaves 50 pixels below the 100-pixel icon, matching the left
        // margin.
        assertEquals(screenHeight - 150f, icon.y)
    }

    @Test
    fun theShakeTurnsTheIconAboutItsOwnCentre() {
        icon.startShakiness(screenWidth - 250, screenHeight - 250)
        val shake = icon.animation
        // An Animation must be initialized with the view and parent sizes before getTransformation
        // can give a matrix.
        shake.initialize(100, 100, screenWidth, screenHeight)
        val turn = Transformation().also { shake.getTransformation(SystemClock.uptimeMillis(), it) }
        // A rotation about the icon's own centre leaves the point (50,50) fixed, to within 0.01
        // pixels.
        val centre = floatArrayOf(50f, 50f).also { turn.matrix.mapPoints(it) }

        assertEquals(50f, centre[0], 0.01f)
        assertEquals(50f, centre[1], 0.01f)
    }

    @Test
    fun aDetachedIconStaysPutAndMovesAgainOnceBack() {
        val screen = icon.parent as FrameLayout
        val content = screen.parent as ViewGroup
        // Removing the FrameLayout detaches the icon from the window, so its periodic moves stop.
        content.removeView(screen)
        icon.x = 333f
        runFor(6000)
        assertEquals(333f, icon.x)

        content.addView(screen)
        // Once reattached, the icon moves to the left or right column within 6 seconds.
        runFor(6000)
        assertTrue(icon.x == 50f || icon.x == screenWidth - 250f)
    }
}
