/*
 * Lists saved images from a folder named after the app_name string under the external storage
 * root, sorted, in a three-column grid. fetchImages scans that folder, and both onCreateView and
 * onResume rescan, sort, then either show the empty-state text or build a fresh adapter, so images
 * that appear or disappear while away are reflected on return. A clicked item becomes a file Uri
 * whose string is passed to InterAdClass.AdShow with Constants.INTENT_SAVE_TO_SHAREACTIVITY. The
 * list field holds the latest scan.
 */
package com.raldera.memecreator.bottombar.ui

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.raldera.memecreator.R
import com.raldera.memecreator.bottombar.adapter.MemesAdapterOffline
import com.raldera.memecreator.util.Constants
import com.raldera.memecreator.util.InterAdClass

import java.io.File
import java.util.ArrayList

class SavedFragment : Fragment() {

    val TAG = "SavedFragment"
    var rv_album: RecyclerView? = null
    var no_data_saved: TextView? = null
    internal var list = ArrayList<File>()

    companion object {
        fun newInstance() = SavedFragment()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_saved, container, false)
        no_data_saved = root.findViewById(R.id.no_data_saved)
        rv_album = root.findViewById(R.id.rv_album)

        list = fetchImages()
        try {
            if (list.size == 0) {
                no_data_saved?.visibility = View.VISIBLE
            } else {
                // File sorts by pathname; since every file shares one folder this orders by file
                // name, e.g. "a.png" before "b.jpg".
                list.sort()
                initRecyclerView(list)
                no_data_saved?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return root
    }

    //get the files saved in the app's folder on external storage
    private fun fetchImages(): ArrayList<File> {

        val list = ArrayList<File>()
        // When external storage is not emulated nothing is scanned and the empty list shows the
        // no-data text.
        if (Environment.isExternalStorageEmulated()) {
            val path = Environment.getExternalStorageDirectory()
                .toString() + File.separator + getString(R.string.app_name)
            Log.d(TAG, "path is : $path")
            // Extensions are lowercased before matching, so "MEME.PNG" is included; listFiles
            // returns null for a missing folder, which the let below skips.
            val files = File(path).listFiles { file -> file.isFile && file.extension.lowercase() in listOf("jpg", "jpeg", "png") }
            files?.let { list.addAll(it.toList()) }

        }
        return list
    }

    private fun initRecyclerView(sorted: List<File>) {
        if (rv_album != null) {
            rv_album!!.layoutManager = GridLayoutManager(activity, 3)
        }

        if (rv_album != null) {
            rv_album!!.adapter = MemesAdapterOffline(sorted, activity!!, object : MemesAdapterOffline.OnItemClickListener {

                override fun onItemClick(item: File?) {

                    intentToSingleImage(Uri.fromFile(item))
                }
            })
        }

    }

    override fun onResume() {
        super.onResume()
        list = fetchImages()
        try {
            if (list.size == 0) {
                // Dropping the adapter keeps files from an earlier scan from staying visible once
                // the folder is empty.
                rv_album?.adapter = null
                no_data_saved?.visibility = View.VISIBLE
            } else {
                list.sort()
                initRecyclerView(list)
                no_data_saved?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun intentToSingleImage(uri: Uri) {

        InterAdClass.getInstance().AdShow(null, activity!!,
            Constants.INTENT_SAVE_TO_SHAREACTIVITY, uri.toString()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

}
