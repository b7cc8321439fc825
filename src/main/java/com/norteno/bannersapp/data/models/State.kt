/*
 * Compares states by id only and prints the title, read from the JSON name field.
 */
package com.norteno.bannersapp.data.models

import com.google.gson.annotations.SerializedName

data class State(val id: String, @SerializedName("name") val title: String) {
    override fun equals(other: Any?) = other is State && other.id == id

    override fun hashCode() = id.hashCode()

    override fun toString() = title
}
