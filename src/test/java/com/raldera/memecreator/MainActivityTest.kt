/*
 * Checks MainActivity's start screen and its bottom-bar navigation, reading the titles from the
 * toolbar.
 */
package com.raldera.memecreator

import android.support.design.widget.BottomNavigationView
import com.raldera.memecreator.bottombar.ui.CreateFragment
import com.raldera.memecreator.bottombar.ui.SavedFragment
import com.raldera.memecreator.bottombar.ui.TrendingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class MainActivityTest : AppTest() {

    @Test
    fun startShowsTrendingAndMakesTheOfflineFolder() {
        val activity = start()
        // One idle pass lets posted start-up work run before the checks.
        idle { true }
        assertEquals("Trending Memes", activity.toolbar?.title)
        assertEquals(R.id.action_bottom_trending, activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        assertTrue(activity.shown() is TrendingFragment)
        assertTrue(File(folder, "Offline").isDirectory)
    }

    @Test
    fun bottomBarShowsEachScreenAndBackReturnsToTrending() {
        val activity = start()
        assertTrue(activity.tab(R.id.action_bottom_create) is CreateFragment)
        assertEquals("Create Meme", activity.toolbar?.title)
        assertTrue(activity.tab(R.id.action_bottom_saved) is SavedFragment)
        assertEquals("Saved Memes", activity.toolbar?.title)

        // Back from another screen returns to trending instead of closing the activity.
        activity.onBackPressed()
        idle { true }
        assertTrue(activity.shown() is TrendingFragment)
        assertEquals("Trending Memes", activity.toolbar?.title)
        assertFalse(activity.isFinishing)

        // Back on trending finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
