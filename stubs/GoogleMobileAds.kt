// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the
// app's util classes call. It makes no request, and no ad ever fills.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.formats.UnifiedNativeAd

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdClosed() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    /**
     * Always false here; in the real SDK it turns true once an ad has loaded.
     */
    val isLoaded = false

    fun loadAd(request: AdRequest) {}

    fun show() {}
}

class AdLoader private constructor() {
    class Builder(context: Context, adUnitId: String) {
        fun forUnifiedNativeAd(listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) = this

        fun build() = AdLoader()
    }

    fun loadAd(request: AdRequest) {}
}
