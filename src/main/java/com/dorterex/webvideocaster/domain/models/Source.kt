/*
 * Gson model for one video source: its source string, a jwplayer flag, the current time and a
 * duration of any JSON type, all nullable.
 */
package com.dorterex.webvideocaster.domain.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

 class Source {

    @SerializedName("source")
    @Expose
    var source: String? = null
    @SerializedName("jwplayer")
    @Expose
    var jwplayer: Boolean? = null
    @SerializedName("currentTime")
    @Expose
    var currentTime: Float? = null
    @SerializedName("duration")
    @Expose
    var duration: Any? = null

}
