/*
 * Action codes, the ad-free product id, preference keys and the image address prefix shared across
 * the app.
 */
package com.raldera.memecreator.util

import com.raldera.memecreator.rest.ApiProvider

object Constants {
    // Actions that InterAdClass.AdShow does once its interstitial is closed or skipped.
    const val BOTTOM_TAB_CHANGE = 0
    const val INTENT_EDITACTIVITY = 1
    const val REQUEST_INTENT_IMAGE_TO_EDIT = 2
    const val INTENT_SAVE_TO_SHAREACTIVITY = 3
    const val ACTION_MOREAPP = 4
    const val ACTION_RATE_US = 5
    const val ACTION_CONTACT_US = 6
    const val ACTION_ABOUT_US = 7
    const val ACTION_SHARE_APP = 8

    const val PRODUCT_AD_FREE = "ad_free"

    // Preference keys
    const val OFFLINE = "offline"
    const val AD_FREE = "is_ad_free"

    val IMG_URL: String
        get() = ApiProvider.baseUrl() + "jcb_admin/uploads/"
}
