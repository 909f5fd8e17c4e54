/*
 * Callback that receives the video details fetched, or null when there are none.
 */
package com.dorterex.webvideocaster.domain.interfaces

import com.dorterex.webvideocaster.domain.models.VideoDetails

interface InjectionResponse {

    fun videosFetched(videoDetails: VideoDetails?)
}
