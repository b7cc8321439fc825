/*
 * Records how long a banner was viewed and whether it was clicked, and is parcelable so it can be
 * passed between components.
 */
package com.norteno.bannersapp.data.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BannerViews(
    val bannerId: String, // identifier
    var time: Long, //timeView
    var clicked: Boolean //clicked
) : Parcelable {

    /**
     * Clicked is sent as the string "1" or "0", not as a boolean.
     */
    fun toMap(): Map<String, Any> = mapOf(
        "identifierBanner" to bannerId,
        "timeView" to time,
        "clicked" to if(clicked) "1" else "0"
    )

}
