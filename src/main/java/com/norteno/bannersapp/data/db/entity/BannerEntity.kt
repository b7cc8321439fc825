/*
 * Room row for the banners table. Gson reads its id from the "identifier" field, and date defaults
 * to the moment the object is created.
 */
package com.norteno.bannersapp.data.db.entity

import android.net.Uri
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.util.Date

@Entity(tableName = "banners")
data class BannerEntity(
        @PrimaryKey @ColumnInfo(name = "id") @SerializedName("identifier") var id: String = "",
        var path: String = "",
        var sitePath: String = "",
        var uri : Uri? = null,
        var date: Date = Date())
