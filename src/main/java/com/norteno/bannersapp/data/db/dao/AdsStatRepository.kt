/*
 * Adapts the ads stat data access object to DataSource by turning its Flowable reads into
 * Observables. Queries become equality filters on the ads_stat table, built from the query's
 * params. Each write is wrapped in Completable.fromCallable, so it runs only when subscribed, on
 * the subscribing thread, and any exception is sent as an error.
 */
package com.norteno.bannersapp.data.db.dao

import com.norteno.bannersapp.data.db.AppDatabase
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.data.repository.DataSource
import io.reactivex.Completable
import io.reactivex.Observable

class AdsStatRepository(private val dao: AdsStatDao) : DataSource<AdsStatEntity> {

    override fun getAll(): Observable<List<AdsStatEntity>> = dao.getAll().toObservable()

    override fun query(query: DataSource.Query<AdsStatEntity>): Observable<List<AdsStatEntity>> = dao.rawQuery(
        AppDatabase.buildQuery("ads_stat", query.getParams())
    ).toObservable()

    override fun save(list: List<AdsStatEntity>): Completable = Completable.fromCallable {
        dao.insertAll(list)
    }

    override fun clear(): Completable = Completable.fromCallable { dao.deleteAll() }

    override fun delete(list: List<AdsStatEntity>): Completable = Completable.fromCallable {
        dao.deleteAllIn(list)
    }
}
