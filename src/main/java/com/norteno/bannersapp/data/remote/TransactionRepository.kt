/*
 * Serves transactions as a DataSource backed by the network. query turns the DataSource query into
 * request parameters, calls TransactionApi, and emits the page's data list as an Observable.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.db.entity.TransactionEntity
import com.norteno.bannersapp.data.repository.DataSource
import com.norteno.bannersapp.di.KoinHolder

import io.reactivex.Completable
import io.reactivex.Observable

class TransactionRepository : DataSource<TransactionEntity> {

    /**
     * The API is looked up in Koin on first use, so Koin must have it registered before query is
     * first called.
     */
    private val api by lazy { KoinHolder.koin.get<TransactionApi>() }

    override fun getAll(): Observable<List<TransactionEntity>> {
        TODO("not implemented")
    }

    override fun query(query: DataSource.Query<TransactionEntity>): Observable<List<TransactionEntity>> {
        return api.getTransactions(query.getParams())
            .map{ it.data }
            .toObservable()
    }

    override fun save(list: List<TransactionEntity>): Completable {
        TODO("not implemented")
    }

    override fun delete(list: List<TransactionEntity>): Completable {
        TODO("not implemented")
    }

    override fun clear(): Completable {
        TODO("not implemented")
    }
}
