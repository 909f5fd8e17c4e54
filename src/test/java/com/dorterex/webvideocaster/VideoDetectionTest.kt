/*
 * Tests video detection and casting by playing the page's side in the WebView. pageSends first
 * finishes the page load through the activity's own WebViewClient. It then feeds JSON messages to
 * the JavaScript interface registered as "Android". The video details and selected index are
 * static and carry over between tests. For that reason @Before resets them and saves a default
 * page before each test starts MainActivity.
 */
package com.dorterex.webvideocaster

import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.RecyclerView
import castdevice.CastDeviceProvider
import com.dorterex.webvideocaster.TestApp.context
import com.dorterex.webvideocaster.TestApp.idle
import com.dorterex.webvideocaster.TestApp.startMain
import com.dorterex.webvideocaster.TestApp.tab
import com.dorterex.webvideocaster.TestApp.tap
import com.dorterex.webvideocaster.TestApp.topFragment
import com.dorterex.webvideocaster.TestApp.webView
import com.dorterex.webvideocaster.data.remote.CastingManager
import com.dorterex.webvideocaster.domain.models.VideoDetails
import com.dorterex.webvideocaster.presentation.activities.ExpandedControlsActivity
import com.dorterex.webvideocaster.presentation.fragments.DevicesListFragment
import com.dorterex.webvideocaster.presentation.fragments.VideosFragment
import com.dorterex.webvideocaster.utils.CastOptionsProvider
import com.dorterex.webvideocaster.utils.MyWebViewClient
import com.dorterex.webvideocaster.utils.PreferenceUtils
import com.dorterex.webvideocaster.utils.Utils
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoDetectionTest {

    private val page = "https://example.org/watch"
    /**
     * Two sources, so a detection of this message counts "2 video detected"; index 0 is the mp4
     * and index 1 is the m3u8.
     */
    private val videoPlaying = """{"type":"videoPlaying","from":"$page","video":{"page":"$page","type":"html5",
        "sources":[{"source":"https://cdn.example.org/a.mp4"},{"source":"https://cdn.example.org/b.m3u8"}]}}"""

    @Before
    fun launchSaved() {
        TestApp.reset()
        PreferenceUtils.instance().saveDefaultPage(context, "https://www.google.com")
    }

    /** Plays the page's part: it finishes loading, then its script sends the messages. */
    private fun MainActivity.pageSends(vararg messages: String) {
        shadowOf(webView).webViewClient.onPageFinished(webView, page)
        // getJavascriptInterface returns the object the app registered under that name; the cast
        // fails if the app registered another type.
        val android = shadowOf(webView).getJavascriptInterface("Android") as MyWebViewClient.JavaScriptInterface
        messages.forEach { android.geVideotUrlsFromWebview(it) }
    }

    @Test
    fun thePageGetsTheSavedScriptAndWithNoDeviceItsVideoOpensTheDeviceList() {
        // The script is saved before the activity starts, so the page-finished handling has it to
        // inject.
        Utils.saveScriptFile("window.found = true;", context)
        val main = startMain()

        main.pageSends("""{"type":"pageInfo","page":"$page"}""", videoPlaying)
        idle()

        val injected = shadowOf(main.webView).lastEvaluatedJavascript
        // The script must appear Base64-encoded with NO_WRAP, with no line breaks, inside the last
        // JavaScript the WebView evaluated, not as plain source.
        assertTrue(injected.contains(Base64.encodeToString("window.found = true;".toByteArray(), Base64.NO_WRAP)))
        // With no route selected, a playing video sends the user to the device list instead of
        // casting.
        assertTrue(main.topFragment is DevicesListFragment)
    }

    @Test
    fun withATvConnectedTheVideosButtonCountsTheSourcesBeforeTheCast() {
        val main = startMain()
        // Adding the provider publishes the "Living Room TV" route; idling lets the router take it
        // in before the lookup by name.
        MediaRouter.getInstance(context).addProvider(CastDeviceProvider(context))
        idle()
        // select() reaches the provider's onSelect, which publishes connecting and posts
        // connected; the next idle runs that post.
        MediaRouter.getInstance(context).routes.first { it.name == CastDeviceProvider.ROUTE_NAME }.select()
        idle()

        main.pageSends("""{"type":"pageInfo","page":"$page"}""", videoPlaying)
        // the cast itself needs Google Play services' Cast module, which no machine here has
        val failure = assertThrows(RuntimeException::class.java) { idle() }
        assertTrue(failure.message!!.contains("No acceptable module"))
        // The counter is read after the failed cast, which shows it was already set to the source
        // count before the cast ran.
        assertEquals("2 video detected", main.tab.findViewById<TextView>(R.id.tvVideosCounter).text.toString())
    }

    @Test
    fun theVideosListHighlightsTheCastSourceAndATapWithNoDeviceOpensTheDeviceList() {
        // The details are set directly instead of through page messages, so the Videos button has
        // two sources at launch.
        CastingManager.details = Gson().fromJson(videoPlaying, VideoDetails::class.java)
        // Index 1 marks the m3u8 source as the one being cast, so its row must get the selected
        // background.
        MainActivity.selectedVideoIndex = 1
        val main = startMain()
        main.tab.tap(R.id.buttonVideos)
        val list = (main.topFragment as VideosFragment).requireView().findViewById<RecyclerView>(R.id.rvLinks)
        // Without an explicit measure and layout the RecyclerView creates no child rows; 480 by
        // 800 pixels fits both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)

        assertEquals("https://cdn.example.org/a.mp4", list.getChildAt(0).findViewById<TextView>(R.id.tvUrl).text.toString())
        assertEquals("https://cdn.example.org/b.m3u8", list.getChildAt(1).findViewById<TextView>(R.id.tvUrl).text.toString())
        assertEquals(R.drawable.bg_selected_device, shadowOf(list.getChildAt(1).background).createdFromResId)
        // With no device connected, tapping a source opens the device list, just as a playing
        // video does.
        list.getChildAt(0).performClick()
        idle()
        assertTrue(main.topFragment is DevicesListFragment)
    }

    @Test
    fun theVideosButtonWithNothingDetectedSaysSo() {
        val main = startMain()
        main.tab.tap(R.id.buttonVideos)
        assertEquals("Sorry No Video Detected", ShadowToast.getTextOfLatestToast())

        // Details with an empty sources list give the same toast as no details at all, and no
        // VideosFragment is pushed.
        CastingManager.details = Gson().fromJson("""{"video":{"sources":[]}}""", VideoDetails::class.java)
        ShadowToast.reset()
        main.tab.tap(R.id.buttonVideos)
        assertEquals("Sorry No Video Detected", ShadowToast.getTextOfLatestToast())
        assertTrue(main.topFragment !is VideosFragment)
    }

    @Test
    fun sourcesAreCastWithTheirMediaTypes() {
        // The media type is chosen by the URL's extension; mp4 is checked as well as the three
        // other mapped types.
        assertEquals("application/x-mpegURL", Utils.getExtentionOfVideo("https://cdn.example.org/b.m3u8"))
        assertEquals("video/x-matroska", Utils.getExtentionOfVideo("https://cdn.example.org/c.mkv"))
        assertEquals("video/quicktime", Utils.getExtentionOfVideo("https://cdn.example.org/d.mov"))
        assertEquals("video/mp4", Utils.getExtentionOfVideo("https://cdn.example.org/a.mp4"))
    }

    @Test
    fun castOptionsNameTheExpandedControllerAndTheReceiver() {
        val options = CastOptionsProvider().getCastOptions(context)

        assertEquals("CC1AD845", options.receiverApplicationId)
        // Both the expanded controller and a tap on the media notification must open
        // ExpandedControlsActivity.
        assertEquals(ExpandedControlsActivity::class.java.name, options.castMediaOptions!!.expandedControllerActivityClassName)
        assertEquals(ExpandedControlsActivity::class.java.name, options.castMediaOptions!!.notificationOptions!!.targetActivityClassName)
    }
}
