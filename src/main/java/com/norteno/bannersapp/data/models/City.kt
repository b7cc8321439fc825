/*
 * City equality and hashing use only id, and toString returns the name, so a list of cities shows
 * the names.
 */
package com.norteno.bannersapp.data.models

import com.google.gson.annotations.SerializedName

data class City(
    val id: String,
    @SerializedName("name") val title: String
) {

    override fun equals(other: Any?): Boolean {
        return other is City && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return title
    }
}
