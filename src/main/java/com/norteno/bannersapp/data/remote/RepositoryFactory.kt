/*
 * Chooses the repository class that serves a given entity type and returns it typed as that
 * entity's DataSource.
 */
package com.norteno.bannersapp.data.remote

import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.data.db.entity.BannerEntity
import com.norteno.bannersapp.data.db.entity.TransactionEntity
import com.norteno.bannersapp.data.db.entity.UserEntity
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.data.repository.DataSource
import kotlin.reflect.KClass

object RepositoryFactory {

    fun <Entity : Any> getRepository(clazz: KClass<Entity>): DataSource<Entity> {
        // Creates a new repository on every call; any class not listed throws
        // IllegalArgumentException.
        val repository = when (clazz) {
            UserEntity::class -> UserRepository()
            AdsStatEntity::class -> AdsStatRepository()
            TransactionEntity::class -> TransactionRepository()
            WithdrawEntity::class -> WithdrawRepository()
            BannerEntity::class -> BannerRepository()
            else -> throw IllegalArgumentException("Unsupported data type")
        }
        // The unchecked cast holds because each branch pairs an entity class with the repository
        // for that same type.
        @Suppress("UNCHECKED_CAST")
        return repository as DataSource<Entity>
    }

}
