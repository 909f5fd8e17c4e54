package com.dorterex.webvideocaster.domain.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson model of the video script's "videoPlaying" message: the playing video and the page it
 * was found on.
 */
class VideoDetails {

    /**
     * Either field stays null when the message has no key of that name.
     */
    @SerializedName("video")
    @Expose
    var video: Video? = null
    @SerializedName("from")
    @Expose
    var from: String? = null
}
