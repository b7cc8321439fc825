/*
 * Combines a remote and a local source of the same entity type into one source that reads from the
 * cache first and writes to the remote first. Reads emit the local result and then a deferred
 * remote fetch, so subscribers may get two lists, the second only when online. The remote list is
 * stored locally before it is emitted. Saves, deletes and clears go to the api first, reach the
 * local source only if that succeeds, and fail at once while offline.
 */
package com.norteno.bannersapp.data.repository

import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.data.repository.DataSource.Query
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class CachedDataSource<Entity>(
    val api: DataSource<Entity>,
    val db: DataSource<Entity>
) : DataSource<Entity> {

    // Emits the cached data first, then refreshes the cache from the api when online
    override fun getAll(): Observable<List<Entity>> = Observable.concatArrayEager(
        db.getAll().subscribeOn(Schedulers.io()),
        Observable.defer {
            // Because of defer, connectivity is checked when the stream is subscribed, not when
            // getAll() is called.
            if (BannersApplication.isNetworkConnected()) {
                api.getAll()
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        // The whole local store is cleared before the fresh list is saved, so
                        // cached entries the api no longer returns are dropped.
                        db.clear().subscribeOn(Schedulers.io())
                            .andThen(db.save(it).subscribeOn(Schedulers.io()))
                            .andThen(Observable.just(it))
                    }
            } else {
                // Offline, subscribers get only the cached emission and then completion.
                Observable.empty()
            }
        }.subscribeOn(Schedulers.io())
    )

    override fun save(list: List<Entity>): Completable = Completable.defer {
        if (BannersApplication.isNetworkConnected()) {
            api.save(list).subscribeOn(Schedulers.io())
                .andThen(db.save(list).subscribeOn(Schedulers.io()))
        } else {
            Completable.error(IllegalAccessError("You are offline"))
        }
    }

    // Emits the cached result first, then replaces the cached entries of the query with the api result
    override fun query(query: Query<Entity>): Observable<List<Entity>> = Observable.concatArrayEager(
        db.query(query).subscribeOn(Schedulers.io()),
        Observable.defer {
            if (BannersApplication.isNetworkConnected()) {
                api.query(query)
                    .subscribeOn(Schedulers.io())
                    .flatMap { applyPages(it, query) }
                    .flatMap {
                        // Only the rows this query matches are deleted before saving, unlike
                        // getAll, which clears everything. db.query must complete, or the save
                        // chained after it never starts.
                        db.query(query)
                            .subscribeOn(Schedulers.io())
                            .flatMapCompletable { db.delete(it).subscribeOn(Schedulers.io()) }
                            .andThen(db.save(it).subscribeOn(Schedulers.io()))
                            .andThen(Observable.just(it))
                    }
            } else {
                Observable.empty()
            }
        }.subscribeOn(Schedulers.io())
    )

    override fun delete(list: List<Entity>): Completable = Completable.defer {
        if (BannersApplication.isNetworkConnected()) {
            api.delete(list)
                .subscribeOn(Schedulers.io())
                .andThen(db.delete(list).subscribeOn(Schedulers.io()))
        } else {
            Completable.error(IllegalAccessError("You are offline"))
        }
    }

    override fun clear(): Completable = Completable.defer {
        if (BannersApplication.isNetworkConnected()) {
            api.clear()
                .subscribeOn(Schedulers.io())
                .andThen(db.clear().subscribeOn(Schedulers.io()))
        } else {
            Completable.error(IllegalAccessError("You are offline"))
        }
    }

    // Passes the query's "page" parameter to every item that accepts a page
    private fun applyPages(list: List<Entity>, query: Query<Entity>): Observable<List<Entity>> =
        Observable.fromIterable(list)
                .map {
                    // Example: with page "2", each PageApplier item gets applyPage(2), while other
                    // items pass through unchanged. A page value that is not a number makes toInt
                    // throw and fails the remote emission.
                    if (it is PageApplier && query.hasParam("page")) {
                        it.applyPage(query.getParam("page")?.toInt() ?: 0)
                    }
                    it
                }.toList()
                .toObservable()

}
