/*
 * Null-tolerant helpers the deserializers use to read JSON members.
 */
package com.norteno.bannersapp.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

// A member that is absent or JSON null reads as null.
internal fun JsonObject.opt(name: String): JsonElement? = get(name)?.takeUnless { it.isJsonNull }

/**
 * The reified type goes into a TypeToken subclass, so generic lists such as MutableList<Language>
 * keep their element type; an absent or null member skips the context and gives null.
 */
internal inline fun <reified T> JsonDeserializationContext.read(json: JsonObject, name: String): T? =
    json.opt(name)?.let { deserialize<T>(it, object : TypeToken<T>() {}.type) }
