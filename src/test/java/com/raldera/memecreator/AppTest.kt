package com.raldera.memecreator

import android.os.Environment
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import com.squareup.picasso.PicassoProvider
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Starts the app as the phone would, with the meme service's address at a server of the test's.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = MockWebServer()
    val folder get() = File(Environment.getExternalStorageDirectory(), "Meme Creator 2019")

    @Before
    fun host() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        ShadowEnvironment.setIsExternalStorageEmulated(true)
        System.setProperty("memes.base.url", server.url("/").toString())
    }

    @After
    fun stop() = server.shutdown()

    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Runs the main looper until [done] or about five seconds have passed. */
    fun idle(done: () -> Boolean = { false }) {
        for (i in 1..50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    fun MainActivity.tab(id: Int): Fragment {
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = id
        idle { true }
        return shown()
    }

    fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.container)!!
}
