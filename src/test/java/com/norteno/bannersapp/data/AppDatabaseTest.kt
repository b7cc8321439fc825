/*
 * Robolectric test of the Room cache. A user with two daily stats and one transaction are saved
 * through the repositories, the user is read back by id, and clearAllTables is checked to empty
 * both tables.
 */
package com.norteno.bannersapp.data

import androidx.room.Room
import com.norteno.bannersapp.data.db.AppDatabase
import com.norteno.bannersapp.data.db.dao.TransactionRepository
import com.norteno.bannersapp.data.db.dao.UserRepository
import com.norteno.bannersapp.data.db.entity.DailyStatEntity
import com.norteno.bannersapp.data.db.entity.TransactionEntity
import com.norteno.bannersapp.data.db.entity.UserEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @Test
    fun aUserWithItsDailyStatsRoundTripsAndClearAllTablesEmptiesTheCache() {
        // allowMainThreadQueries is needed because the blocking calls below run their queries on
        // the test thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        val users = UserRepository(db.userDao())
        // Date(86_400_000L) is one day after the epoch.
        val user = UserEntity("u1", "ann", Date(86_400_000L), true, 20, 3, 150,
            listOf(DailyStatEntity("d1", "u1", 1, 20, 3), DailyStatEntity("d2", "u1", 2, 20, 0)))
        users.save(listOf(user)).blockingAwait()
        TransactionRepository(db.transactionDao()).save(listOf(TransactionEntity("t1", 2, 1.5f))).blockingAwait()

        val read = users.newQuery().withParam("id", "u1").executeFirst().blockingFirst()
        assertEquals(user, read)
        // Compared as sets, so the order in which the stats come back does not matter.
        assertEquals(user.dailyStat.toSet(), read.dailyStat.toSet())

        db.clearAllTables()
        assertTrue(users.getAll().blockingFirst().isEmpty())
        assertTrue(db.transactionDao().getAll().blockingFirst().isEmpty())
        db.close()
    }
}
