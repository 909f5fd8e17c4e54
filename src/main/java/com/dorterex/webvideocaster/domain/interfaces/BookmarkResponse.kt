/*
 * Callback for a bookmark selection, passing the chosen bookmark's URL.
 */
package com.dorterex.webvideocaster.domain.interfaces

interface BookmarkResponse {
    fun onBookMarkClicked(url : String)
}
