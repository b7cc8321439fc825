/*
 * Combines the remote repository and the database repository for AdsStatEntity into one
 * CachedDataSource; each call to createAdsStatRepo builds a new instance.
 */
package com.norteno.bannersapp.account

import com.norteno.bannersapp.data.remote.RepositoryFactory
import com.norteno.bannersapp.data.db.DatabaseProvider
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.data.repository.CachedDataSource

object AdsStatRepoFactory {

    fun createAdsStatRepo() = CachedDataSource(
            api = RepositoryFactory.getRepository(AdsStatEntity::class),
            db = DatabaseProvider.getRepository(AdsStatEntity::class)
    )
}
