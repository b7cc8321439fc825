/*
 * Puts the banner API behind the DataSource interface. Both getAll and query make one network call
 * each and wrap the single returned banner in a one-element list.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.db.entity.BannerEntity
import com.norteno.bannersapp.data.repository.DataSource
import com.norteno.bannersapp.di.KoinHolder
import io.reactivex.Completable
import io.reactivex.Observable

class BannerRepository : DataSource<BannerEntity> {

    private val api: BannerApi by KoinHolder.inject()

    /**
     * The endpoint returns one banner, so the list always holds exactly one item.
     */
    override fun getAll(): Observable<List<BannerEntity>> {
        return api.getBanner()
                .map { listOf(it) }
                .toObservable()
    }

    /**
     * Used to record a view: the query's parameters are posted as form fields, and the banner the
     * server returns is emitted as a one-element list.
     */
    override fun query(query: DataSource.Query<BannerEntity>): Observable<List<BannerEntity>> {
        return api.recordView(query.getParams())
                .map { listOf(it) }
                .toObservable()
    }

    override fun save(list: List<BannerEntity>): Completable {
        TODO("not implemented")
    }

    override fun clear(): Completable {
        TODO("not implemented")
    }

    override fun delete(list: List<BannerEntity>): Completable {
        TODO("not implemented")
    }
}
