/*
 * Gson model of a video on a page: its page, type, list of sources and untyped subtitles, each
 * nullable when absent.
 */
package com.dorterex.webvideocaster.domain.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Video {

    @SerializedName("page")
    @Expose
    var page: String? = null
    @SerializedName("type")
    @Expose
    var type: String? = null
    @SerializedName("sources")
    @Expose
    var sources: List<Source>? = null
    @SerializedName("subtitles")
    @Expose
    var subtitles: List<Any>? = null
}
