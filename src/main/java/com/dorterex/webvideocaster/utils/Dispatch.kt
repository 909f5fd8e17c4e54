/*
 * Runs a lambda either on AsyncTask's default executor, one call at a time, or posted to the main
 * looper.
 */
package com.dorterex.webvideocaster.utils

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

object  Dispatch {
    fun asyncOnBackground(call: () -> Unit) {
        AsyncTask.execute { call() }
    }

    fun asyncOnMain(call: () -> Unit) {
        Handler(Looper.getMainLooper()).post { call() }
    }
}
