/*
 * Declares the banner endpoints: fetching the current banner, downloading a file from any URL and
 * posting a view record.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.db.entity.BannerEntity
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface BannerApi {

    @GET("banner")
    fun getBanner(): Single<BannerEntity>

    @GET
    fun downloadUrl(@Url url: String): Single<ResponseBody>

    /**
     * Each map entry is sent as a form field; the server answers with a BannerEntity.
     */
    @FormUrlEncoded
    @POST("views")
    fun recordView(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Single<BannerEntity>

}
