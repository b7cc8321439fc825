/*
 * Declares the Retrofit calls behind the questionnaire: one write that posts the whole
 * questionnaire as a loose key-value body, one read of the stored questionnaire, and reads of the
 * lookup lists that fill its choices. Each read is a Single that emits one parsed result or an
 * error. States are fetched per country and cities per state, so a caller needs a country before
 * asking for states, and a state before asking for cities.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.models.City
import com.norteno.bannersapp.data.models.Country
import com.norteno.bannersapp.data.models.Education
import com.norteno.bannersapp.data.models.Interest
import com.norteno.bannersapp.data.models.Language
import com.norteno.bannersapp.data.models.Profession
import com.norteno.bannersapp.data.models.Questionnaire
import com.norteno.bannersapp.data.models.State
import com.norteno.bannersapp.data.models.Wellness

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface QuestionnaireApi {
    @POST("questionnaire/save")
    fun saveQuestionnaire(@Body body: Map<String, @JvmSuppressWildcards Any?>): Completable

    @GET("questionnaire/get")
    fun getQuestionnaire(): Single<Questionnaire>

    @GET("questionnaire/get-states")
    fun getStates(@Query("country") country: String): Single<List<State>>

    @GET("questionnaire/get-interests")
    fun getInterests(): Single<List<Interest>>

    @GET("questionnaire/get-cities")
    fun getCities(@Query("state") state: String): Single<List<City>>

    @GET("questionnaire/get-professions")
    fun getProfessions(): Single<List<Profession>>

    @GET("questionnaire/get-wellness")
    fun getWellness(): Single<List<Wellness>>

    @GET("questionnaire/get-languages")
    fun getLanguages(): Single<List<Language>>

    @GET("questionnaire/get-educations")
    fun getEducations(): Single<List<Education>>

    @GET("questionnaire/get-countries")
    fun getCountries(): Single<List<Country>>
}
