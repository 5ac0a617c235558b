// Stand-in for the Google Mobile Ads SDK's native ad classes: only the members NativeAdClass calls.
// Since the stand-in never fills, no ad reaches them.
package com.google.android.gms.ads.formats

import android.content.Context
import android.view.View
import android.widget.FrameLayout

abstract class UnifiedNativeAd {
    abstract val headline: String?

    fun interface OnUnifiedNativeAdLoadedListener {
        fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd)
    }
}

class UnifiedNativeAdView(context: Context) : FrameLayout(context) {
    var headlineView: View? = null

    /**
     * Empty here, unlike the SDK, where this call binds the ad to the view.
     */
    fun setNativeAd(ad: UnifiedNativeAd) {}
}
