/*
 * Declares access to withdrawal rows: raw and full reads stream lists through Flowable, and the
 * insert and delete calls block the caller's thread.
 */
package com.norteno.bannersapp.data.db.dao

import androidx.sqlite.db.SupportSQLiteQuery
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import io.reactivex.Flowable

interface WithdrawDao {
    fun rawQuery(query: SupportSQLiteQuery): Flowable<List<WithdrawEntity>>

    fun getAll(): Flowable<List<WithdrawEntity>>

    fun insertAll(withdrawals: List<WithdrawEntity>)

    fun deleteAll()

    fun deleteAllIn(items: List<WithdrawEntity>)
}
