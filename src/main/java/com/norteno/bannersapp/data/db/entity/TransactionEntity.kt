/*
 * Holds one transaction that paged loading tags with its page number through applyPage.
 */
package com.norteno.bannersapp.data.db.entity

import com.google.gson.annotations.SerializedName
import com.norteno.bannersapp.data.repository.PageApplier
import java.util.Date

data class TransactionEntity(
        var id: String = "",
        var page: Int = 0,
        var amount: Float = 0f,
        var type: Int = 1,
        @SerializedName(value = "created_at") var date: Date = Date(),
        var comment: String? = null
) : PageApplier {

    override fun applyPage(page: Int) {
        this.page = page
    }

    /**
     * Only id counts, so records sharing an id are equal even when page or amount differ.
     */
    override fun equals(other: Any?) = other is TransactionEntity && other.id == id

    override fun hashCode() = id.hashCode()

}
