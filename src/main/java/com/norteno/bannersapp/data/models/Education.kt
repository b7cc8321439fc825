/*
 * Education entry whose title comes from the JSON data field; two entries with the same id are
 * equal, and toString shows the title.
 */
package com.norteno.bannersapp.data.models

import com.google.gson.annotations.SerializedName

data class Education(
    val id: String,
    @SerializedName("data") val title: String
) {

    override fun equals(other: Any?): Boolean {
        return other is Education && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return title
    }
}
