/*
 * A manual run rather than a check. It starts MainActivity with Picasso and emulated storage but
 * does not set the service address property, and it starts no mock server. It pumps the looper for
 * about three seconds, then prints the toolbar title, the shown fragment and the image names of
 * the first trending page. It asserts nothing, so it passes whatever the app shows.
 */
package com.raldera.memecreator

import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.raldera.memecreator.bottombar.adapter.MemesAdapter
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.time.Duration

/**
 * Starts the app as a phone would (README: mvn -q test -Dtest=Launch) and prints what it shows.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        ShadowEnvironment.setIsExternalStorageEmulated(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each of the 30 rounds advances 100ms of fake time and sleeps 100ms of real time, so
        // loads on other threads can post back.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        println("Toolbar: " + activity.toolbar?.title)
        val shown = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        println("Shown: " + shown.javaClass.simpleName)
        val page = shown.childFragmentManager.fragments.first()
        val adapter = page.view?.findViewById<RecyclerView>(R.id.rv_trending)?.adapter
        // Prints null when the first page's list has no MemesAdapter.
        println("First page lists: " + (adapter as? MemesAdapter)?.list?.map { it.image })
    }
}
