/*
 * Turns one JSON object of the statistics response into an AdsStatEntity. Members are read through
 * opt, so absent and JSON null behave alike, and the three dates are handed back to the Gson
 * context so that whatever Date adapter that Gson instance holds parses them.
 */
package com.norteno.bannersapp.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import java.lang.reflect.Type
import java.util.Date

/**
 * Reads one statistics row; absent members keep AdsStatEntity's defaults (page is set locally).
 */
class AdsStatDeserializer : JsonDeserializer<AdsStatEntity> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AdsStatEntity {
        // asJsonObject throws if the element is an array or a primitive, so each row must be a
        // JSON object.
        val obj = json.asJsonObject
        return AdsStatEntity(
            id = obj.opt("id")?.asString ?: "",
            dateFrom = context.read<Date>(obj, "dateFrom"),
            dateTo = context.read<Date>(obj, "dateTo"),
            dateTransaction = context.read<Date>(obj, "dateTransaction"),
            amount = obj.opt("amount")?.asLong ?: 0,
            quantity = obj.opt("quantity")?.asInt ?: 0
        )
    }
}
