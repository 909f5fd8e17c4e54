/*
 * Drives the bookmark and settings flows of MainActivity under Robolectric through the options
 * dialog opened from the browser tab. Helpers open that dialog, bookmark the loaded page through
 * the star and its name dialog, and lay out a list so its rows exist. The tests cover the order of
 * the bookmark list, the star's drawable and enabled state, tapping a bookmark, and that the
 * settings screen shows the stored choices and that its current-page choice decides what the next
 * start opens.
 */
package com.dorterex.webvideocaster

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorterex.webvideocaster.TestApp.context
import com.dorterex.webvideocaster.TestApp.idle
import com.dorterex.webvideocaster.TestApp.lastLoadedUrl
import com.dorterex.webvideocaster.TestApp.startMain
import com.dorterex.webvideocaster.TestApp.tab
import com.dorterex.webvideocaster.TestApp.tap
import com.dorterex.webvideocaster.TestApp.topFragment
import com.dorterex.webvideocaster.TestApp.webView
import com.dorterex.webvideocaster.presentation.fragments.BookmarksFragment
import com.dorterex.webvideocaster.presentation.fragments.HomeFragment
import com.dorterex.webvideocaster.presentation.fragments.SettingsFragment
import com.dorterex.webvideocaster.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookmarksAndSettingsTest {

    @Before
    fun launchSaved() {
        // Clears state left by earlier tests, then saves a default page so the browser tab has a
        // page to open; one test removes it again.
        TestApp.reset()
        PreferenceUtils.instance().saveDefaultPage(context, "https://www.google.com")
    }

    private fun MainActivity.openOptions(): Dialog {
        tab.tap(R.id.ivOptions)
        // The tap has just shown the options dialog, so the latest dialog is that one.
        return ShadowDialog.getLatestDialog()
    }

    /**
     * button defaults to Done; passing btnCancel dismisses the name dialog without saving.
     */
    private fun MainActivity.bookmark(url: String, name: String, button: Int = R.id.btnDone) {
        webView.loadUrl(url)
        openOptions().findViewById<View>(R.id.ivStar).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The URL field is prefilled with the page just loaded and cannot be edited; only the name
        // is typed.
        assertEquals(url, dialog.findViewById<EditText>(R.id.etUrls).text.toString())
        assertFalse(dialog.findViewById<EditText>(R.id.etUrls).isEnabled)
        dialog.findViewById<EditText>(R.id.etName).setText(name)
        dialog.findViewById<View>(button).performClick()
    }

    private fun RecyclerView.rowTitles(): List<String> {
        // A RecyclerView creates no row views until it is measured and laid out, so the list is
        // given a fixed 480 by 800 area; childCount then counts only the rows that fit in it.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
    }

    @Test
    fun bookmarkedPagesAreListedNewestFirstAndTheirStarIsFilledAndDisabled() {
        val main = startMain()
        main.bookmark("https://example.org/first", "First")
        main.bookmark("https://example.org/second", "Second")

        val star = main.openOptions().findViewById<ImageView>(R.id.ivStar)
        // createdFromResId tells which drawable resource the star was set from.
        assertEquals(R.drawable.ic_star_filled, shadowOf(star.drawable).createdFromResId)
        assertFalse(star.isEnabled)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvBookmarks).performClick()
        idle()
        val list = main.topFragment!!.requireView().findViewById<RecyclerView>(R.id.rvBookmarks)
        // "Second" was saved after "First", so newest first puts it on top.
        assertEquals(listOf("Second", "First"), list.rowTitles())
    }

    @Test
    fun cancelSavesNothingAndAnUnbookmarkedPageHasAnOpenStar() {
        val main = startMain()
        main.bookmark("https://example.org/page", "Page", R.id.btnCancel)

        // Reads the database directly to prove Cancel wrote no row.
        assertTrue(MainActivity.database.bookmarkDao().getAll().isEmpty())
        val star = main.openOptions().findViewById<ImageView>(R.id.ivStar)
        assertEquals(R.drawable.ic_star_unfilled, shadowOf(star.drawable).createdFromResId)
        assertTrue(star.isEnabled)
    }

    @Test
    fun withNoPageOpenTheStarIsDisabled() {
        // With no default page there is no page open at start, and the star must be disabled.
        PreferenceUtils.instance().saveDefaultPage(context, null)

        assertFalse(startMain().openOptions().findViewById<ImageView>(R.id.ivStar).isEnabled)
    }

    @Test
    fun tappingABookmarkLoadsItInTheBrowserTabAndLeavesTheList() {
        val main = startMain()
        main.bookmark("https://example.org/saved", "Saved")
        main.webView.loadUrl("https://example.org/now")
        main.openOptions().findViewById<View>(R.id.tvBookmarks).performClick()
        idle()
        assertTrue(main.topFragment is BookmarksFragment)

        val list = main.topFragment!!.requireView().findViewById<RecyclerView>(R.id.rvBookmarks)
        // Called only for its layout side effect, so the row has a size and position; the titles
        // are not used.
        list.rowTitles()
        val row = list.getChildAt(0)
        val now = SystemClock.uptimeMillis()
        val x = row.width / 2f
        val y = row.top + row.height / 2f
        // A DOWN and an UP at the same point 50 ms apart form a single tap for a GestureDetector
        // watching the list.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()

        // The bookmarked page is loaded rather than the page open at the time, and the list has
        // closed back to the home screen.
        assertEquals("https://example.org/saved", main.lastLoadedUrl)
        assertTrue(main.topFragment is HomeFragment)
    }

    @Test
    fun settingsShowTheStoredChoicesAndTheCurrentPageChoiceIsWhatTheNextStartOpens() {
        // Starting with continue-where-left stored, the screen must show that button and the
        // default-page button checked.
        PreferenceUtils.instance().saveIsOnstartUpHomePageSelected(context, false)
        val main = startMain()
        main.webView.loadUrl("https://example.org/current")
        main.openOptions().findViewById<View>(R.id.tvSettings).performClick()
        idle()
        val settings = main.topFragment as SettingsFragment
        assertTrue(settings.requireView().findViewById<RadioButton>(R.id.rbContinueWhereLeft).isChecked)
        assertTrue(settings.requireView().findViewById<RadioButton>(R.id.rbDefaultPage).isChecked)

        // Choosing the home page at startup and then the current page stores the URL loaded above.
        settings.requireView().findViewById<View>(R.id.rbStartupHomePage).performClick()
        settings.requireView().findViewById<View>(R.id.rbCurrentPage).performClick()

        // A fresh start must open the stored current page.
        assertEquals("https://example.org/current", startMain().lastLoadedUrl)
    }
}
