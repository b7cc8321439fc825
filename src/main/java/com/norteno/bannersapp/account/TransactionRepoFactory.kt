/*
 * Combines the remote repository and the database repository for TransactionEntity into one
 * CachedDataSource, building a fresh instance on every createTransactionRepo call.
 */
package com.norteno.bannersapp.account

import com.norteno.bannersapp.data.remote.RepositoryFactory
import com.norteno.bannersapp.data.db.DatabaseProvider
import com.norteno.bannersapp.data.db.entity.TransactionEntity
import com.norteno.bannersapp.data.repository.CachedDataSource

object TransactionRepoFactory {

    fun createTransactionRepo() = CachedDataSource(
            api = RepositoryFactory.getRepository(TransactionEntity::class),
            db = DatabaseProvider.getRepository(TransactionEntity::class)
    )
}
