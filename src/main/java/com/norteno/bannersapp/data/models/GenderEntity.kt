package com.norteno.bannersapp.data.models

/**
 * Gender.
 *
 * @param id         ID gender.
 * @param title      Readable gender name.
 * */
data class GenderEntity(
    val id: Int,
    val title: String
) {

    /**
     * Two genders are equal when their ids match; the title is ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is GenderEntity && other.id == id


    override fun hashCode(): Int =
        id

    override fun toString(): String =
        title

}
