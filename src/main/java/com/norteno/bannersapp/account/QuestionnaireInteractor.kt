/*
 * Wraps QuestionnaireApi calls so that every method starts its request on the io scheduler and
 * delivers the result on the main thread. The read methods also convert the api result with
 * toObservable, so callers always receive an Observable. The questionnaire itself is loaded and
 * saved here. The other methods fetch reference lists, with states looked up by country id and
 * cities by state id.
 */
package com.norteno.bannersapp.account

import com.norteno.bannersapp.analytics.AdjustTracker
import com.norteno.bannersapp.data.remote.QuestionnaireApi
import com.norteno.bannersapp.data.models.City
import com.norteno.bannersapp.data.models.Country
import com.norteno.bannersapp.data.models.Education
import com.norteno.bannersapp.data.models.Interest
import com.norteno.bannersapp.data.models.Language
import com.norteno.bannersapp.data.models.Profession
import com.norteno.bannersapp.data.models.Questionnaire
import com.norteno.bannersapp.data.models.State
import com.norteno.bannersapp.data.models.Wellness
import com.norteno.bannersapp.di.KoinHolder
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QuestionnaireInteractor {

    /**
     * Resolved from Koin the first time it is accessed, then reused for the life of the
     * interactor. That first access happens when any method is called, not when its stream is
     * subscribed.
     */
    private val api: QuestionnaireApi by lazy {
        KoinHolder.koin.get<QuestionnaireApi>()
    }

    fun getQuestionnaire(): Observable<Questionnaire> =
            api.getQuestionnaire()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()

    /**
     * Sends the questionnaire converted by toMap. The AdjustTracker completion event fires only
     * after a successful save and only when completed is false, so a failed save never tracks it.
     * Because doOnComplete comes before observeOn, the tracking call is not moved to the main
     * thread.
     */
    fun submitQuestionnaire(questionnaire: Questionnaire, completed: Boolean): Completable =
            api.saveQuestionnaire(questionnaire.toMap())
                    .subscribeOn(Schedulers.io())
                    .doOnComplete { if (!completed) AdjustTracker.trackQuestionnaireCompleted() }
                    .observeOn(AndroidSchedulers.mainThread())

    fun getInterests(): Observable<List<Interest>> =
            api.getInterests()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()

    fun getWellness(): Observable<List<Wellness>> =
            api.getWellness()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()

    fun getProfessions(): Observable<List<Profession>> =
            api.getProfessions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()

    fun getLanguages(): Observable<List<Language>> =
            api.getLanguages()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()

    fun getEducations(): Observable<List<Education>> =
            api.getEducations()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()

    fun getCountries(): Observable<List<Country>> =
            api.getCountries()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()

    /**
     * countryId is passed to the api unchanged and is not checked here, so an empty or unknown id
     * reaches the api as it is.
     */
    fun getStates(countryId: String): Observable<List<State>> =
            api.getStates(countryId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()

    /**
     * Follows the same pattern as getStates, keyed by stateId.
     */
    fun getCities(stateId: String): Observable<List<City>> =
            api.getCities(stateId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()
}
