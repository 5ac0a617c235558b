/*
 * Body of the service's meme list. data stays null when the response has no such field.
 */
package com.raldera.memecreator.bottombar.model

data class MemesModel(val data: List<DataItem>? = null)
