/*
 * Builds the Retrofit client for the meme service. Gson parses bodies into MemesModel, and the
 * coroutine adapter turns each call into a Deferred to await.
 */
package com.raldera.memecreator.rest

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.raldera.memecreator.bottombar.model.MemesModel
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

object ApiProvider {

    /**
     * The meme service's address, ending in "/"; the system property lets a run point it at
     * another host.
     */
    fun baseUrl(): String = System.getProperty("memes.base.url", "http://images.example/")

    /**
     * Reads baseUrl each time it is called, so a property set before building takes effect.
     * Retrofit rejects a base URL without the trailing slash.
     */
    fun makeRetrofitService(): MemesService = Retrofit.Builder()
        .baseUrl(baseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()
        .create(MemesService::class.java)
}

interface MemesService {
    /**
     * The memes of one category id.
     */
    @GET("jcb_admin/api/memes")
    fun getMemes(@Query("id") id: Int): Deferred<Response<MemesModel>>
}
