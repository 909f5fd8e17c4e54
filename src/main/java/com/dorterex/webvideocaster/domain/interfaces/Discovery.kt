/*
 * Declares five route-change callbacks taking nullable MediaRouter and RouteInfo, so an
 * implementer can react to routes appearing, changing or being chosen.
 */
package com.dorterex.webvideocaster.domain.interfaces

import androidx.mediarouter.media.MediaRouter

/**
 * Callbacks for media route discovery events.
 */
interface Discovery {

    fun onRouteAdded(router: MediaRouter?, route: MediaRouter.RouteInfo?)

    fun onRouteSelected(router: MediaRouter?, route: MediaRouter.RouteInfo?)

    fun onRouteUnselected(router: MediaRouter?, route: MediaRouter.RouteInfo?)

    fun onRouteRemoved(router: MediaRouter?, route: MediaRouter.RouteInfo?)

    fun onRouteChanged(router: MediaRouter?, route: MediaRouter.RouteInfo?)
}
