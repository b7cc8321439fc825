/*
 * Declares access to banner rows: getAll and rawQuery stream lists through Flowable, and the
 * insert and delete methods are plain blocking calls.
 */
package com.norteno.bannersapp.data.db.dao

import androidx.sqlite.db.SupportSQLiteQuery
import com.norteno.bannersapp.data.db.entity.BannerEntity
import io.reactivex.Flowable

interface BannerDao {
    fun rawQuery(query: SupportSQLiteQuery): Flowable<List<BannerEntity>>

    fun getAll(): Flowable<List<BannerEntity>>

    fun insertAll(banners: List<BannerEntity>)

    fun deleteAll()

    fun deleteAllIn(banners: List<BannerEntity>)
}
