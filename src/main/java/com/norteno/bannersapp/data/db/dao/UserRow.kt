/*
 * Holds one user and its daily stats; reading either field before it is set throws.
 */
package com.norteno.bannersapp.data.db.dao

import com.norteno.bannersapp.data.db.entity.DailyStatEntity
import com.norteno.bannersapp.data.db.entity.UserEntity

class UserRow {
    lateinit var user: UserEntity
    lateinit var dailyStat: List<DailyStatEntity>
}
