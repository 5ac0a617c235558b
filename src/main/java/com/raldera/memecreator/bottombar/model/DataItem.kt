package com.raldera.memecreator.bottombar.model

/**
 * One meme as the service lists it: the image's file name and its category id.
 */
data class DataItem(val image: String? = null, val type: Int? = null)
