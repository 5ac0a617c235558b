/*
 * Binds a list of meme DataItems to image cells and reports taps through OnItemClickListener. Each
 * cell is loaded with Picasso from Constants.IMG_URL plus the item's image name. While the shared
 * OFFLINE preference is still false, cells at positions 0 to 5 load through a Target that also
 * writes the bitmap as a JPEG to external storage, and binding such a cell sets the preference to
 * true. The preferences and the flag live in the companion, so every adapter and ItemHolder sees
 * the same values, which are refreshed only when an adapter is constructed.
 */
package com.raldera.memecreator.bottombar.adapter

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.raldera.memecreator.R
import com.raldera.memecreator.bottombar.model.DataItem
import com.raldera.memecreator.util.Constants
import com.raldera.memecreator.util.PreferenceHelper
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class MemesAdapter( val list: List<DataItem>?,val context: Context,val listner: OnItemClickListener) : RecyclerView.Adapter<MemesAdapter.ItemHolder>() {
    var mContext: Context? = null

    companion object {
        val TAG: String = "MemesAdapter"
        /**
         * Kept in the companion because ItemHolder is a nested, not inner, class and cannot reach
         * adapter fields.
         */
        var prefs : SharedPreferences? = null
        /**
         * Null until the first adapter is built; bind compares with == false, so null also takes
         * the plain loading branch.
         */
        var isOffline : Boolean? = null
    }

    init {
        mContext = context
        prefs = PreferenceHelper.defaultPrefs(context)
        // Read once per construction, and the true written in bind is not copied back here, so one
        // adapter still sends all of positions 0 to 5 through the saving branch; only a newly
        // built adapter sees true.
        isOffline = prefs!!.getBoolean(Constants.OFFLINE, false)
        Log.d(TAG, "init " + isOffline)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val itemview = LayoutInflater.from(context).inflate(R.layout.item_trending,parent,false)
        return  ItemHolder(itemview)
    }

    override fun getItemCount(): Int {
        // A null list throws here as soon as the RecyclerView asks for the count.
        return list!!.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bind(list?.get(position),listner,position)
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val img : ImageView = itemView.findViewById(R.id.item_img_trending)
        // Picasso holds a Target only weakly, so the holder keeps the last one it loads into.
        var target : Target? = null

        fun bind(post: DataItem?, listner: OnItemClickListener, position: Int) {
            // position <= 5 covers six cells. Example: with OFFLINE false, positions 0 to 5 use
            // the saving target and position 6 loads straight into img.
            if (position <= 5 && isOffline == false){ //offline mode
                Log.d(TAG, "offline adding " + post?.type)
                target =
                    getTarget(post?.image.toString(), post?.type)
                Picasso.get()
                    .load(Constants.IMG_URL + post?.image)
                    .placeholder(R.drawable.placeholder_small)
                    .error(R.drawable.placeholder_small)
                    .into(target!!)
                // Written right after the load starts, before any bitmap arrives, so a failed
                // download still sets the flag.
                PreferenceHelper.set(
                    prefs!!,
                    Constants.OFFLINE,
                    true
                )
            }else{

                Picasso.get()
                    .load(Constants.IMG_URL + post?.image)
                    .placeholder(R.drawable.placeholder_small)
                    .error(R.drawable.placeholder_small)
                    .into(img)

            }

            // Set on every bind, so a recycled holder reports the item it now shows, which may be
            // null.
            itemView.setOnClickListener ({
                listner.onItemClick(post)
            })

        }

        /**
         * The returned Target shows the bitmap in img, then saves it on a new thread to external
         * storage/Meme Creator 2019/Offline/type/url, with url used as the file name.
         */
        fun getTarget(url: String, type: Int?): Target {
            return object : Target {
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    e?.printStackTrace();
                }

                override  fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    img.setImageBitmap(bitmap);
                    Thread(Runnable {
                        // A null type becomes a directory named null through string concatenation.
                        val root = Environment.getExternalStorageDirectory().absolutePath + File.separator + "/Meme Creator 2019" + File.separator+ "Offline" + File.separator + type
                        val myDir = File(root)
                        myDir.mkdirs()
                        val file = File (myDir, url);
                        Log.d(MemesAdapter.TAG, file.absolutePath);
                        try {
                            // Rejects a name whose canonical path falls outside myDir, such as one
                            // with .. segments; the IOException lands in the catch below.
                            if (!file.canonicalPath.startsWith(myDir.canonicalPath + File.separator)) {
                                throw IOException("Invalid file name: " + url)
                            }
                            file.createNewFile();//If file already exists will do nothing
                            // FileOutputStream truncates an existing file, and the bitmap is
                            // re-encoded as JPEG at quality 80.
                            val out = FileOutputStream(file)
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
                            out.flush()
                            out.close()
                        } catch (e: IOException) {
                            Log.e("IOException1", e.localizedMessage);
                            e.printStackTrace()
                        }

                    }).start();
                }

                /**
                 * Empty, so the placeholder Picasso passes here is not shown in img while this
                 * kind of load runs.
                 */
                override fun onPrepareLoad(placeHolderDrawable: Drawable) {
                }
            }
        }
    }
    interface OnItemClickListener {
        fun onItemClick(item: DataItem?)
    }
}
