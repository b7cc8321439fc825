/*
 * Holds one user's questionnaire answers as ids. Each answer is nullable, so an unanswered field
 * stays null, and the interests are a list of string ids.
 */
package com.norteno.bannersapp.data.db.entity

data class QuestionnaireEntity(
        var id: Long = 0,
        var userId: Long? = null,
        var genderId: Int? = null,
        var marriageStatusId: Int? = null,
        var countryId: String? = null,
        var stateId: String? = null,
        var cityId: String? = null,
        var educationId: Int? = null,
        var languageId: String? = null,
        var interestsIds: List<String>? = null,
        var professionId: String? = null,
        var levelExperienceId: String? = null)
