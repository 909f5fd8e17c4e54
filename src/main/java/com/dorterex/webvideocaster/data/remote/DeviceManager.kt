/*
 * Discovers Cast-capable media routes and passes MediaRouter route events on to registered
 * HomeFragment and DevicesListFragment instances. getInstance lazily creates a single
 * DeviceManager and, at the same time, the shared fragment lists. That DeviceManager is the
 * MediaRouter callback, and startDiscovery registers it with an active-scan selector for the
 * default Cast receiver. Fragments join and leave through addInstance and removeInstance. Route
 * added, changed, removed, selected and unselected events are forwarded to each listed fragment of
 * those two types. getInstance must run before addInstance, removeInstance or any forwarded event,
 * because those dereference the fragment list with !!.
 */
package com.dorterex.webvideocaster.data.remote

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.dorterex.webvideocaster.presentation.fragments.DevicesListFragment
import com.dorterex.webvideocaster.presentation.fragments.HomeFragment
import com.google.android.gms.cast.CastMediaControlIntent
import java.util.ArrayList
import java.util.ConcurrentModificationException

class DeviceManager : MediaRouter.Callback() {

    companion object {
        private var instance: DeviceManager? = null
        var fragmentID: ArrayList<String>? = null
        /**
         * Listener list shared through the companion: it stays null until the first getInstance
         * call.
         */
        var fragment: ArrayList<Fragment>? = null

        /**
         * Only the first call builds the instance and fresh lists. Later calls return that same
         * instance and leave the lists and their contents as they are.
         */
        fun getInstance(): DeviceManager {
            if (instance == null) {
                instance = DeviceManager()
                fragment = ArrayList()
                fragmentID = ArrayList()
            }
            return instance!!
        }
    }

    /**
     * A fragment already in the list is ignored, so a fragment added twice is still notified only
     * once per event.
     */
    fun addInstance(fragmentInstance: Fragment) {
        if (fragment!!.contains(fragmentInstance)) {
            return
        }
        fragment!!.add(fragmentInstance)
    }

    /**
     * Removing a fragment that is not in the list does nothing.
     */
    fun removeInstance(fragmentInstance: Fragment) {
        if (fragment!!.contains(fragmentInstance)) {
            fragment!!.remove(fragmentInstance)
        }
    }

    // MediaRouter holds its instances only weakly: the one carrying this callback is kept here,
    // or a garbage collection drops it and route events stop reaching the fragments.
    private var mediaRouter: MediaRouter? = null

    /**
     * Registers this object as the callback for routes that support the default Cast media
     * receiver. CALLBACK_FLAG_PERFORM_ACTIVE_SCAN asks the router to actively scan for such
     * devices.
     */
    fun startDiscovery(context: Context) {
        val mediaRouter = MediaRouter.getInstance(context)
        this.mediaRouter = mediaRouter
        val mediaRouteSelector = MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID))
                .build()
        mediaRouter.addCallback(mediaRouteSelector, this, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)
    }

    fun isChromecastConnected(context: Context): Boolean {
        val router = MediaRouter.getInstance(context)
        // Counts a route as connected when its connectionState is CONNECTION_STATE_CONNECTED; any
        // other value, or no routes at all, yields false.
        for (i in 0 until router.routes.size) {
            if (router.routes[i].connectionState == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED) {
                return true
            }
        }
        return false
    }

    fun getAllChromecastDevices(context: Context): MediaRouter {
        val router = MediaRouter.getInstance(context)
        // Drops routes that are neither TVs nor the default route; a copy is walked, so every route
        // is checked.
        try {
            for (route in router.routes.toList()) {
                // For example, with routes [default, TV, speaker], only the non-default speaker
                // route is removed. The default route stays even though it is not a TV.
                if (route.deviceType != MediaRouter.RouteInfo.DEVICE_TYPE_TV && !route.isDefault) {
                    router.routes.remove(route)
                }
            }
        } catch (ignored: ConcurrentModificationException) {
        }
        return router
    }

    /**
     * This override and the two that follow it only call super and do not notify any fragment.
     */
    override fun onRoutePresentationDisplayChanged(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
        super.onRoutePresentationDisplayChanged(router, route)
    }

    override fun onRouteUnselected(router: MediaRouter?, route: MediaRouter.RouteInfo?, reason: Int) {
        super.onRouteUnselected(router, route, reason)
    }

    override fun onRouteVolumeChanged(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
        super.onRouteVolumeChanged(router, route)
    }

    /**
     * Walks the list in order and hands the event to each HomeFragment and DevicesListFragment,
     * skipping fragments of other types. Fragments are notified before super runs.
     */
    override fun onRouteAdded(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
        for (i in 0 until fragment!!.size) {
            if (fragment!![i] is HomeFragment) {
                (fragment!![i] as HomeFragment).onRouteAdded(router, route)
            }
            if (fragment!![i] is DevicesListFragment) {
                (fragment!![i] as DevicesListFragment).onRouteAdded(router, route)
            }
        }
        super.onRouteAdded(router, route)
    }

    override fun onRouteChanged(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
        for (i in 0 until fragment!!.size) {
            if (fragment!![i] is HomeFragment) {
                (fragment!![i] as HomeFragment).onRouteChanged(router, route)
            }
            if (fragment!![i] is DevicesListFragment) {
                (fragment!![i] as DevicesListFragment).onRouteChanged(router, route)
            }
        }
        super.onRouteChanged(router, route)
    }

    /**
     * Unlike the added, changed and selected handlers, this one runs super first and then notifies
     * the fragments.
     */
    override fun onRouteRemoved(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
        super.onRouteRemoved(router, route)
        for (i in 0 until fragment!!.size) {
            if (fragment!![i] is HomeFragment) {
                (fragment!![i] as HomeFragment).onRouteRemoved(router, route)
            }
            if (fragment!![i] is DevicesListFragment) {
                (fragment!![i] as DevicesListFragment).onRouteRemoved(router, route)
            }
        }
    }

    override fun onRouteSelected(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
        for (i in 0 until fragment!!.size) {
            if (fragment!![i] is HomeFragment) {
                (fragment!![i] as HomeFragment).onRouteSelected(router, route)
            }
            if (fragment!![i] is DevicesListFragment) {
                (fragment!![i] as DevicesListFragment).onRouteSelected(router, route)
            }
        }
        super.onRouteSelected(router, route)
    }

    /**
     * Fragments learn of unselection only through this two-argument form, after super. The
     * reason-carrying override above adds no forwarding of its own.
     */
    override fun onRouteUnselected(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
        super.onRouteUnselected(router, route)
        for (i in 0 until fragment!!.size) {
            if (fragment!![i] is HomeFragment) {
                (fragment!![i] as HomeFragment).onRouteUnselected(router, route)
            }
            if (fragment!![i] is DevicesListFragment) {
                (fragment!![i] as DevicesListFragment).onRouteUnselected(router, route)
            }
        }
    }
}
