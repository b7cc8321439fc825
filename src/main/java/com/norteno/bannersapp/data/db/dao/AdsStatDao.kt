/*
 * Declares access to ads stat rows: reads come back as Flowable streams of lists, while the insert
 * and delete calls run synchronously on the caller's thread.
 */
package com.norteno.bannersapp.data.db.dao

import androidx.sqlite.db.SupportSQLiteQuery
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import io.reactivex.Flowable

interface AdsStatDao {
    fun rawQuery(query: SupportSQLiteQuery): Flowable<List<AdsStatEntity>>

    fun getAll(): Flowable<List<AdsStatEntity>>

    fun insertAll(items: List<AdsStatEntity>)

    fun deleteAll()

    fun deleteAllIn(items: List<AdsStatEntity>)
}
