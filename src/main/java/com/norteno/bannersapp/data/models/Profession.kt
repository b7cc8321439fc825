package com.norteno.bannersapp.data.models

import com.google.gson.annotations.SerializedName

/**
 * Professional directions.
 *
 * @param id         ID profession.
 * @param title      Readable profession name.
 *
 * */
data class Profession(
    val id: String,
    @SerializedName("data")
    val title: String
) {

    /**
     * Equality and hash use id alone; title, read from JSON "data", plays no part.
     */
    override fun equals(other: Any?): Boolean =
        other is Profession && other.id == id


    override fun hashCode(): Int =
        id.hashCode()

    override fun toString(): String =
        title

}
