/*
 * Tests the devices list reached from the browser tab's cast icon, feeding routes into the
 * platform MediaRouter: CastDeviceProvider adds one TV route, and discover() publishes routes in
 * any state from an anonymous provider. The tests cover connecting and disconnecting through
 * confirmation dialogs and the cast icon that follows, leaving out routes that are not TVs, a TV
 * reported twice, a recycled row shown again, selecting a TV that appears while the list is open,
 * the offline panel, the troubleshoot screen and the contact-us mail intent.
 */
package com.dorterex.webvideocaster

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouter
import androidx.mediarouter.media.MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED
import androidx.mediarouter.media.MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER
import androidx.mediarouter.media.MediaRouter.RouteInfo.DEVICE_TYPE_TV
import androidx.recyclerview.widget.RecyclerView
import castdevice.CastDeviceProvider
import com.dorterex.webvideocaster.TestApp.context
import com.dorterex.webvideocaster.TestApp.idle
import com.dorterex.webvideocaster.TestApp.startMain
import com.dorterex.webvideocaster.TestApp.tab
import com.dorterex.webvideocaster.TestApp.tap
import com.dorterex.webvideocaster.TestApp.topFragment
import com.dorterex.webvideocaster.presentation.adapters.DevicesAdapter
import com.dorterex.webvideocaster.presentation.fragments.DevicesListFragment
import com.dorterex.webvideocaster.presentation.fragments.TroubleshootFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DevicesTest {

    @Before
    fun reset() = TestApp.reset()

    private fun addTv() {
        // Registering the provider posts work to the main looper, so idle() runs it and the TV
        // route exists before the caller goes on.
        MediaRouter.getInstance(context).addProvider(CastDeviceProvider(context))
        idle()
    }

    /** Routes that another discovery reports, in the states it reports them. */
    private fun discover(vararg routes: MediaRouteDescriptor) {
        // Setting the descriptor publishes the routes; callers run idle() themselves before
        // checking the list.
        MediaRouter.getInstance(context).addProvider(object : MediaRouteProvider(context) {}.apply {
            descriptor = MediaRouteProviderDescriptor.Builder().addRoutes(routes.toList()).build()
        })
    }

    /**
     * Every route built here is enabled and starts disconnected unless a state is given.
     */
    private fun route(id: String, name: String, type: Int, state: Int = MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED) =
        MediaRouteDescriptor.Builder(id, name).setDeviceType(type).setConnectionState(state).setEnabled(true).build()

    private fun MainActivity.openDevices(): View {
        tab.tap(R.id.icCast)
        assertTrue(topFragment is DevicesListFragment)
        return topFragment!!.requireView()
    }

    /** The rows the list shows, each as its title and status. */
    private fun View.shownRows(): List<View> {
        // The list is measured and laid out at a fixed size so its rows exist, and rows the
        // adapter has hidden are left out, so only rows a user would see are returned.
        val list = findViewById<RecyclerView>(R.id.rvDevices)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Checks the confirmation dialog's title and positive button text, presses it, and idles so
     * the route change reaches the list and the cast icon.
     */
    private fun answer(title: String, button: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(title, shadowOf(dialog).title)
        assertEquals(button, dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Returns the drawable resource the cast icon was created from, which follows the connection
     * state.
     */
    private fun MainActivity.castIcon() = shadowOf(tab.findViewById<ImageView>(R.id.icCast).drawable).createdFromResId

    @Test
    fun theTvIsListedAndConnectsThenDisconnectsWithTheCastIconFollowing() {
        val main = startMain()
        System.gc() // the router carrying DeviceManager's callback must outlive a collection
        addTv()
        val devices = main.openDevices()

        // single() fails unless exactly one visible row is shown.
        val tv = devices.shownRows().single()
        assertEquals(CastDeviceProvider.ROUTE_NAME, tv.text(R.id.tvTitle))
        tv.performClick()
        // The dialog title names the route being connected.
        answer("Connect to ${CastDeviceProvider.ROUTE_NAME}", "Connect")
        val connected = devices.shownRows().single()
        assertEquals("Connected", connected.text(R.id.tvStatus))
        assertEquals(View.VISIBLE, connected.findViewById<View>(R.id.ivTick).visibility)
        assertEquals(R.drawable.ic_cast_connected, main.castIcon())

        connected.performClick()
        answer("Disconnect from ${CastDeviceProvider.ROUTE_NAME}", "Disconnect")
        assertEquals(R.drawable.ic_cast, main.castIcon())
        // Only "not Connected" is checked; the exact disconnected status text is not fixed here.
        assertTrue(devices.shownRows().single().text(R.id.tvStatus) != "Connected")
    }

    @Test
    fun theListLeavesOutEveryRouteThatIsNotATv() {
        val main = startMain()
        addTv()
        // Two speaker routes are published next to the TV; the list must show only the TV's name.
        discover(route("kitchen", "Kitchen speaker", DEVICE_TYPE_SPEAKER), route("hall", "Hall speaker", DEVICE_TYPE_SPEAKER))
        idle()

        assertEquals(listOf(CastDeviceProvider.ROUTE_NAME), main.openDevices().shownRows().map { it.text(R.id.tvTitle) })
    }

    @Test
    fun aTvReportedTwiceIsListedOnceWhenItConnects() {
        val devices = startMain().openDevices()
        // The list is already open, and the same TV name is reported by two providers, one of them
        // already connected; exactly one row must remain, showing the connected state.
        MediaRouter.getInstance(context).addProvider(CastDeviceProvider(context))
        discover(route("echo", CastDeviceProvider.ROUTE_NAME, DEVICE_TYPE_TV, CONNECTION_STATE_CONNECTED))
        idle()

        assertEquals("Connected", devices.shownRows().single().text(R.id.tvStatus))
    }

    @Test
    fun aRowHiddenForTheFirstRouteShowsAgainWhenItIsReusedForADevice() {
        val main = startMain()
        addTv()
        val list = main.openDevices().findViewById<RecyclerView>(R.id.rvDevices)
        val adapter = list.adapter as DevicesAdapter
        // One holder is bound first to position 0, which hides the row, then to position 1; it
        // must come back visible with its normal wrap_content height.
        val row = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1)

        assertEquals(View.VISIBLE, row.itemView.visibility)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.itemView.layoutParams.height)
    }

    @Test
    fun aTvThatAppearsWhileTheListIsOpenIsSelected() {
        startMain().openDevices()
        // The TV appears only after the list is open, and the router must end with it selected and
        // connected without any tap.
        addTv()

        val route = MediaRouter.getInstance(context).selectedRoute
        assertEquals(CastDeviceProvider.ROUTE_NAME, route.name)
        assertEquals(MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED, route.connectionState)
    }

    @Test
    fun offlineTheNoInternetPanelShowsInsteadOfTheList() {
        val main = startMain()
        // Going offline before the list opens makes it show the no-internet panel and hide both
        // the device list and its footer.
        TestApp.offline()
        val devices = main.openDevices()

        assertEquals(View.VISIBLE, devices.findViewById<View>(R.id.no_internet).visibility)
        assertEquals(View.GONE, devices.findViewById<View>(R.id.rvDevices).visibility)
        assertEquals(View.GONE, devices.findViewById<View>(R.id.layout_footer).visibility)
    }

    @Test
    fun troubleshootOpensItsScreenAndCancelGoesBack() {
        val main = startMain()
        main.openDevices().tap(R.id.tvTroubleshoot)
        addTv() // the home and list screens behind have no views now

        assertTrue(main.topFragment is TroubleshootFragment)
        assertEquals("Troubleshoot", main.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.tvTitle).text)
        // The toolbar's back icon returns to the devices list, which still shows the TV added
        // while it was behind.
        main.findViewById<View>(R.id.ivBack).performClick()
        idle()
        assertEquals(CastDeviceProvider.ROUTE_NAME, main.topFragment!!.requireView().shownRows().single().text(R.id.tvTitle))
        // Cancel leaves the devices list.
        main.topFragment!!.requireView().tap(R.id.ivCancel)
        assertTrue(main.topFragment !is DevicesListFragment)
    }

    @Test
    fun contactUsWithoutMessengerSendsMailAndWithNoMailAppDoesNothing() {
        val main = startMain()
        val devices = main.openDevices()
        devices.tap(R.id.tvContactUs)
        // With no app that can take a mail intent, tapping Contact us starts nothing.
        assertNull(shadowOf(main).nextStartedActivity)

        // Registers an activity that handles ACTION_VIEW for mailto URIs in the default category,
        // so the mail intent now finds a handler.
        val mail = ComponentName("org.example.mail", "org.example.mail.Compose")
        shadowOf(context.packageManager).addActivityIfNotPresent(mail)
        shadowOf(context.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        devices.tap(R.id.tvContactUs)
        val sent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        // The started intent must be a view of a mailto URI to the support address.
        assertTrue(sent.data.toString().startsWith("mailto:support@caster-app.example"))
    }
}
