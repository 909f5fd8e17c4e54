package com.dorterex.webvideocaster

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.mediarouter.media.MediaRouter
import com.dorterex.webvideocaster.data.remote.CastingManager
import com.dorterex.webvideocaster.data.remote.DeviceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the tests share: the app started as the phone starts it, and its state reset between tests. */
object TestApp {

    val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the tasks already due on the main looper; delayed ones wait until the clock is moved
     * on.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Static state outlives a test here: the route listeners, the media router and the cast details. */
    fun reset() {
        DeviceManager.fragment?.clear()
        // The router's static sGlobal keeps one router across tests; clearing it makes the next
        // getInstance build a fresh one. If the field is renamed, getDeclaredField throws.
        MediaRouter::class.java.getDeclaredField("sGlobal").apply { isAccessible = true }.set(null, null)
        CastingManager.details = null
        CastingManager.pageInformation = null
        MainActivity.selectedVideoIndex = 0
    }

    /**
     * Idles after setup so work the start posts is done before the test looks.
     */
    fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    fun offline() {
        // With no active network info, the app sees no connection.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    /**
     * The !! fails the test at once if the home fragment or its view is missing.
     */
    val MainActivity.tab: View get() = homeFragment!!.currentView!!
    val MainActivity.webView: WebView get() = tab.findViewById(R.id.webView)
    val MainActivity.lastLoadedUrl: String? get() = shadowOf(webView).lastLoadedUrl
    val MainActivity.topFragment: Fragment? get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)

    fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        // Idles so whatever the click posts has run before the caller asserts.
        idle()
    }
}
