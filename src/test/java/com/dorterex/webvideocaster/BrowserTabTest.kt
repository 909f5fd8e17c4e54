/*
 * Tests the browser tab of MainActivity: the page and user agent it opens with, what Enter in the
 * address bar loads, the clear icon, back and forward through history, and the options dialog's
 * refresh and home actions. Before each test TestApp is reset and a default page and a fixed user
 * agent are saved, so every test starts from the same known page. Most checks read lastLoadedUrl,
 * the web view's url, or Robolectric shadows of the web view, toasts and dialogs.
 */
package com.dorterex.webvideocaster

import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.EditText
import com.dorterex.webvideocaster.TestApp.context
import com.dorterex.webvideocaster.TestApp.lastLoadedUrl
import com.dorterex.webvideocaster.TestApp.startMain
import com.dorterex.webvideocaster.TestApp.tab
import com.dorterex.webvideocaster.TestApp.tap
import com.dorterex.webvideocaster.TestApp.webView
import com.dorterex.webvideocaster.utils.PreferenceUtils
import de.mrapp.android.tabswitcher.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BrowserTabTest {

    private val home = "https://www.google.com"
    private val preferences = PreferenceUtils.instance()

    @Before
    fun launchSaved() {
        TestApp.reset()
        preferences.saveDefaultPage(context, home)
        // A fixed user agent lets the first test compare it exactly; one test clears it to check
        // the fallback.
        preferences.saveUserAgent(context, "Agent/1.0")
    }

    private fun EditText.enter(text: String) {
        // The text is set first so Enter acts on it; a full key press sends both DOWN and UP.
        setText(text)
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    }

    @Test
    fun opensTheDefaultPageWithTheSavedUserAgent() {
        val main = startMain()

        assertEquals(home, main.lastLoadedUrl)
        assertEquals("Agent/1.0", main.webView.settings.userAgentString)
        assertTrue(main.webView.settings.javaScriptEnabled)
    }

    @Test
    fun opensTheLastUrlWhenTheStartupChoiceSaysSoAndFallsBackToItsOwnUserAgent() {
        preferences.saveUserAgent(context, null)
        // Continue-where-left together with a remembered URL makes the start open that URL instead
        // of the default page.
        preferences.saveIsOnstartUpHomePageSelected(context, false)
        preferences.rememberLastOpnedUrl(context, "https://example.org/last")

        val main = startMain()

        assertEquals("https://example.org/last", main.lastLoadedUrl)
        // With no saved agent the web view gets the app's own mobile browser string, checked here
        // only by its prefix.
        assertTrue(main.webView.settings.userAgentString.startsWith("Mozilla/5.0 (Linux; U; Android 4.1.2"))
    }

    @Test
    fun enterLoadsAnAddressOrSearchesTheWords() {
        val main = startMain()
        val bar = main.tab.findViewById<EditText>(R.id.etSearchBarMain)

        bar.enter("example.org/videos")
        // Text without a scheme is loaded as an https address.
        assertEquals("https://example.org/videos", main.lastLoadedUrl)
        bar.enter("cast my videos")
        // Words with spaces become a search query with each space encoded as %20.
        assertEquals("https://www.google.com/search?q=cast%20my%20videos", main.lastLoadedUrl)
    }

    @Test
    fun showingTheTabAgainKeepsItsPage() {
        val main = startMain()
        main.tab.findViewById<EditText>(R.id.etSearchBarMain).enter("example.org/videos")

        // Calling onTabShown again with a new Tab and the same view is what the switcher does when
        // it shows the tab once more; the page must stay as it was instead of going back to the
        // default page.
        main.homeFragment!!.onTabShown(Tab(""), main.tab)
        assertEquals("https://example.org/videos", main.lastLoadedUrl)
    }

    @Test
    fun enterOfflineShowsNoInternetConnection() {
        val main = startMain()
        // Going offline after start means the first load already happened, so the Enter below must
        // only show the toast and leave that page loaded.
        TestApp.offline()

        main.tab.findViewById<EditText>(R.id.etSearchBarMain).enter("example.org")

        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast())
        assertEquals(home, main.lastLoadedUrl)
    }

    @Test
    fun theClearIconShowsWithTextAndATapOnItClears() {
        val bar = startMain().tab.findViewById<EditText>(R.id.etSearchBarMain)

        bar.setText("abc")
        // Index 2 of compoundDrawables is the right-hand drawable, where the clear icon sits once
        // the bar has text.
        val clear = bar.compoundDrawables[2]
        assertNotNull(clear)
        val x = bar.right - clear.bounds.width() / 2f
        val now = SystemClock.uptimeMillis()
        // Only an UP event is sent, aimed at the middle of the clear icon's width measured from
        // the bar's right edge; the bar reacts to the release.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.height / 2f, 0))
        assertEquals("", bar.text.toString())
        // With the text gone the clear icon is removed.
        assertNull(bar.compoundDrawables[2])
    }

    @Test
    fun backAndForwardWalkTheHistoryAndBackLeavesWithNoPageToReturnTo() {
        val main = startMain()
        // Pushing two entries makes the second one the current page with home behind it in the
        // history.
        shadowOf(main.webView).pushEntryToHistory(home)
        shadowOf(main.webView).pushEntryToHistory("https://example.org/second")

        main.tab.tap(R.id.icBackward)
        assertEquals(home, main.webView.url)
        main.tab.tap(R.id.icForward)
        assertEquals("https://example.org/second", main.webView.url)
        // The first back press steps back through history; the second, with nothing left to go
        // back to, finishes the activity.
        main.onBackPressed()
        assertEquals(home, main.webView.url)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun optionsRefreshReloadsAndHomeOpensTheDefaultPage() {
        val main = startMain()
        main.webView.loadUrl("https://example.org/elsewhere")

        main.tab.tap(R.id.ivOptions)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.ivRefresh).performClick()
        // reloadInvocations counts reload calls, so one tap on Refresh must give exactly one.
        assertEquals(1, shadowOf(main.webView).reloadInvocations)
        main.tab.tap(R.id.ivOptions)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.ivHome).performClick()
        assertEquals(home, main.lastLoadedUrl)
    }
}
