/*
 * Wraps the withdrawal API. Each call sends a request on the io scheduler, then saves the
 * WithdrawEntity returned by the server to the db side of a cached data source, and only then
 * finishes on the main thread. A withdrawal is requested with a wallet and an amount. Confirmation
 * and letter requests are addressed by withdrawId. The API client and data source are created on
 * first use and reused by every call on the same instance.
 */
package com.norteno.bannersapp.account

import com.norteno.bannersapp.data.remote.RepositoryFactory
import com.norteno.bannersapp.data.remote.WithdrawApi
import com.norteno.bannersapp.data.db.DatabaseProvider
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.data.repository.CachedDataSource
import com.norteno.bannersapp.di.KoinHolder
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WithdrawService {
    private val withdrawApiDelegate = lazy {
        KoinHolder.koin.get<WithdrawApi>()
    }

    private val repositoryDelegate = lazy {
        CachedDataSource(
                RepositoryFactory.getRepository(WithdrawEntity::class),
                DatabaseProvider.getRepository(WithdrawEntity::class)
        )
    }

    private val withdrawApi : WithdrawApi get() = withdrawApiDelegate.value
    private val repository : CachedDataSource<WithdrawEntity> get() = repositoryDelegate.value

    /**
     * Запрос на снятие средств
     */
    fun requestWithdraw(wallet: String, amount: Int) : Observable<WithdrawEntity> {
        return withdrawApi
                .requestWithdraw(wallet, amount)
                .subscribeOn(Schedulers.io())
                .flatMapObservable {
                    // The entity is re-emitted only after the local save completes, so a failed
                    // save fails the whole request and the caller never receives an unsaved
                    // result.
                    repository
                            .db
                            .save(listOf(it))
                            .subscribeOn(Schedulers.io())
                            .andThen(Observable.just(it))
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Подтверждение транзакции
     */
    fun confirmWithdraw(withdrawId: String, code: Int) : Completable =
            withdrawApi
                .confirmWithdraw(withdrawId, code)
                .subscribeOn(Schedulers.io())
                .flatMapCompletable {
                    // The entity returned for the confirmation is stored locally and not passed
                    // on, so callers see only completion or an error from either step.
                    repository
                            .db
                            .save(listOf(it))
                            .subscribeOn(Schedulers.io())
                }
                .observeOn(AndroidSchedulers.mainThread())


    /**
     * Запрос на создание письма
     */
    fun createLetter(withdrawId: String) : Completable =
            withdrawApi
                    .newLetter(withdrawId)
                    .subscribeOn(Schedulers.io())
                    .flatMapCompletable {
                        // The entity returned for the new letter is saved the same way, and a
                        // failure in the API call or in the save ends the Completable with that
                        // error.
                        repository
                                .db
                                .save(listOf(it))
                                .subscribeOn(Schedulers.io())
                    }
                    .observeOn(AndroidSchedulers.mainThread())
}
