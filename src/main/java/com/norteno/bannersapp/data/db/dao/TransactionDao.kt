/*
 * Declares access to transaction rows, with Flowable list streams for full and raw-query reads and
 * blocking calls for inserting and deleting.
 */
package com.norteno.bannersapp.data.db.dao

import androidx.sqlite.db.SupportSQLiteQuery
import com.norteno.bannersapp.data.db.entity.TransactionEntity
import io.reactivex.Flowable

interface TransactionDao {
    fun rawQuery(query: SupportSQLiteQuery): Flowable<List<TransactionEntity>>

    fun getAll(): Flowable<List<TransactionEntity>>

    fun insertAll(transactions: List<TransactionEntity>)

    fun deleteAll()

    fun deleteAllIn(transactions: List<TransactionEntity>)
}
