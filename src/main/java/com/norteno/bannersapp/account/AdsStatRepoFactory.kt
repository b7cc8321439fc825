package com.norteno.bannersapp.account

import com.norteno.bannersapp.data.remote.RepositoryFactory
import com.norteno.bannersapp.data.db.DatabaseProvider
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.data.repository.Repository

object AdsStatRepoFactory {

    /**
     * Pairs the remote and local sources for AdsStatEntity; every call builds a new Repository.
     */
    fun createAdsStatRepo() = Repository(
            remote = RepositoryFactory.getRepository(AdsStatEntity::class),
            local = DatabaseProvider.getRepository(AdsStatEntity::class)
    )
}
