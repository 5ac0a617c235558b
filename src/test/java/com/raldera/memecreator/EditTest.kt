/*
 * Follows a meme from the trending and create lists, online and offline, into EditActivity, and
 * follows a saved meme on to the share chooser. Most tests check the IMAGE extra of the intent
 * Robolectric records, without running the next screen. The save test instead builds EditActivity
 * from that intent and taps save.
 */
package com.raldera.memecreator

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.raldera.memecreator.bottombar.ui.Create_Tab
import com.raldera.memecreator.bottombar.ui.SavedFragment
import com.raldera.memecreator.bottombar.ui.TabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class EditTest : AppTest() {

    /** Taps the first meme of the list and returns the intent that opens the edit screen. */
    fun MainActivity.tapFirst(list: RecyclerView): Intent {
        // Waits until the list has bound a first row; the click goes to that row's view.
        idle { list.getChildAt(0) != null }
        list.getChildAt(0).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so each call sees only
        // later starts.
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(EditActivity::class.java.name, intent.component?.className)
        return intent
    }

    @Test
    fun tappingAMemeInTrendingOrCreateOpensItToEdit() {
        serve(1 to names(2))
        val activity = start()
        // The expected address is IMG_URL plus the first name, with the mock server as the base.
        val url = server.url("/jcb_admin/uploads/m0.png").toString()
        assertEquals(url, activity.tapFirst(activity.page<TabFragment>(1).rv_trending!!).getStringExtra(EditActivity.IMAGE))
        activity.tab(R.id.action_bottom_create)
        // Both kinds of list must give the same address for the same first meme.
        assertEquals(url, activity.tapFirst(activity.page<Create_Tab>(1).rv_jcb!!).getStringExtra(EditActivity.IMAGE))
    }

    @Test
    fun tappingAnOfflineMemeOpensTheSavedFileToEdit() {
        // Category 1's offline copies live in Offline/1 under the app folder.
        val saved = File(folder, "Offline/1/m0.png").apply { parentFile.mkdirs(); writeBytes(png) }
        offline()
        val activity = start()
        // Offline, the first row opens the file's URI instead of a server address.
        assertEquals(Uri.fromFile(saved).toString(), activity.tapFirst(activity.page<TabFragment>(1).rv_trending!!).getStringExtra(EditActivity.IMAGE))
    }

    @Test
    fun savingPutsTheCaptionedMemeInTheSavedGridThatSharesIt() {
        serve(1 to names(1))
        val activity = start()
        val open = activity.tapFirst(activity.page<TabFragment>(1).rv_trending!!)
        val edit = Robolectric.buildActivity(EditActivity::class.java, open).setup().get()
        // save returns without doing anything until Picasso has set a BitmapDrawable, so the test
        // waits for one.
        idle { edit.findViewById<ImageView>(R.id.edit_img).drawable is BitmapDrawable }
        edit.findViewById<EditText>(R.id.edit_caption).setText("Hello")
        edit.findViewById<View>(R.id.edit_save).performClick()
        assertEquals(edit.getString(R.string.saved), ShadowToast.getTextOfLatestToast())
        assertTrue(edit.isFinishing)
        // The new JPEG is the only plain file in the folder, because the Offline directory is
        // filtered out.
        val meme = folder.listFiles { file -> file.isFile }!!.single()
        assertTrue(meme.name.endsWith(".jpg") && meme.length() > 0)

        val saved = activity.tab(R.id.action_bottom_saved) as SavedFragment
        idle { saved.rv_album!!.getChildAt(0) != null }
        // The assertions below require a chooser that wraps an ACTION_SEND of image/jpeg carrying
        // this file's URI.
        saved.rv_album!!.getChildAt(0).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/jpeg", send.type)
        assertEquals(Uri.fromFile(meme), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }
}
