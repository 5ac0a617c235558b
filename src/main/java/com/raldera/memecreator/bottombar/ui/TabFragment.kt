/*
 * Shows a list of memes for one category id in a RecyclerView. It loads them from the network when
 * connected, and otherwise from images saved on external storage. onCreateView binds the views,
 * reads the id that newInstance stored, and then either calls callService or lists local files
 * with fetchImages for initOfflineRecyclerView. callService runs the request on an IO coroutine
 * and hands the result to initRecyclerView on the main thread. Every fetchImages call stores
 * OFFLINE as false and dereferences prefs, so prefs must be set first.
 */
package com.raldera.memecreator.bottombar.ui

import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import com.raldera.memecreator.R
import com.raldera.memecreator.bottombar.adapter.MemesAdapter
import com.raldera.memecreator.bottombar.adapter.MemesAdapterOffline
import com.raldera.memecreator.bottombar.model.DataItem
import com.raldera.memecreator.bottombar.model.MemesModel
import com.raldera.memecreator.rest.ApiProvider
import com.raldera.memecreator.util.Constants
import com.raldera.memecreator.util.InterAdClass
import com.raldera.memecreator.util.MyUtils
import com.raldera.memecreator.util.PreferenceHelper

import java.io.File
import java.util.ArrayList

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response

class TabFragment : Fragment() {
    var progressBar1: ProgressBar? = null
    var llayout_no_data: LinearLayout? = null
    val TAG: String = "TabFragment"
    var rv_trending: RecyclerView? = null
    /**
     * Holds the offline image files; each fetchImages call replaces it with a new list.
     */
    internal var list: ArrayList<File> = ArrayList()
    /**
     * Category id read from the "id" argument, defaulting to 0. It selects both the request and
     * the offline folder.
     */
    var id: Int? = 0
    var prefs: SharedPreferences? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_tab, container, false)
        progressBar1 = view.findViewById(R.id.progressBar1)
        llayout_no_data =  view.findViewById(R.id.llayout_no_data)
        rv_trending = view.findViewById(R.id.rv_trending)
        try {
            // Must run before fetchImages below, which uses prefs!!.
            prefs = PreferenceHelper.defaultPrefs(activity!!)
            id = arguments?.getInt("id",0)
            Log.d(TAG,"fragment id is : $id")

            // When the offline folder yields no files, the OFFLINE flag is stored as false.
            list = fetchImages()
            if (list.size == 0) {
                Log.d(TAG, "offline list 0")
                PreferenceHelper.set(prefs!!, Constants.OFFLINE, false)
            }

            // The online branch never shows the local files. The offline branch reads the folder
            // again before building its list.
            if (MyUtils.isConnected(activity!!) == true)
            {
                callService(id)
                Log.d(TAG, "internet found tab")
            } else
            {

                list = fetchImages()
                initOfflineRecyclerView(list)
                Log.d(TAG, "No internet tab")
                Toast.makeText(activity, "You are viewing offline", Toast.LENGTH_SHORT).show()
            }
        }
        catch (exception: Exception)
        {
            // Any exception here, including a null activity at a !! call, is only printed. The
            // inflated view is still returned, with no adapter set.
            exception.printStackTrace()
        }

        return view
    }

    /**
     * Lists everything in <external storage>/<app name>/Offline/<id>; for id 3 that is
     * .../Offline/3. It returns an empty list when external storage is not emulated.
     */
    private fun fetchImages(): ArrayList<File>
    {
        PreferenceHelper.set(prefs!!, Constants.OFFLINE, false)
        val files: ArrayList<File> = ArrayList()
        if (Environment.isExternalStorageEmulated())
        {

            val dir_image =
               Environment.getExternalStorageDirectory().toString() + File.separator + getString(R.string.app_name) + File.separator + "Offline" + File.separator + id

            Log.d(TAG,"path is : $id |  $dir_image")
            val folder =  File(dir_image)

            // Null when the folder is missing or not a directory, in which case nothing is added.
            val folderFiles = folder.listFiles()
            if (folderFiles != null)
                files.addAll(folderFiles.toList())
        }
        return files;
    }

    fun callService(id: Int?) {
        val service = ApiProvider.makeRetrofitService()
        progressBar1?.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch{
            // request the data here
            val fetchData: Deferred<Response<MemesModel>> = service.getMemes(id ?: 0)
            try {
                // Throws on a network or parsing failure; the catch below handles that.
                val response: Response<MemesModel> = fetchData.await()

                // deal with the result on the main thread
                withContext(Dispatchers.Main) {

                    if (response.isSuccessful)
                    {
                        val body: MemesModel? = response.body()
                        val list: List<DataItem>? = body?.data
                        // True only for a non-null empty list. A null body or null data goes to
                        // initRecyclerView as null.
                        if (list?.size == 0) {
                            llayout_no_data?.visibility = View.VISIBLE
                        } else
                        {
                            initRecyclerView(list)
                        }
                    } else
                    {
                        // A non-2xx response shows a toast but leaves the no-data layout hidden.
                        Toast.makeText(activity, this@TabFragment.getString(R.string.error_network_list), Toast.LENGTH_SHORT).show()
                    }
                    progressBar1?.visibility = View.GONE
                }
            }
            catch (e: Exception){

                Log.e("REQUEST","Exception ${e.message}")

                // deal with the exception
                Handler(Looper.getMainLooper()).post{
                    progressBar1?.visibility = View.GONE
                    // Runs on UI Thread
                }

            }
        }
    }

    fun initRecyclerView(list: List<DataItem>?)
    {
        rv_trending?.layoutManager = LinearLayoutManager(activity)
        // Tapping an online item passes its image with INTENT_EDITACTIVITY to InterAdClass.AdShow.
        rv_trending?.adapter = MemesAdapter(list, activity!!, object : MemesAdapter.OnItemClickListener {
            override fun onItemClick(item: DataItem?) {

                InterAdClass.getInstance().AdShow(null,activity!!,Constants.INTENT_EDITACTIVITY, item?.image, null
                )
            }
        })
    }

    private fun initOfflineRecyclerView(list: List<File>?) {
        rv_trending?.layoutManager = LinearLayoutManager(activity)
        rv_trending?.adapter = MemesAdapterOffline(list, activity?.applicationContext!!, object : MemesAdapterOffline.OnItemClickListener {
            override fun onItemClick(item: File?)
            {
                InterAdClass.getInstance().AdShow(null,activity!!,Constants.REQUEST_INTENT_IMAGE_TO_EDIT, Uri.fromFile(item).toString(), null
                )
            }
        })
    }

    companion object {
        /**
         * Stores the id under the "id" key, which onCreateView reads back.
         */
        fun newInstance(id:Int): Fragment {
            val fragment: TabFragment = TabFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
