package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.models.Maintenance
import io.reactivex.Single
import retrofit2.http.GET

interface MaintenanceApi {

    /**
     * Each subscription makes a fresh request; nothing is cached here.
     */
    @GET("maintenance")
    fun getMaintenance(): Single<Maintenance>
}
