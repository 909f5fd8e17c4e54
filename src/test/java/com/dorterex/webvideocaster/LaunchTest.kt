/*
 * Launches SplashScreenActivity against a local SettingsServer and checks what it stores and that
 * it opens MainActivity. Before each test the server starts and the plib.server system property
 * points AFLApi at it; after each test both are undone. The tests cover an online launch that
 * saves the default page, user agent, script file and script version, a script not newer than the
 * stored one, a stored version of the wrong type, and the offline dialog that closes the app.
 */
package com.dorterex.webvideocaster

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.dorterex.webvideocaster.presentation.activities.SplashScreenActivity
import com.dorterex.webvideocaster.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import settingsserver.SettingsServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: SettingsServer

    @Before
    fun startServer() {
        server = SettingsServer(0)
        // AFLApi reads this property when it builds each request URL, so it must be set before the
        // splash starts its fetches.
        System.setProperty("plib.server", server.url())
    }

    @After
    fun stopServer() {
        server.stop()
        // Cleared so later tests in the same JVM do not send requests to a stopped server.
        System.clearProperty("plib.server")
    }

    private fun launchUntilMainOpens(): Pair<SplashScreenActivity, Intent?> {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        // The requests answer on Volley's own threads, so each round idles the main looper, checks
        // for a started activity and sleeps 25 ms; after 200 rounds, about 5 seconds, it gives up
        // and returns null.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(splash).nextStartedActivity?.let { return splash to it }
            Thread.sleep(25)
        }
        return splash to null
    }

    @Test
    fun onlineLaunchSavesSettingsAndScriptThenOpensMain() {
        val (splash, next) = launchUntilMainOpens()

        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertTrue(splash.isFinishing)
        assertEquals("https://www.google.com", PreferenceUtils.instance().getDefaultPage(context))
        assertTrue(PreferenceUtils.instance().getUserAgent(context).startsWith("Mozilla/5.0"))
        // The script is saved as videoplayer.js in the app's files directory, and its version 1.0
        // is stored.
        assertTrue(File(context.filesDir, "videoplayer.js").readText().contains("Android.geVideotUrlsFromWebview"))
        assertEquals(1.0, PreferenceUtils.instance().getScriptVersion(context), 0.0001)
    }

    @Test
    fun scriptNotNewerThanTheStoredOneIsNotWritten() {
        // A stored 1.0 matches the version the server sends, so the script file is not written,
        // yet main still opens.
        PreferenceUtils.instance().saveScriptVersion(context, 1.0f)

        val (_, next) = launchUntilMainOpens()

        assertNotNull(next)
        assertFalse(File(context.filesDir, "videoplayer.js").exists())
    }

    @Test
    fun aStoredScriptVersionThatCannotBeReadStillOpensMain() {
        // The version key holds a string where saveScriptVersion stores a float; the launch must
        // still reach MainActivity.
        context.getSharedPreferences(PreferenceUtils.NAME, Context.MODE_PRIVATE).edit()
            .putString(PreferenceUtils.SERVER_SCRIPT_VERSION, "1.0").commit()

        assertNotNull(launchUntilMainOpens().second)
    }

    @Test
    fun offlineLaunchShowsTheConnectionDialogAndExitCloses() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the splash screen see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()

        assertEquals(context.getString(R.string.error_connection_title), shadowOf(dialog).title)
        // The dialog cannot be cancelled, so only its buttons close it; the negative button
        // finishes the splash once the looper has run.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
    }
}
