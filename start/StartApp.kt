/*
 * Starts the app from its launcher and saves what its first screen shows. It starts the settings
 * server on a free port and points the app at it with a system property. It also registers the
 * Cast route before any activity is created. It then polls the splash screen until it starts
 * another activity and builds that activity from the same intent. Finally it stops the server,
 * draws the window and walks its views for text.
 */
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.mediarouter.media.MediaRouter
import castdevice.CastDeviceProvider
import com.dorterex.webvideocaster.presentation.activities.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import settingsserver.SettingsServer
import java.io.File

/**
 * The start (`mvn -Pstart test`): runs the app under Robolectric from its launcher, with the
 * settings-server and Cast-device stand-ins, as a phone would start it. It writes a screenshot
 * of the first screen to target/start-screen.png and prints the texts that screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = SettingsServer(0)
        // The property is set before the splash screen is built, so the app finds the server from
        // its first request.
        System.setProperty("plib.server", server.url())
        val app = RuntimeEnvironment.getApplication()
        MediaRouter.getInstance(app).addProvider(CastDeviceProvider(app))

        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        var next: Intent? = null
        // At most 400 rounds of 25 ms, about 10 seconds of real time; each round runs due
        // main-looper tasks, and the sleep gives work on other threads time to finish.
        for (wait in 1..400) {
            if (next != null) break
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(splash).nextStartedActivity
            Thread.sleep(25)
        }
        checkNotNull(next) { "the splash screen opened nothing" }
        // The class is loaded by the name in the intent's component, and the activity is built
        // with that same intent so its extras reach it.
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()

        val screen = main.window.decorView
        // NATIVE graphics mode makes draw() render real pixels; the bitmap takes the decor view's
        // size after layout.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The target directory must exist, or opening the stream throws; PNG ignores the quality
        // value.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen of ${main.javaClass.simpleName}, screenshot in target/start-screen.png:")
        printTexts(screen)
    }

    private fun printTexts(view: View) {
        // isShown is false if this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown) return
        if (view is TextView) {
            // A TextView with empty text prints its hint in brackets instead; one with neither
            // prints nothing.
            if (view.text.isNotEmpty()) println("  ${view.text}") else if (view.hint != null) println("  [${view.hint}]")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
