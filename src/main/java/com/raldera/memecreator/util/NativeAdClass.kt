/*
 * Fills the main screen's ad frame with one native ad. The ad view is built when the ad arrives,
 * as a headline TextView inside a UnifiedNativeAdView.
 */
package com.raldera.memecreator.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.raldera.memecreator.R

class NativeAdClass {

    companion object {
        /**
         * A shared instance; the class keeps no state of its own.
         */
        val instance = NativeAdClass()
    }

    /**
     * Loads a native ad into the main screen's ad frame, which stays hidden until one fills and
     * after the ad-free purchase. Only the small form, the headline, is shown.
     */
    fun showNativeAd(activity: Activity, context: Context, size: String) {
        val frame = activity.findViewById<FrameLayout>(R.id.native_ad_frame)
        // Paid users load nothing, so the frame keeps the visibility its layout gives it.
        if (BillingManager.isAdFree(context)) return
        AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
            .forUnifiedNativeAd { ad ->
                val adView = UnifiedNativeAdView(activity)
                val headline = TextView(activity)
                headline.text = ad.headline
                adView.addView(headline)
                // Registering the headline view lets the SDK treat taps on it as ad clicks.
                adView.headlineView = headline
                adView.setNativeAd(ad)
                // Clears any earlier ad, so repeated loads show only the newest one.
                frame.removeAllViews()
                frame.addView(adView)
                frame.visibility = View.VISIBLE
            }
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
