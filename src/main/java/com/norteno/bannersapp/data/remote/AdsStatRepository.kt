/*
 * Adapts the statistics endpoint to the DataSource interface so callers can query ad statistics as
 * an Observable list.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.data.repository.DataSource
import com.norteno.bannersapp.di.KoinHolder
import io.reactivex.Completable
import io.reactivex.Observable

class AdsStatRepository : DataSource<AdsStatEntity> {

    /**
     * The API client is obtained through KoinHolder's delegate rather than a constructor argument.
     */
    private val api: AdsStatApi by KoinHolder.inject()

    override fun getAll(): Observable<List<AdsStatEntity>> {
        TODO("not implemented")
    }

    override fun save(list: List<AdsStatEntity>): Completable {
        TODO("not implemented")
    }

    override fun clear(): Completable {
        TODO("not implemented")
    }

    override fun delete(list: List<AdsStatEntity>): Completable {
        TODO("not implemented")
    }

    /**
     * Sends the query's parameters as the query string and emits only the data list from the
     * paginated response, once, then completes.
     */
    override fun query(query: DataSource.Query<AdsStatEntity>): Observable<List<AdsStatEntity>> {
        return api.fetchStatistics(query.getParams())
                .map { it.data }
                .toObservable()
    }
}
