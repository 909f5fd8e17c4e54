/*
 * Sends two Flurry events that mark when casting starts and when it stops. Both events carry the
 * same two parameters: the first source URL of the video and the host of the page it came from.
 */
package com.dorterex.webvideocaster.utils

import com.dorterex.webvideocaster.domain.models.VideoDetails
import com.flurry.android.FlurryAgent

object FlurryEventManager {

    fun videoCastSuccessfully(videoDetails: VideoDetails) {
        val params = HashMap<String, String>()
        // Only the first entry of the sources list is reported. The video and a non-empty sources
        // list are both required here.
        params["URL"] = videoDetails.video!!.sources!![0].source.toString()
        params["HOST"] = Utils.getUrlHost(videoDetails.from.toString())

        FlurryAgent.logEvent("VIDEO_CAST_STARTING", params)
    }

    fun videoCastingStopped(videoDetails: VideoDetails) {
        val params = HashMap<String, String>()
        params["URL"] = videoDetails.video!!.sources!![0].source.toString()
        params["HOST"] = Utils.getUrlHost(videoDetails.from.toString())

        FlurryAgent.logEvent("VIDEO_CAST_STOPPED", params)
    }
}
