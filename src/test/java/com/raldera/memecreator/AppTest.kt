/*
 * The base class for the Robolectric tests. Before each test it registers Picasso's provider,
 * emulates external storage and points the service address property at a MockWebServer, which
 * serve then scripts. Helpers start MainActivity, switch bottom tabs, find category pages, and
 * pump the main looper in steps while network and image loads finish on other threads.
 */
package com.raldera.memecreator

import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import com.squareup.picasso.PicassoProvider
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Starts the app as the phone would, with the meme service's address at a server of the test's.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server.
     */
    val server = MockWebServer()
    /**
     * Must match EditActivity's folder, which is named by the app_name string. MenuTest checks
     * that this string is "Meme Creator 2019".
     */
    val folder get() = File(Environment.getExternalStorageDirectory(), "Meme Creator 2019")

    @Before
    fun host() {
        // Picasso.get takes its context from this provider.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        ShadowEnvironment.setIsExternalStorageEmulated(true)
        // Set before start so that ApiProvider.baseUrl, read on each call, gives the server's root
        // with its trailing slash.
        System.setProperty("memes.base.url", server.url("/").toString())
    }

    @After
    fun stop() = server.shutdown()

    /**
     * A 40x30 PNG; MemeListsTest later checks its width to tell a loaded meme from a placeholder.
     */
    val png: ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    /**
     * names(3) gives m0.png, m1.png and m2.png.
     */
    fun names(count: Int) = (0 until count).map { "m$it.png" }

    /** Answers the service's list for each category id (null: an error status) and any image. */
    fun serve(vararg lists: Pair<Int, List<String>?>) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                // Any other path, such as an uploads image, gets the PNG.
                if (url.encodedPath() != "/jcb_admin/api/memes") return MockResponse().setBody(Buffer().write(png))
                val id = url.queryParameter("id")!!.toInt()
                // An id that is not listed gets an empty list. An id listed with null is present
                // in the map, so getOrDefault returns null and the answer is status 500.
                val names = lists.toMap().getOrDefault(id, emptyList()) ?: return MockResponse().setResponseCode(500)
                // For 1 to names(2) the body is
                // {"data":[{"image":"m0.png","type":1},{"image":"m1.png","type":1}]}.
                return MockResponse().setBody(names.joinToString(",", "{\"data\":[", "]}") { "{\"image\":\"$it\",\"type\":$id}" })
            }
        }
    }

    fun offline() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, MyUtils.isConnected returns false.
        shadowOf(manager).setActiveNetworkInfo(null)
    }

    /**
     * setup drives the activity through create, start, resume and visible.
     */
    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Runs the main looper until [done] or about five seconds have passed. */
    fun idle(done: () -> Boolean) {
        for (i in 1..50) {
            // idleFor runs the tasks due within 100ms of fake time, and the sleep gives real
            // threads time to post their results. After 50 rounds it returns without failing,
            // leaving the decision to the test's own assertions.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(100)
        }
    }

    /**
     * Selecting the item fires the bottom bar's listener, and one idle pass lets the fragment
     * change finish.
     */
    fun MainActivity.tab(id: Int): Fragment {
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = id
        idle { true }
        return shown()
    }

    /**
     * Throws NullPointerException when the container holds no fragment.
     */
    fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.container)!!

    /** The page of the shown category tabs with that category id. */
    inline fun <reified T : Fragment> MainActivity.page(id: Int) =
        shown().childFragmentManager.fragments.first { it.arguments?.getInt("id") == id } as T
}
