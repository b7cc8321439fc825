/*
 * Country is compared and hashed by id alone, ignoring code and title, and toString returns the
 * JSON name for display.
 */
package com.norteno.bannersapp.data.models

import com.google.gson.annotations.SerializedName

data class Country(
    val id: String,
    val code: String,
    @SerializedName("name") val title: String
) {

    override fun equals(other: Any?): Boolean {
        return other is Country && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return title
    }
}
