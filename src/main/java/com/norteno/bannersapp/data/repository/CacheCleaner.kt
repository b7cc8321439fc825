/*
 * Wraps the full database wipe in a lazy Completable that clears nothing until subscribed, then
 * runs on io.
 */
package com.norteno.bannersapp.data.repository

import com.norteno.bannersapp.data.db.DatabaseProvider
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

object CacheCleaner {

    fun clearCache() = Completable.fromCallable { DatabaseProvider.clearAll() }
            .subscribeOn(Schedulers.io())

}
