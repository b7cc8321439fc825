/*
 * Holds a user's profile, balance and daily stats, and decides whether the questionnaire must be
 * shown again.
 */
package com.norteno.bannersapp.data.db.entity

import java.util.Calendar
import java.util.Date

data class UserEntity(
        var id: String = "",
        var username: String = "",
        var birthDate: Date? = null,
        var isQuestionnaire: Boolean = false,
        var dayAvailable: Int = 0,
        var dayQuantity: Int = 0,
        var amount: Long = 0,
        var dailyStat: List<DailyStatEntity> = listOf()
) {

    /**
     * True when the questionnaire was never filled in or the stored birth date is implausible; a
     * null birth date alone does not trigger it.
     */
    fun showQuestionnaire() = !isQuestionnaire || isBirthDateInValid


    // A birth year before 1900 counts as invalid
    val isBirthDateInValid: Boolean
        get() {
            return if (birthDate != null) {
                val cal = Calendar.getInstance()
                cal.time = birthDate
                cal.get(Calendar.YEAR) < 1900
            } else false
        }
}
