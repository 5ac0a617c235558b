// Stand-in for the Play billing library, which no registry here serves: only the members
// BillingManager calls. There is no store: every purchase answers unpaid (USER_CANCELED) unless a
// test's own call to answerPaidForTest makes the next one answer paid.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    private var connected = false

    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_DISCONNECTED = -1
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(listener!!)
    }

    companion object {
        private var paid = false

        fun newBuilder(context: Context) = Builder()

        /** For tests alone: the next purchase answers paid. */
        fun answerPaidForTest() {
            paid = true
        }
    }

    /**
     * Reports OK at once, inside this call; the real client binds to the Play service and answers
     * later.
     */
    fun startConnection(stateListener: BillingClientStateListener) {
        connected = true
        stateListener.onBillingSetupFinished(BillingResponse.OK)
    }

    /**
     * Answers the listener at once, before returning; the real library shows the Play purchase
     * screen and reports afterwards.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        if (!connected) return BillingResponse.SERVICE_DISCONNECTED
        if (paid) listener.onPurchasesUpdated(BillingResponse.OK, listOf(Purchase(params.sku)))
        else listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null)
        paid = false
        return BillingResponse.OK
    }
}

class BillingFlowParams private constructor(val sku: String, val skuType: String) {
    class Builder {
        private var sku = ""
        private var type = ""

        fun setSku(sku: String) = apply { this.sku = sku }

        fun setType(type: String) = apply { this.type = type }

        fun build() = BillingFlowParams(sku, type)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class Purchase(val sku: String)

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(responseCode: Int)

    fun onBillingServiceDisconnected()
}
