/*
 * Room row for the ads_stat table. It also records the page it was loaded for, which is set
 * through applyPage.
 */
package com.norteno.bannersapp.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norteno.bannersapp.data.repository.PageApplier
import java.util.Date

@Entity(tableName = "ads_stat")
data class AdsStatEntity(
        @PrimaryKey var id: String = "",
        var page: Int = 0,
        var dateFrom: Date? = null,
        var dateTo: Date? = null,
        var dateTransaction: Date? = null,
        var amount: Long = 0,
        var quantity: Int = 0) : PageApplier {

    override fun applyPage(page: Int) {
        this.page = page
    }

    /**
     * Equality and hashing use only id, so two rows with the same id but different amounts, dates
     * or pages compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? AdsStatEntity)?.id == this.id
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }
}
