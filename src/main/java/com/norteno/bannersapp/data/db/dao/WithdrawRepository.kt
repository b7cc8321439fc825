/*
 * Adapts a WithdrawDao to the DataSource contract, turning its read results into Observables and
 * wrapping its writes in Completables. Queries build SQL for the "withdraws" table from the
 * caller's parameters through buildQuery.
 */
package com.norteno.bannersapp.data.db.dao

import com.norteno.bannersapp.data.db.AppDatabase.Companion.buildQuery
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.data.repository.DataSource
import io.reactivex.Completable
import io.reactivex.Observable

class WithdrawRepository(private val dao: WithdrawDao) : DataSource<WithdrawEntity> {

    override fun getAll(): Observable<List<WithdrawEntity>> = dao.getAll().toObservable()

    override fun query(query: DataSource.Query<WithdrawEntity>): Observable<List<WithdrawEntity>> =
            dao.rawQuery(buildQuery("withdraws", query.getParams()))
                    .toObservable()

    /**
     * fromCallable defers the insert until subscription, so nothing is written unless the returned
     * Completable is subscribed.
     */
    override fun save(list: List<WithdrawEntity>) = Completable.fromCallable { dao.insertAll(list) }

    override fun clear(): Completable = Completable.fromCallable { dao.deleteAll() }

    override fun delete(list: List<WithdrawEntity>) = Completable.fromCallable { dao.deleteAllIn(list) }
}
