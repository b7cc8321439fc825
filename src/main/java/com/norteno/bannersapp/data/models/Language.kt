package com.norteno.bannersapp.data.models

import com.google.gson.annotations.SerializedName

/**
 * Language.
 *
 * @param id         ID language.
 * @param title      Readable language name.
 *
 * */
data class Language(
    val id: String,
    @SerializedName("name")
    val title: String
) {

    /**
     * Equality and hash use id alone; title, read from JSON "name", plays no part.
     */
    override fun equals(other: Any?): Boolean =
        other is Language && other.id == id


    override fun hashCode(): Int =
        id.hashCode()

    override fun toString(): String =
        title

}
