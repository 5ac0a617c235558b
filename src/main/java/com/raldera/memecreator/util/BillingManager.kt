/*
 * Connects a billing client when constructed and launches in-app purchase flows by product id.
 * When an update reports success and contains the ad-free product, it records the ad-free flag in
 * the default preferences. isAdFree reads that flag, and InterAdClass and NativeAdClass check it
 * before loading or showing ads.
 */
package com.raldera.memecreator.util

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * In-app purchases through the Play billing library; a paid ad-free product is kept in the
 * preferences.
 */
class BillingManager(val activity: Activity) : PurchasesUpdatedListener {

    /**
     * The manager is its own purchase listener, so the results of purchaseInApp come back to
     * onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(activity).setListener(this).build()

    companion object {
        // Gives false when the flag was never written.
        fun isAdFree(context: Context) = PreferenceHelper.defaultPrefs(context).getBoolean(Constants.AD_FREE, false)
    }

    init {
        // Until the connection is set up, a launched flow answers with the library's error code.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {}

            override fun onBillingServiceDisconnected() {}
        })
    }

    fun purchaseInApp(productId: String) {
        val params = BillingFlowParams.newBuilder().setSku(productId).setType(BillingClient.SkuType.INAPP).build()
        billingClient.launchBillingFlow(activity, params)
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        // Any other response code, a null list, or purchases without the ad-free product leave the
        // flag as it was. Nothing here sets it back to false.
        if (responseCode == BillingClient.BillingResponse.OK && purchases?.any { it.sku == Constants.PRODUCT_AD_FREE } == true) {
            PreferenceHelper.set(PreferenceHelper.defaultPrefs(activity), Constants.AD_FREE, true)
        }
    }
}
