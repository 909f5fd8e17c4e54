/*
 * Gson model mapping the JSON key "User-Agent" to a nullable field.
 */
package com.dorterex.webvideocaster.domain.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Headers {

    @SerializedName("User-Agent")
    @Expose
    var userAgent: String? = null

}
