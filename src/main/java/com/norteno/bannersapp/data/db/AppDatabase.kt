/*
 * Holds the app's single Room database, opened once per process, and hands out one data access
 * object per table. It also builds the equality-filtered SELECT statements that the repositories
 * pass to their data access objects' raw query methods.
 */
package com.norteno.bannersapp.data.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.norteno.bannersapp.data.db.dao.AdsStatDao
import com.norteno.bannersapp.data.db.dao.BannerDao
import com.norteno.bannersapp.data.db.dao.TransactionDao
import com.norteno.bannersapp.data.db.dao.UserDao
import com.norteno.bannersapp.data.db.dao.WithdrawDao

abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun bannerDao(): BannerDao
    abstract fun withdrawDao(): WithdrawDao
    abstract fun transactionDao(): TransactionDao
    abstract fun adsStatDao(): AdsStatDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * The unlocked read returns quickly once the database is built. The second read inside the
         * lock stops two racing threads from each building one, and passing the application
         * context keeps the instance from holding an activity.
         */
        fun getDatabase(context: Context): AppDatabase {
            var instance = INSTANCE
            if (instance != null) return instance
            synchronized(this) {
                instance = INSTANCE
                if (instance != null) return instance!!
                val database = buildDatabase(context.applicationContext)
                INSTANCE = database
                return database
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            // allowMainThreadQueries lets blocking calls, such as the deleteAll ones, run on the
            // main thread without Room refusing them.
            return Room.databaseBuilder(context, AppDatabase::class.java, "bannersapp.db")
                .allowMainThreadQueries()
                .build()
        }

        // Selects all rows of the table matching every key by equality; values are bound as arguments.
        fun buildQuery(table: String, params: Map<String, String>): SimpleSQLiteQuery {
            // For table users and params name=a, id=5, this gives SELECT * FROM users WHERE name =
            // ? AND id = ? with arguments a, 5. An empty map adds no WHERE clause.
            var query = "SELECT * FROM $table"
            params.keys.forEachIndexed { i, key ->
                val conjunction = if (i == 0) " WHERE" else " AND"
                query += "$conjunction $key = ?"
            }
            return SimpleSQLiteQuery(query, params.values.toTypedArray())
        }
    }
}
