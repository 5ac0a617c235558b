/*
 * Shows a two-column grid of meme templates fetched from a network service for one numeric id.
 * newInstance stores the id in the arguments bundle, and onCreateView reads it back and, when
 * MyUtils reports a connection, calls callService. callService sends the request on an IO
 * coroutine, then switches to the main thread to show either the empty-state layout or the grid
 * built by initRecyclerView. The three view fields are set in onCreateView and read later from
 * that coroutine.
 */
package com.raldera.memecreator.bottombar.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import com.raldera.memecreator.R
import com.raldera.memecreator.bottombar.adapter.CreateListAdapter
import com.raldera.memecreator.bottombar.model.DataItem
import com.raldera.memecreator.rest.ApiProvider
import com.raldera.memecreator.util.Constants
import com.raldera.memecreator.util.InterAdClass
import com.raldera.memecreator.util.MyUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Create_Tab : Fragment() {

    val TAG: String = "Create_Tab"
    var rv_jcb: RecyclerView? = null
    var llayout_no_data: LinearLayout? = null
    var progressBar1: ProgressBar? = null


    companion object {
        /**
         * The id is stored under the key "id", which onCreateView reads back with a default of 0,
         * so the two keys must stay identical.
         */
        fun newInstance(id: Int): Fragment {
            val createFragObj = Create_Tab()
            val arg = Bundle()
            arg.putInt("id", id)
            createFragObj.arguments = arg
            return createFragObj
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_create__tab, container, false)

        progressBar1 = root.findViewById(R.id.progressBar1)
        llayout_no_data = root.findViewById(R.id.llayout_no_data)
        rv_jcb = root.findViewById(R.id.rv_jcb)
        InterAdClass.getInstance().createAd(activity!!)

        if (MyUtils.isConnected(activity!!)) {
            // With no arguments bundle id1 is null, and callService then requests id 0 through its
            // `id ?: 0` fallback.
            val id1 = arguments?.getInt("id", 0)
            Log.d(TAG, "fragment id is : $id1")
            callService(id1)

        } else {
            // Offline, no request is made and only the no-data layout is revealed.
            llayout_no_data?.visibility = View.VISIBLE
        }

        return root
    }

    /**
     * The data list is handed to CreateListAdapter unchanged, including null; when the adapter
     * reports a click, the item's image value is passed to AdShow with
     * Constants.INTENT_EDITACTIVITY.
     */
    fun initRecyclerView(data: List<DataItem>?) {
        if (rv_jcb != null) {
            rv_jcb!!.layoutManager = GridLayoutManager(activity, 2)
        }

        if (rv_jcb != null) {
            rv_jcb!!.adapter =
                CreateListAdapter(data, activity!!, object : CreateListAdapter.OnItemClickListener {

                    override fun onItemClick(item: DataItem?) {

                        InterAdClass.getInstance().AdShow(
                            activity!!, activity!!,
                            Constants.INTENT_EDITACTIVITY, item?.image
                        )

                    }
                })
        }

    }

    fun callService(id: Int?) {
        progressBar1?.visibility = View.VISIBLE

        val apiService = ApiProvider.makeRetrofitService()

        // The request runs on the IO dispatcher, so every view change below goes through
        // withContext(Dispatchers.Main) or a main-looper post.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = apiService.getMemes(id ?: 0).await()
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        val responseModel = response.body()
                        val data = responseModel?.data
                        // Only a non-null empty list shows the no-data layout; a missing body or
                        // missing data field gives null, which falls to the else branch and
                        // reaches initRecyclerView as null.
                        if (data != null && data.size == 0)
                            llayout_no_data?.visibility = View.VISIBLE
                        else
                            initRecyclerView(data)
                    } else {
                        Toast.makeText(
                            activity,
                            getString(R.string.error_network_list),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Runs after both the success and the HTTP-error branch, so the spinner is
                    // hidden either way.
                    progressBar1?.visibility = View.GONE
                }
            } catch (e: Exception) {
                Log.e("REQUEST", "Exception ${e.message}")
                // Handle error
                Handler(Looper.getMainLooper()).post { progressBar1?.visibility = View.GONE }

            }
        }

    }

}
