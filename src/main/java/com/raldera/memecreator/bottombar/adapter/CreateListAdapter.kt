/*
 * Shows DataItem images in a RecyclerView, one inflated item layout per row. onBindViewHolder
 * hands the item at the position and the listener to ItemHolder.bind, which loads the image with
 * Picasso and sets a click handler that reports that item to OnItemClickListener. The list is
 * fixed at construction.
 */
package com.raldera.memecreator.bottombar.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.raldera.memecreator.R
import com.raldera.memecreator.bottombar.model.DataItem
import com.raldera.memecreator.util.Constants
import com.squareup.picasso.Picasso

class CreateListAdapter(
    val list: List<DataItem>?,
    val context: Context,
    val listner: OnItemClickListener
) : RecyclerView.Adapter<CreateListAdapter.ItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreateListAdapter.ItemHolder {
        val itemView: View =
            LayoutInflater.from(context).inflate(R.layout.item_adapter_create_saved, parent, false)
        return ItemHolder(itemView)
    }

    /**
     * A null list throws NullPointerException here, so a list has to be given before the
     * RecyclerView asks for the size; an empty list shows no rows.
     */
    override fun getItemCount(): Int = list?.size ?: throw NullPointerException()

    override fun onBindViewHolder(holder: CreateListAdapter.ItemHolder, position: Int) {
        holder.bind(list?.get(position), listner)
    }


    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val img: ImageView = itemView.findViewById(R.id.item_img_saved)

        /**
         * The URL is plain concatenation of Constants.IMG_URL and post.image; the small
         * placeholder shows while loading and again if the load fails.
         */
        fun bind(post: DataItem?, listner: OnItemClickListener) {
            Picasso.get()
                .load(Constants.IMG_URL + post?.image)
                .placeholder(R.drawable.placeholder_small)
                .error(R.drawable.placeholder_small)
                .into(img)

            // Set again on each bind, so a recycled holder reports the item it now shows rather
            // than an earlier one.
            itemView.setOnClickListener {
                listner.onItemClick(post)
            }
        }
    }

    /**
     * The item may be null because bind accepts a nullable DataItem and passes it on unchanged.
     */
    interface OnItemClickListener {
        fun onItemClick(item: DataItem?)
    }
}
