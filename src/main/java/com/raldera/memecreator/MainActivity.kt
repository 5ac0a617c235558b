/*
 * Runs the app's main screen: a toolbar, a bottom navigation bar with three tabs and a container
 * whose fragment is swapped on each tab selection. onCreate prepares an Offline folder on external
 * storage, creates the billing manager, initialises mobile ads, requests native and interstitial
 * ads, then wires the navigation listener and opens the Trending tab. Each tab selection sets the
 * toolbar title, replaces the fragment and calls InterAdClass.AdShow with the tab-change constant.
 * Back presses return to Trending before leaving, activity results are passed on to every attached
 * fragment, and toolbar menu items either start the ad-free purchase or pass an action constant to
 * InterAdClass.
 */
package com.raldera.memecreator

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.google.android.gms.ads.MobileAds
import com.raldera.memecreator.bottombar.ui.CreateFragment
import com.raldera.memecreator.bottombar.ui.SavedFragment
import com.raldera.memecreator.bottombar.ui.TrendingFragment
import com.raldera.memecreator.util.BillingManager
import com.raldera.memecreator.util.Constants
import com.raldera.memecreator.util.InterAdClass
import com.raldera.memecreator.util.NativeAdClass
import java.io.File

class MainActivity : AppCompatActivity() {

    val TAG = "MainActivity"
    /**
     * Created in onCreate and null until then, so the menu handler reaches it through a safe call.
     */
    var mBillingManager: BillingManager? = null
    /**
     * Assigned from the layout partway through onCreate; until then the safe-call title updates in
     * the navigation listener do nothing.
     */
    var toolbar: Toolbar? = null

    /**
     * Returns true for the three known tab ids so the bar shows that item as selected; any other
     * id returns false and the selection stays unchanged.
     */
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_bottom_saved -> {
                    toolbar?.title = "Saved Memes"
                    openFragment(SavedFragment.newInstance())
                    InterAdClass.instance.AdShow(this@MainActivity, applicationContext, Constants.BOTTOM_TAB_CHANGE, null, 3, null)
                    return true
                }

                R.id.action_bottom_trending -> {
                    toolbar?.title = "Trending Memes"
                    openFragment(TrendingFragment.newInstance())
                    InterAdClass.instance.AdShow(this@MainActivity, applicationContext, Constants.BOTTOM_TAB_CHANGE, null, 2, null)
                    return true
                }

                R.id.action_bottom_create -> {
                    toolbar?.title = "Create Meme"
                    openFragment(CreateFragment.newInstance())
                    InterAdClass.instance.AdShow(this@MainActivity, applicationContext, Constants.BOTTOM_TAB_CHANGE, null, 1, null)
                    return true
                }
            }
            return false
        }
    }

    /**
     * Back from any tab other than Trending switches to Trending instead of leaving; only a back
     * press while Trending is selected reaches the default handling, which finishes the activity.
     * Example: on Saved, the first back shows Trending and the second exits.
     */
    override fun onBackPressed() {
        if (findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId == R.id.action_bottom_trending) {
            super.onBackPressed()
        } else {
            // Setting selectedItemId goes through the registered listener, so this also updates
            // the title, swaps the fragment and calls AdShow.
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.action_bottom_trending
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        // Builds a path of the form external storage root, then the app name, then Offline, each
        // joined by the platform separator.
        val memePathDir = Environment.getExternalStorageDirectory().toString() + File.separator + getString(R.string.app_name) +
                File.separator + "Offline"

        //creating directory if it not exists
        if (!File(memePathDir).exists()) {
            // mkdirs also creates the app-name parent folder when it does not exist yet.
            File(memePathDir).mkdirs()
        }

        // Kept in a field so the toolbar's ad-free item can start a purchase through it later.
        mBillingManager = BillingManager(this)
        MobileAds.initialize(this, resources.getString(R.string.admob_app_id))

        //Native Ad
        NativeAdClass.instance.showNativeAd(this, applicationContext, "small")

        // Called before the navigation listener is attached, so every AdShow call made by a tab
        // change comes after createAd.
        InterAdClass.instance.createAd(applicationContext)

        val navView: BottomNavigationView = findViewById(R.id.bottomNavigationView)
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // Assigned after the listener is attached, so this initial selection is routed through the
        // listener as well.
        navView.selectedItemId = R.id.action_bottom_trending

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar?.title = "Trending Memes"

        openFragment(TrendingFragment.newInstance())
    }

    /**
     * replace removes whatever fragment the container holds and adds the new one; commit schedules
     * the transaction instead of running it at once. No back stack entry is added, so back presses
     * are handled by onBackPressed rather than popping fragments.
     */
    private fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()
    }

    /**
     * Every fragment the manager currently holds gets the result, so each one has to check
     * requestCode itself and ignore results it did not ask for.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for ( fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    //Toolbar menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The ad-free branch yields true as the when value, the other known items return true
        // directly, and unknown ids go to the superclass.
        return when (item.itemId) {
            R.id.action_main_adfree -> {
                mBillingManager?.purchaseInApp(Constants.PRODUCT_AD_FREE)
                true
            }
            R.id.action_more -> {
                // These menu actions pass no activity, only this as the context, along with the
                // matching action constant.
                InterAdClass.instance.AdShow(null, this, Constants.ACTION_MOREAPP, null, null, null)
                return true
            }
            R.id.action_rate -> {
                InterAdClass.instance.AdShow(null, this, Constants.ACTION_RATE_US, null, null, null)
                return true
            }
            R.id.action_contact -> {
                InterAdClass.instance.AdShow(null, this, Constants.ACTION_CONTACT_US, null, null, null)
                return true
            }
            R.id.action_about -> {
                InterAdClass.instance.AdShow(null, this, Constants.ACTION_ABOUT_US, null, null, null)
                return true
            }
            R.id.action_share -> {
                InterAdClass.instance.AdShow(null, this, Constants.ACTION_SHARE_APP, null, null, null)
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

}
