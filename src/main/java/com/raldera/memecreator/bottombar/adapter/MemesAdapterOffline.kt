/*
 * Shows image files already on the device, one per cell, by having Picasso decode each File into
 * the cell's ImageView, and hands the tapped File to OnItemClickListener. The holder also has
 * getTarget, which builds a Target that displays a loaded bitmap and writes it as a JPEG to
 * external storage on a background thread; bind itself loads straight into the view.
 */
package com.raldera.memecreator.bottombar.adapter

import android.content.Context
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
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class MemesAdapterOffline( val list: List<File>?,val context: Context,val listner: OnItemClickListener) : RecyclerView.Adapter<MemesAdapterOffline.ItemHolder>() {
    var mContext: Context? = null

    companion object {
        /**
         * Same tag string as MemesAdapter, so log lines from both adapters share one tag.
         */
        val TAG: String = "MemesAdapter"
    }

    init {
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val itemview = LayoutInflater.from(context).inflate(R.layout.item_trending,parent,false)
        return  ItemHolder(itemview)
    }

    override fun getItemCount(): Int {
        // A null list throws here once the RecyclerView asks for the count.
        return list!!.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bind(list?.get(position),listner,position)
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val img : ImageView = itemView.findViewById(R.id.item_img_trending)

        fun bind(post: File?, listner: OnItemClickListener, position: Int) {
            Picasso
                .get()
                .load(post!!)
                .into(img)
            // Reassigned on every bind, so a recycled cell reports the File it now shows.
            itemView.setOnClickListener ({
                listner.onItemClick(post)
            })
        }

        /**
         * The Target puts the bitmap into img, then saves it on its own thread to external
         * storage/Meme Creator 2019/offline/type/url; the offline segment differs in case from the
         * Offline folder MemesAdapter writes to.
         */
        fun getTarget(url: String, type: Int?): Target {
            return object : Target {
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    e?.printStackTrace();
                }

                override  fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    img.setImageBitmap(bitmap);
                    Thread(Runnable {
                        val root = Environment.getExternalStorageDirectory().absolutePath + File.separator + "/Meme Creator 2019" + File.separator+ "offline" + File.separator + type
                        val myDir = File(root)
                        myDir.mkdirs()
                        val file = File (myDir, url);
                        Log.d(MemesAdapterOffline.TAG, file.absolutePath);
                        try {
                            // A name whose canonical path leaves myDir, for example through ..
                            // segments, raises an IOException that the catch below logs.
                            if (!file.canonicalPath.startsWith(myDir.canonicalPath + File.separator)) {
                                throw IOException("Invalid file name: " + url)
                            }
                            file.createNewFile();//If file already exists will do nothing
                            val out = FileOutputStream(file)
                            // FileOutputStream truncates any existing file, and the bitmap is
                            // re-encoded as JPEG at quality 80 whatever format it arrived in.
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
                 * Left empty, so the placeholder handed over here is never put into img.
                 */
                override fun onPrepareLoad(placeHolderDrawable: Drawable) {
                }
            }
        }
    }
    interface OnItemClickListener {
        /**
         * The File is nullable in this signature even though bind has already dereferenced it with
         * !!.
         */
        fun onItemClick(item: File?)
    }
}
