/*
 * Gives the rest of the app one lazily opened database and a DataSource for each supported entity
 * class, each wrapping that entity's data access object. It can also wipe every table.
 */
package com.norteno.bannersapp.data.db

import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.data.db.dao.AdsStatRepository
import com.norteno.bannersapp.data.db.dao.BannerRepository
import com.norteno.bannersapp.data.db.dao.TransactionRepository
import com.norteno.bannersapp.data.db.dao.UserRepository
import com.norteno.bannersapp.data.db.dao.WithdrawRepository
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.data.db.entity.BannerEntity
import com.norteno.bannersapp.data.db.entity.TransactionEntity
import com.norteno.bannersapp.data.db.entity.UserEntity
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.data.repository.DataSource
import kotlin.reflect.KClass

object DatabaseProvider {
    /**
     * Opened on first access, using the application context from BannersApplication.
     */
    val db: AppDatabase by lazy {
        AppDatabase.getDatabase(BannersApplication.getAppContext())
    }

    /**
     * Each call builds a new repository. The casts hold because each branch pairs an entity class
     * with the repository for that same type, and any other class throws IllegalArgumentException.
     */
    fun <Entity : Any> getRepository(clazz: KClass<Entity>): DataSource<Entity> {
        return when (clazz) {
            UserEntity::class -> UserRepository(db.userDao()) as DataSource<Entity>
            AdsStatEntity::class -> AdsStatRepository(db.adsStatDao()) as DataSource<Entity>
            TransactionEntity::class -> TransactionRepository(db.transactionDao()) as DataSource<Entity>
            WithdrawEntity::class -> WithdrawRepository(db.withdrawDao()) as DataSource<Entity>
            BannerEntity::class -> BannerRepository(db.bannerDao()) as DataSource<Entity>
            else -> throw IllegalArgumentException("Unsupported data type")
        }
    }

    /**
     * Runs five blocking deletes on the caller's thread, one per table. The user delete also
     * clears daily stats, and an exception stops the later tables from being cleared.
     */
    fun clearAll() {
        db.adsStatDao().deleteAll()
        db.bannerDao().deleteAll()
        db.transactionDao().deleteAll()
        db.userDao().deleteAll()
        db.withdrawDao().deleteAll()
    }
}
