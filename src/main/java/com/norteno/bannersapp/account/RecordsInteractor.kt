/*
 * Reads paged ads stats, transactions and withdrawals through CachedDataSource instances built by
 * the repo factories. It can also look up a single ads stat from the database side only. Each
 * paged query sends the page number as a string parameter and keeps only the last list the source
 * emits. Work runs on the io scheduler and results are delivered on the main thread.
 */
package com.norteno.bannersapp.account

import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.data.db.entity.TransactionEntity
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.data.repository.CachedDataSource
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecordsInteractor {

    /**
     * Built once per interactor on first use, so repeated queries share one data source.
     */
    private val repoAdsStat: CachedDataSource<AdsStatEntity> by lazy {
        AdsStatRepoFactory.createAdsStatRepo()
    }

    private val repoWithdrawals: CachedDataSource<WithdrawEntity> by lazy {
        WithdrawRepoFactory.createWithdrawRepo()
    }

    private val repoTransactions: CachedDataSource<TransactionEntity> by lazy {
        TransactionRepoFactory.createTransactionRepo()
    }

    /**
     * The page is sent as text, so page 2 becomes the parameter "2". takeLast(1) holds back every
     * emission until the query stream completes, then passes on only the final list. If the stream
     * completes without items, the caller gets nothing, and if it never completes, nothing is
     * delivered.
     */
    fun queryAdsStats(page: Int): Observable<List<AdsStatEntity>> {
        return repoAdsStat.newQuery()
                .withParam("page", page.toString())
                .execute()
                .takeLast(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Queries only the db repository of repoAdsStat by id, skipping the api side.
     */
    fun findAdsStat(id: String): Observable<AdsStatEntity> {
        return repoAdsStat.db
                .newQuery()
                .withParam(
                        "id",
                        id)
                .executeFirst()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun queryTransactions(page: Int): Observable<List<TransactionEntity>> {
        return repoTransactions.newQuery()
                .withParam("page", page.toString())
                .execute()
                .takeLast(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun queryWithdrawals(page: Int): Observable<List<WithdrawEntity>> {
        return repoWithdrawals.newQuery()
                .withParam("page", page.toString())
                .execute()
                .takeLast(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
