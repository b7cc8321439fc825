/*
 * Holds one withdrawal request with its wallet and status, which paged loading tags with its page
 * number through applyPage.
 */
package com.norteno.bannersapp.data.db.entity

import com.google.gson.annotations.SerializedName
import com.norteno.bannersapp.data.repository.PageApplier
import java.util.Date

data class WithdrawEntity(
        var id: String = "",
        var page: Int = 0,
        var amount: Long = 0,
        var wallet: String = "",
        var status: Int = 0,
        @SerializedName(value = "createdAt") var date: Date = Date(),
        var comment: String? = null
) : PageApplier {

    override fun applyPage(page: Int) {
        this.page = page
    }

    /**
     * Equality and hashing use only the id, as in TransactionEntity.
     */
    override fun equals(other: Any?) = other is WithdrawEntity && other.id == id

    override fun hashCode() = id.hashCode()

}
