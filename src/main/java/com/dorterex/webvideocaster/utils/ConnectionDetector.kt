/*
 * Reports a connection whenever ConnectivityManager returns any active network info, without
 * checking whether that network can reach the internet.
 */
package com.dorterex.webvideocaster.utils

import android.content.Context
import android.net.ConnectivityManager

class ConnectionDetector {
    companion object {
        fun isConnected(context: Context?): Boolean {
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = manager.activeNetworkInfo
            return activeNetwork != null
        }
    }
}
