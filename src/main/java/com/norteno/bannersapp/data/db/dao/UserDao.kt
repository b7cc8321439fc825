/*
 * Reads users together with their daily stats as UserRow results and flattens them into UserEntity
 * objects carrying those stats. Writes keep the two tables in step: saving inserts users and then
 * each user's stats, removing deletes users and then their stats, and clearing empties both.
 */
package com.norteno.bannersapp.data.db.dao

import androidx.sqlite.db.SupportSQLiteQuery
import com.norteno.bannersapp.data.db.entity.DailyStatEntity
import com.norteno.bannersapp.data.db.entity.UserEntity
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

abstract class UserDao {
    abstract fun selectAllRows(): Flowable<List<UserRow>>

    abstract fun queryRows(query: SupportSQLiteQuery): Flowable<List<UserRow>>

    fun getAll(): Single<List<UserEntity>> = selectAllRows().toUsers()

    abstract fun insertUsers(users: List<UserEntity>)

    abstract fun clearUsers()

    abstract fun insertDailyStats(stats: List<DailyStatEntity>)

    /**
     * A user with no daily stats still triggers one insert call, with an empty list.
     */
    fun saveUsers(users: List<UserEntity>) {
        insertUsers(users)
        users.forEach {
            insertDailyStats(it.dailyStat)
        }
    }

    abstract fun clearDailyStats()

    abstract fun deleteUsers(users: List<UserEntity>)

    abstract fun deleteDailyStats(stats: List<DailyStatEntity>)

    fun removeUsers(users: List<UserEntity>) {
        deleteUsers(users)
        users.forEach {
            deleteDailyStats(it.dailyStat)
        }
    }

    fun deleteAll() {
        clearUsers()
        clearDailyStats()
    }

    fun rawQuery(query: SupportSQLiteQuery): Single<List<UserEntity>> {
        return queryRows(query).toUsers()
    }

    // Copies each row's daily stats onto its user and collects the users into a list.
    private fun Flowable<List<UserRow>>.toUsers(): Single<List<UserEntity>> = toObservable()
        .flatMap { Observable.fromIterable(it) }
        .map { row ->
            row.user.dailyStat = row.dailyStat
            // The user object from the row is changed in place and returned, not copied.
            row.user
        }
        .toList()
}
