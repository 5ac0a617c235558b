/*
 * Checks the three lists against the mock server and files on disk. Trending lists a category,
 * keeps six offline copies, and falls back to the saved copies when offline. Create shows each
 * category in a two-column grid, or an empty state, or an error toast. Saved shows only image
 * files, in a three-column grid.
 */
package com.raldera.memecreator

import android.graphics.drawable.BitmapDrawable
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import com.raldera.memecreator.bottombar.adapter.CreateListAdapter
import com.raldera.memecreator.bottombar.adapter.MemesAdapter
import com.raldera.memecreator.bottombar.adapter.MemesAdapterOffline
import com.raldera.memecreator.bottombar.ui.Create_Tab
import com.raldera.memecreator.bottombar.ui.SavedFragment
import com.raldera.memecreator.bottombar.ui.TabFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.File

class MemeListsTest : AppTest() {

    @Test
    fun trendingListsTheCategoryAndSavesTheFirstSixOffline() {
        // Eight memes are served so that the cap of six copies shows.
        serve(1 to names(8))
        val activity = start()
        val offline = File(folder, "Offline/1")
        // Picasso holds a target only weakly, so a collection while loading must not lose a copy.
        idle { System.gc(); offline.list()?.size == 6 }
        val page = activity.page<TabFragment>(1)
        assertEquals(names(8), (page.rv_trending!!.adapter as MemesAdapter).list!!.map { it.image })
        // The copies are the first six names, m0.png to m5.png.
        assertEquals(names(6).toSet(), offline.list()!!.toSet())
    }

    @Test
    fun trendingWithoutConnectionListsTheSavedFiles() {
        val saved = File(folder, "Offline/1").apply { mkdirs() }
        names(2).forEach { File(saved, it).writeBytes(png) }
        offline()
        val page = start().page<TabFragment>(1)
        assertEquals(names(2).toSet(), (page.rv_trending!!.adapter as MemesAdapterOffline).list!!.map { it.name }.toSet())
        // The toast tells the user the list comes from saved copies.
        assertEquals("You are viewing offline", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun createListsEachCategoryOrShowsItsEmptyStateOrError() {
        // Category 1 has three memes, category 2 an empty list, and category 3 a server error.
        serve(1 to names(3), 2 to emptyList(), 3 to null)
        val activity = start()
        val create = activity.tab(R.id.action_bottom_create)
        // Page 2 already exists, because ViewPager keeps the page next to the current one built.
        idle { activity.page<Create_Tab>(2).llayout_no_data!!.visibility == View.VISIBLE }
        val grid = activity.page<Create_Tab>(1).rv_jcb!!
        assertEquals(3, (grid.adapter as CreateListAdapter).itemCount)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        val image = { grid.getChildAt(0)?.findViewById<ImageView>(R.id.item_img_saved)?.drawable as? BitmapDrawable }
        // 40 is the served PNG's width, so the wait ends once the grid shows the served image.
        idle { image()?.bitmap?.width == 40 }
        assertEquals("the meme, not the placeholder", 40, image()?.bitmap?.width)

        // Index 2 is category 3, whose 500 answer must give the network error toast.
        create.view!!.findViewById<ViewPager>(R.id.pager).currentItem = 2
        val error = activity.getString(R.string.error_network_list)
        idle { ShadowToast.getTextOfLatestToast() == error }
        assertEquals(error, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun createWithoutConnectionShowsTheEmptyState() {
        offline()
        val activity = start()
        activity.tab(R.id.action_bottom_create)
        assertEquals(View.VISIBLE, activity.page<Create_Tab>(1).llayout_no_data!!.visibility)
    }

    @Test
    fun savedShowsTheImageFilesInNameOrder() {
        folder.mkdirs()
        // notes.txt is not an image and must be left out; the two images are listed with a before
        // b.
        listOf("b.jpg", "a.png", "notes.txt").forEach { File(folder, it).writeBytes(png) }
        val saved = start().tab(R.id.action_bottom_saved) as SavedFragment
        assertEquals(listOf("a.png", "b.jpg"), (saved.rv_album!!.adapter as MemesAdapterOffline).list!!.map { it.name })
        assertEquals(3, (saved.rv_album!!.layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.GONE, saved.no_data_saved!!.visibility)
    }

    @Test
    fun savedWithoutMemesShowsItsEmptyText() {
        val saved = start().tab(R.id.action_bottom_saved) as SavedFragment
        assertEquals(View.VISIBLE, saved.no_data_saved!!.visibility)
    }
}
