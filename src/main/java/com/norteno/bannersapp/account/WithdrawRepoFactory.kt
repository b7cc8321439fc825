/*
 * Combines the remote repository and the database repository for WithdrawEntity into one
 * CachedDataSource; each createWithdrawRepo call builds a new instance.
 */
package com.norteno.bannersapp.account

import com.norteno.bannersapp.data.remote.RepositoryFactory
import com.norteno.bannersapp.data.db.DatabaseProvider
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.data.repository.CachedDataSource

object WithdrawRepoFactory {

    fun createWithdrawRepo() = CachedDataSource(
            api = RepositoryFactory.getRepository(WithdrawEntity::class),
            db = DatabaseProvider.getRepository(WithdrawEntity::class)
    )
}
