/*
 * Carries a single maintenance flag, which Gson fills from the JSON key "maintenance".
 */
package com.norteno.bannersapp.data.models

import com.google.gson.annotations.SerializedName

data class Maintenance(
    @SerializedName("maintenance")
    val enable: Boolean
)
