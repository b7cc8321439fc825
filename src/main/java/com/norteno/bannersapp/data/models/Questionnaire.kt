package com.norteno.bannersapp.data.models

import com.google.gson.annotations.SerializedName

/**
 * User information.
 *
 * @param gender          Gender.
 * @param marriage        Marriage status.
 * @param country         Citizenship. @see [Country].
 * @param state           Living area. @see [State].
 * @param city            City. @see [City].
 * @param education       Education. @see [Education].
 * @param languages       Languages. @see [Language].
 * @param interests       Interests. @see [Interest].
 * @param wellness        Wellness data. @see [Wellness].
 * @param directions      Professional directions. @see [Profession].
 * */
data class Questionnaire(
    @SerializedName("gender")
    var gender: Int? = null,
    @SerializedName("marriage_status")
    var marriage: Int? = null,
    @SerializedName("country")
    var country: Country? = null,
    @SerializedName("state")
    var state: State? = null,
    @SerializedName("city")
    var city: City? = null,
    @SerializedName("educations")
    var education: Education? = null,
    @SerializedName("languages")
    val languages: MutableList<Language> = arrayListOf(),
    @SerializedName("interests")
    val interests: MutableList<Interest> = arrayListOf(),
    @SerializedName("wellness")
    var wellness: Wellness? = null,
    @SerializedName("professionalDirection")
    var directions: MutableList<Profession> = arrayListOf()
) {

    /**
     * Map object.
     * */
    fun toMap(): Map<String, Any?> = mapOf(
        "gender" to gender,
        "marriage_status" to marriage,
        "country" to country?.id,
        "state" to state?.id,
        "city" to city?.id,
        "education" to education?.id,
        "languages" to languages.map { it.id },
        "interests" to interests.map { it.id },
        "wellness" to wellness?.toMap(),
        "professional_directions" to directions.map { it.id }
    )
}
