/*
 * Exposes users as a DataSource, with reads going through the data access object's row-flattening
 * methods so each user arrives with its daily stats. Save, delete and clear use the paired methods
 * that also write the daily stats table, and each runs only when its Completable is subscribed.
 */
package com.norteno.bannersapp.data.db.dao

import com.norteno.bannersapp.data.db.AppDatabase
import com.norteno.bannersapp.data.db.entity.UserEntity
import com.norteno.bannersapp.data.repository.DataSource
import io.reactivex.Completable
import io.reactivex.Observable

class UserRepository(val dao: UserDao) : DataSource<UserEntity> {

    override fun getAll(): Observable<List<UserEntity>> = dao.getAll().toObservable()

    override fun query(query: DataSource.Query<UserEntity>): Observable<List<UserEntity>> = dao.rawQuery(
        AppDatabase.buildQuery("users", query.getParams())
    ).toObservable()

    override fun save(list: List<UserEntity>): Completable = Completable.fromCallable {
        dao.saveUsers(list)
    }

    override fun clear(): Completable = Completable.fromCallable { dao.deleteAll() }

    override fun delete(list: List<UserEntity>): Completable = Completable.fromCallable {
        dao.removeUsers(list)
    }
}
