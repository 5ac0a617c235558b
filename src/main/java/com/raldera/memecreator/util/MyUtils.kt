/*
 * Answers whether the device has a connected network.
 */
package com.raldera.memecreator.util

import android.content.Context
import android.net.ConnectivityManager

object MyUtils {

    /**
     * True when the active network is connected.
     */
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, which counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
