/*
 * Clicks each options-menu item of MainActivity and checks the intent or dialog it produces. It
 * then checks that the ad-free item turns ads off only after answerPaidForTest makes the billing
 * client answer paid.
 */
package com.raldera.memecreator

import android.content.Intent
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.raldera.memecreator.util.InterAdClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MenuTest : AppTest() {

    @Test
    fun eachMenuItemDoesItsAction() {
        val activity = start()
        // Clicks an item and returns the intent that the click started.
        val started = { item: Int ->
            shadowOf(activity).clickMenuItem(item)
            shadowOf(activity).nextStartedActivity
        }
        // The publisher name and the email address come from the app's string resources.
        assertEquals("market://search?q=pub:Raldera", started(R.id.action_more).dataString)
        assertEquals("market://details?id=com.raldera.memecreator", started(R.id.action_rate).dataString)

        val mail = started(R.id.action_contact)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:contact@raldera.example", mail.dataString)
        assertEquals("Meme Creator 2019", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        val share = started(R.id.action_share).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertEquals("https://play.google.com/store/apps/details?id=com.raldera.memecreator", share.getStringExtra(Intent.EXTRA_TEXT))

        // About opens a dialog rather than an activity, so the test checks the latest dialog.
        shadowOf(activity).clickMenuItem(R.id.action_about)
        val about = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(about.isShowing)
        assertEquals("Version 1.0", about.findViewById<TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun adFreeUnpaidLeavesTheAdsOnAndPaidStopsThem() {
        val activity = start()
        // Without answerPaidForTest the purchase answers unpaid, so the next start still leaves an
        // interstitial in place.
        shadowOf(activity).clickMenuItem(R.id.action_main_adfree)
        start()
        assertNotNull(InterAdClass.instance.mInterstitialAd)

        // The next launched flow answers paid, and onPurchasesUpdated then sets the ad-free
        // preference.
        BillingClient.answerPaidForTest()
        shadowOf(activity).clickMenuItem(R.id.action_main_adfree)
        start()
        // createAd now reads the flag as set and leaves the ad null.
        assertNull(InterAdClass.instance.mInterstitialAd)
    }
}
