package com.norteno.bannersapp.data.models

import com.google.gson.annotations.SerializedName

/**
 * Interest.
 *
 * @param id         ID interest.
 * @param title      Readable interest name.
 *
 * */
data class Interest(
    val id: String,
    @SerializedName("data")
    val title: String
) {

    /**
     * Equality and hash use id alone; title, read from JSON "data", plays no part.
     */
    override fun equals(other: Any?): Boolean =
        other is Interest && other.id == id


    override fun hashCode(): Int =
        id.hashCode()

    override fun toString(): String =
        title

}
