/*
 * Wraps the banner data access object as a DataSource. Reads convert the dao's Flowable to an
 * Observable, and query turns the query's params into a SELECT on the banners table with one bound
 * equality test per key. Saves, deletes and clears are deferred inside Completable.fromCallable,
 * so nothing touches the database until subscription.
 */
package com.norteno.bannersapp.data.db.dao

import com.norteno.bannersapp.data.db.AppDatabase
import com.norteno.bannersapp.data.db.entity.BannerEntity
import com.norteno.bannersapp.data.repository.DataSource
import io.reactivex.Completable
import io.reactivex.Observable

class BannerRepository(private val dao: BannerDao) : DataSource<BannerEntity> {

    override fun getAll(): Observable<List<BannerEntity>> = dao.getAll().toObservable()

    override fun query(query: DataSource.Query<BannerEntity>): Observable<List<BannerEntity>> = dao.rawQuery(
        AppDatabase.buildQuery("banners", query.getParams())
    ).toObservable()

    override fun save(list: List<BannerEntity>): Completable = Completable.fromCallable {
        dao.insertAll(list)
    }

    override fun clear(): Completable = Completable.fromCallable { dao.deleteAll() }

    override fun delete(list: List<BannerEntity>): Completable = Completable.fromCallable {
        dao.deleteAllIn(list)
    }
}
