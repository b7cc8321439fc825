/*
 * Plain holder for one day's statistics. It has no Room annotations, unlike the entities beside
 * it.
 */
package com.norteno.bannersapp.data.db.entity

data class DailyStatEntity(
        var id: String = "",
        var userId: String? = null,
        var weekDayNumber: Int? = null,
        var dayAvailable: Int? = null,
        var dayQuantity: Int? = null)
