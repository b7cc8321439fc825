/*
 * Custom Gson mapping for UserEntity: scalars fall back to an empty string, false or zero when
 * absent or null, birthDate goes through the context's Date adapter, and the dailyStat array is
 * read as a typed list.
 */
package com.norteno.bannersapp.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.norteno.bannersapp.data.db.entity.DailyStatEntity
import com.norteno.bannersapp.data.db.entity.UserEntity
import java.lang.reflect.Type
import java.util.Date

/**
 * Reads a user with its dailyStat list. Absent members keep UserEntity's defaults, and each daily
 * stat is tied to the user by userId, which is how the cache finds them again.
 */
class UserDeserializer : JsonDeserializer<UserEntity> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UserEntity {
        val obj = json.asJsonObject
        val user = UserEntity(
            id = obj.opt("id")?.asString ?: "",
            username = obj.opt("username")?.asString ?: "",
            birthDate = context.read<Date>(obj, "birthDate"),
            isQuestionnaire = obj.opt("isQuestionnaire")?.asBoolean ?: false,
            dayAvailable = obj.opt("dayAvailable")?.asInt ?: 0,
            dayQuantity = obj.opt("dayQuantity")?.asInt ?: 0,
            amount = obj.opt("amount")?.asLong ?: 0,
            dailyStat = context.read<List<DailyStatEntity>>(obj, "dailyStat") ?: listOf()
        )
        // Overwrites whatever userId each stat carried with the user's id, so every stat always
        // matches its parent even when the JSON gave another value or none.
        user.dailyStat.forEach { it.userId = user.id }
        return user
    }
}
