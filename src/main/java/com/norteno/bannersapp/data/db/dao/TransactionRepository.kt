/*
 * Serves transactions through DataSource on top of the transaction data access object. Each read
 * stream is the dao's Flowable turned into an Observable, and a query becomes SELECT * FROM
 * transactions filtered by equality on every param key. Writes are lazy Completables that run the
 * blocking dao call on the subscribing thread and report failures through onError.
 */
package com.norteno.bannersapp.data.db.dao

import com.norteno.bannersapp.data.db.AppDatabase
import com.norteno.bannersapp.data.db.entity.TransactionEntity
import com.norteno.bannersapp.data.repository.DataSource
import io.reactivex.Completable
import io.reactivex.Observable

class TransactionRepository(private val dao: TransactionDao) : DataSource<TransactionEntity> {

    override fun getAll(): Observable<List<TransactionEntity>> = dao.getAll()
        .toObservable()

    override fun query(query: DataSource.Query<TransactionEntity>): Observable<List<TransactionEntity>> = dao.rawQuery(
        AppDatabase.buildQuery("transactions", query.getParams())
    ).toObservable()

    override fun save(list: List<TransactionEntity>): Completable = Completable.fromCallable {
        dao.insertAll(list)
    }

    override fun clear(): Completable = Completable.fromCallable { dao.deleteAll() }

    override fun delete(list: List<TransactionEntity>): Completable = Completable.fromCallable {
        dao.deleteAllIn(list)
    }
}
