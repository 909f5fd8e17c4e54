/*
 * Tests the DragAndDrop badge, which holds one 40-pixel icon and snaps to a screen corner 50
 * pixels in from the edges. init_image registers the click callback, and 600 ms of looper time
 * lets the starting move finish. A touch down and up at the same point counts as a click. A drag
 * counts as no click and ends at the corner of the quarter where it was released.
 */
package com.obroria.plib.views

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DragAndDropTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity, badge and
     * click count of 0.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val badge = DragAndDrop(activity)
    private val icon = ImageView(activity)
    private val screenWidth = activity.resources.displayMetrics.widthPixels.toFloat()
    private val screenHeight = activity.resources.displayMetrics.heightPixels.toFloat()
    private var clicks = 0

    init {
        badge.addView(icon, 40, 40)
        activity.setContentView(FrameLayout(activity).apply { addView(badge, WRAP_CONTENT, WRAP_CONTENT) })
        badge.init_image(icon) { clicks++ }
        runFor(600)
    }

    private fun touch(action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // downTime and eventTime are the same; the last argument is metaState, with no modifier
        // keys.
        badge.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun runFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun afterStartingItMovesToACornerAndAShortTapCallsTheListener() {
        // Either corner column passes: the left one at 50, or the right one, which keeps 50 pixels
        // between the badge's right edge and the screen.
        assertTrue(badge.x == 50f || badge.x == screenWidth - badge.measuredWidth - 50)
        assertTrue(badge.y == 50f || badge.y == screenHeight - badge.measuredHeight - 50)

        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_UP, 10f, 10f)
        assertEquals(1, clicks)
    }

    @Test
    fun aDragReleasedInTheBottomRightQuarterEndsAtThatCorner() {
        badge.xCoord = 50
        badge.yCoord = 50
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_MOVE, screenWidth * 0.8f, screenHeight * 0.8f)
        Thread.sleep(250)
        // Released at 80 percent of both dimensions, inside the bottom-right quarter.
        touch(MotionEvent.ACTION_UP, screenWidth * 0.8f, screenHeight * 0.8f)
        // 400 ms of looper time lets the snap to the corner complete before the position is read.
        runFor(400)

        assertEquals(0, clicks)
        assertEquals(screenWidth - badge.measuredWidth - 50, badge.x)
        assertEquals(screenHeight - badge.measuredHeight - 50, badge.y)
    }
}
