/*
 * Wraps UserApi as a DataSource. query ignores the query it is given and always fetches the single
 * user record, then returns it as a one-element list.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.db.entity.UserEntity
import com.norteno.bannersapp.data.repository.DataSource
import com.norteno.bannersapp.di.KoinHolder

import io.reactivex.Completable
import io.reactivex.Observable

class UserRepository : DataSource<UserEntity> {

    /**
     * Resolved from Koin lazily, on the first call to query.
     */
    private val api by lazy { KoinHolder.koin.get<UserApi>() }

    override fun getAll(): Observable<List<UserEntity>> {
        TODO("not implemented")
    }

    override fun query(query: DataSource.Query<UserEntity>): Observable<List<UserEntity>> {
        return api.getUser()
            .map { listOf(it) }
            .toObservable()
    }

    override fun save(list: List<UserEntity>): Completable {
        TODO("not implemented")
    }

    override fun clear(): Completable {
        TODO("not implemented")
    }

    override fun delete(list: List<UserEntity>): Completable {
        TODO("not implemented")
    }
}
