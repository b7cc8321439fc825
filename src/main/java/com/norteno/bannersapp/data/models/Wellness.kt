/*
 * Entries compare and hash by id alone and print as their title; the bounds use the wellness_from
 * and wellness_to JSON keys.
 */
package com.norteno.bannersapp.data.models

import com.google.gson.annotations.SerializedName

data class Wellness(
        val id: String,
        val title: String,
        @SerializedName("wellness_from") val from: Int,
        @SerializedName("wellness_to") val to: Int
) {
    override fun equals(other: Any?) = other is Wellness && other.id == id

    override fun hashCode() = id.hashCode()

    override fun toString() = title

    /**
     * Uses the same keys as the JSON form.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
                "id" to id,
                "title" to title,
                "wellness_from" to from,
                "wellness_to" to to
        )
    }
}
