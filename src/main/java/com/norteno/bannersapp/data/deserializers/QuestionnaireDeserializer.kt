/*
 * Custom Gson mapping for Questionnaire: scalar answers are read directly, nested objects and
 * lists are passed back to the Gson context, and a missing list becomes a new empty ArrayList.
 * Three keys differ from the property they fill: marriage comes from "marriage_status", education
 * from "educations" and directions from "professionalDirection".
 */
package com.norteno.bannersapp.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.norteno.bannersapp.data.models.City
import com.norteno.bannersapp.data.models.Country
import com.norteno.bannersapp.data.models.Education
import com.norteno.bannersapp.data.models.Interest
import com.norteno.bannersapp.data.models.Language
import com.norteno.bannersapp.data.models.Profession
import com.norteno.bannersapp.data.models.Questionnaire
import com.norteno.bannersapp.data.models.State
import com.norteno.bannersapp.data.models.Wellness
import java.lang.reflect.Type

/**
 * Reads the questionnaire under the keys its @SerializedName annotations give. Absent answers stay
 * null and absent lists empty, where reflection would leave the non-null lists null.
 */
class QuestionnaireDeserializer : JsonDeserializer<Questionnaire> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Questionnaire {
        val obj = json.asJsonObject
        // gender and marriage go through asInt, so a number, or a string holding one, is accepted;
        // other text throws NumberFormatException.
        return Questionnaire(
            gender = obj.opt("gender")?.asInt,
            marriage = obj.opt("marriage_status")?.asInt,
            country = context.read<Country>(obj, "country"),
            state = context.read<State>(obj, "state"),
            city = context.read<City>(obj, "city"),
            education = context.read<Education>(obj, "educations"),
            languages = context.read<MutableList<Language>>(obj, "languages") ?: arrayListOf(),
            interests = context.read<MutableList<Interest>>(obj, "interests") ?: arrayListOf(),
            wellness = context.read<Wellness>(obj, "wellness"),
            directions = context.read<MutableList<Profession>>(obj, "professionalDirection") ?: arrayListOf()
        )
    }
}
