/*
 * Gives the rest of the app access to the current user, found by the id stored in AppPreferences.
 * It reads that user either through a cached data source or from that source's db side alone. The
 * stored amount and referral link are taken from the db copy. consumeDayQuantity reads the db
 * copy, raises the daily counter within its limit and writes the user back to db. saveBirthDate
 * goes to the remote API instead. The data source and API client are created on first use and
 * shared by all calls on one instance, and public results arrive on the Android main thread.
 */
package com.norteno.bannersapp.account

import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.data.remote.RepositoryFactory
import com.norteno.bannersapp.data.remote.UserApi
import com.norteno.bannersapp.data.db.DatabaseProvider
import com.norteno.bannersapp.data.db.entity.UserEntity
import com.norteno.bannersapp.data.repository.CachedDataSource
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.extensions.formatDate
import com.norteno.bannersapp.ui.invite.ReferralLinks
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

class UserService {

    /**
     * Built once, on first access through the repository getter, and pairs the remote repository
     * with the database repository for UserEntity.
     */
    private val repositoryDelegate = lazy {
        CachedDataSource(
                RepositoryFactory.getRepository(UserEntity::class),
                DatabaseProvider.getRepository(UserEntity::class)
        )
    }

    private val userApiDelegate = lazy {
        KoinHolder.koin.get<UserApi>()
    }

    /**
     * Получение данных текущего пользователя
     */
    fun loadCurrentUser(): Observable<UserEntity> {
        val userId = AppPreferences.getUserId()
        // A null or empty stored id means no user is logged in, so the stream fails at once with a
        // localized message and no query is built.
        if (userId.isNullOrEmpty()) {
            return Observable.error(Throwable(BannersApplication.getFormattedString(R.string.error_user_not_logged)))
        }

        return repository
                .newQuery()
                .withParam("id", userId)
                .executeFirst()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Получение данных текущего пользователя из кэша
     */
    fun getUserDB(): Observable<UserEntity> {
        val userId = AppPreferences.getUserId()
        if (userId.isNullOrEmpty()) {
            return Observable.error(Throwable(BannersApplication.getFormattedString(R.string.error_user_not_logged)))
        }

        // Queries only the db side of the data source, so the remote repository is not involved in
        // this read or in anything derived from it.
        return repository
                .db
                .newQuery()
                .withParam("id", userId)
                .executeFirst()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Получение значения amount текущего пользователя
     */
    fun getUserAmount(): Observable<Long> =
            getUserDB()
                    .map {
                        it.amount
                    }

    /**
     * Получение реферальной ссылки текущего пользователя
     */
    fun getReferralLink(): Observable<String> =
            getUserDB()
                    .map {
                        ReferralLinks.buildReferralLink(it)
                    }


    /**
     * Инкрементируем значение отправленных сегодня баннеров
     */
    fun consumeDayQuantity(): Completable {
        // Increments only if the new count stays within dayAvailable. With dayQuantity 4 and
        // dayAvailable 5, it becomes 5 and is saved. At 5 of 5, nothing is written and the
        // Completable simply completes.
        return getUserDB()
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { user ->
                    if (user.dayQuantity + 1 <= user.dayAvailable) {
                        ++user.dayQuantity
                        // Entry 0 of dailyStat is kept equal to the new count, and an empty list
                        // is skipped so indexing cannot fail.
                        if (user.dailyStat.isNotEmpty()) user.dailyStat[0].dayQuantity = user.dayQuantity  // обновляем и данные дневной статистики
                        saveUser(user)
                    }
                    else {
                        Completable.complete()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the date as a yyyy-MM-dd string under the birthDate key. The locally stored user is
     * not changed here.
     */
    fun saveBirthDate(date: Date): Completable =
        userApi
                .saveBirthDate(
                    mapOf("birthDate" to date.formatDate("yyyy-MM-dd"))
                )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Writes a one-item list to the db side only, and leaves the observing thread to the caller.
     */
    private fun saveUser(entity: UserEntity): Completable =
            repository.db
                    .save(listOf(entity))
                    .subscribeOn(Schedulers.io())

    private val repository : CachedDataSource<UserEntity> get() = repositoryDelegate.value
    private val userApi : UserApi get() = userApiDelegate.value
}
