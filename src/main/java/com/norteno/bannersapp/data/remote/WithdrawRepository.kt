/*
 * A DataSource for withdrawals backed by the network. query sends the DataSource query's
 * parameters to WithdrawApi.getWithdrawals and emits the list inside the paged reply. The request,
 * confirm and newLetter calls of WithdrawApi are not used by this class.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.data.repository.DataSource
import com.norteno.bannersapp.di.KoinHolder

import io.reactivex.Completable
import io.reactivex.Observable

class WithdrawRepository : DataSource<WithdrawEntity> {

    /**
     * The Koin lookup happens on first use, so a missing WithdrawApi binding fails then rather
     * than when the repository is constructed.
     */
    private val api by lazy { KoinHolder.koin.get<WithdrawApi>() }

    override fun getAll(): Observable<List<WithdrawEntity>> {
        TODO("not implemented")
    }

    override fun query(query: DataSource.Query<WithdrawEntity>): Observable<List<WithdrawEntity>> {
        // Only one page's data is returned, and query.getParams() decides which page. The
        // Observable emits once, then completes.
        return api.getWithdrawals(query.getParams())
            .map{ it.data }
            .toObservable()
    }

    override fun save(list: List<WithdrawEntity>): Completable {
        TODO("not implemented")
    }

    override fun clear(): Completable {
        TODO("not implemented")
    }

    override fun delete(list: List<WithdrawEntity>): Completable {
        TODO("not implemented")
    }
}
