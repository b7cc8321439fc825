package com.norteno.bannersapp.data.models

import com.google.gson.annotations.SerializedName

data class Affiliate(
    @SerializedName("login") val username: String,
    @SerializedName("children") private val rawChildren: List<Affiliate>? = emptyList(),
    val parent: Affiliate? = null,
    var level: Int = 0,
    var expanded: Boolean = false
) {
    /**
     * Gson can leave rawChildren null despite the default, so children falls back to an empty
     * list.
     */
    val children get() = rawChildren ?: emptyList()
}
