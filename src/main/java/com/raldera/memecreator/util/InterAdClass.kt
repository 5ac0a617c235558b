/*
 * Keeps one interstitial in a shared instance and routes the app's menu and list actions through
 * it. AdShow either shows a loaded ad and runs the action when the ad closes, or runs the action
 * at once. doAction turns a Constants action code into an activity start, a chooser or a dialog.
 * createAd must run before AdShow can show anything, and each close loads the next ad.
 */
package com.raldera.memecreator.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.raldera.memecreator.EditActivity
import com.raldera.memecreator.R

/**
 * One interstitial for the whole app; AdShow shows it before an action when one is loaded.
 */
class InterAdClass {
    /**
     * Null when ad-free or before createAd, and replaced by each createAd call.
     */
    var mInterstitialAd: InterstitialAd? = null

    companion object {
        /**
         * JvmField makes instance a static field for Java callers; getInstance returns the same
         * object.
         */
        @JvmField
        val instance = InterAdClass()

        fun getInstance() = instance
    }

    /**
     * Loads the next interstitial; after the ad-free purchase none is loaded.
     */
    fun createAd(context: Context) {
        // The flag is read at load time, so a later purchase takes effect at the next createAd.
        mInterstitialAd = if (BillingManager.isAdFree(context)) null else InterstitialAd(context).apply {
            adUnitId = context.getString(R.string.interstitial_ad_unit_id)
            loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Shows the loaded interstitial and does the action when it is closed, or does the action at
     * once. The tab number and the last value are accepted and not used.
     */
    fun AdShow(activity: Activity?, context: Context, action: Int, data: String?, tab: Int? = null, extra: Any? = null) {
        val ad = mInterstitialAd
        // The ad-free check here also stops an ad that was loaded before the purchase.
        if (ad != null && ad.isLoaded && !BillingManager.isAdFree(context)) {
            // The listener is replaced on each call, so only the latest action runs when the ad
            // closes.
            ad.adListener = object : AdListener() {
                override fun onAdClosed() {
                    doAction(context, action, data)
                    // A shown interstitial cannot be shown again, so a fresh one is loaded.
                    createAd(context)
                }
            }
            ad.show()
        } else {
            doAction(context, action, data)
        }
    }

    private fun doAction(context: Context, action: Int, data: String?) {
        val app = context.packageName
        // A code with no branch, such as BOTTOM_TAB_CHANGE, does nothing.
        when (action) {
            // Here data is a file name from the service list, so the uploads prefix is added:
            // m0.png becomes IMG_URL followed by m0.png.
            Constants.INTENT_EDITACTIVITY -> edit(context, Constants.IMG_URL + data)
            // Here data is already a full address or a file URI and is passed on unchanged.
            Constants.REQUEST_INTENT_IMAGE_TO_EDIT -> edit(context, data)
            Constants.INTENT_SAVE_TO_SHAREACTIVITY -> {
                // Here data must be the URI string of the JPEG to share.
                val send = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.parse(data))
                context.startActivity(Intent.createChooser(send, context.getString(R.string.share)))
            }
            Constants.ACTION_MOREAPP -> open(context, "market://search?q=pub:" + context.getString(R.string.developer_name))
            Constants.ACTION_RATE_US -> open(context, "market://details?id=$app")
            Constants.ACTION_CONTACT_US -> context.startActivity(
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.contact_email)))
                    .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            )
            Constants.ACTION_ABOUT_US -> AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("Version " + context.packageManager.getPackageInfo(app, 0).versionName)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            Constants.ACTION_SHARE_APP -> {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$app")
                context.startActivity(Intent.createChooser(send, context.getString(R.string.app_name)))
            }
        }
    }

    /**
     * Both edit actions end here, passing the IMAGE extra that EditActivity loads.
     */
    private fun edit(context: Context, image: String?) {
        context.startActivity(Intent(context, EditActivity::class.java).putExtra(EditActivity.IMAGE, image))
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the URI.
     */
    private fun open(context: Context, uri: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }
}
