/*
 * Drives a step-by-step questionnaire form. It loads the questionnaire and each picker list
 * through the interactor into observable resource holders, checks each step's input, and writes
 * accepted values straight into the loaded Questionnaire object. Any failed check is posted to one
 * shared errors stream as a FieldError that pairs a field with a string resource. Values are saved
 * only after loadQuestionnaire has delivered data, because every save goes through
 * getCurrentQuestionnaire. The birth date is held apart and saved through the user service before
 * the questionnaire itself is submitted.
 */
package com.norteno.bannersapp.ui.questionnaire

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.City
import com.norteno.bannersapp.data.models.Country
import com.norteno.bannersapp.data.models.Education
import com.norteno.bannersapp.data.models.Interest
import com.norteno.bannersapp.data.models.Language
import com.norteno.bannersapp.data.models.Profession
import com.norteno.bannersapp.data.models.Questionnaire
import com.norteno.bannersapp.data.models.State
import com.norteno.bannersapp.data.models.Wellness
import com.norteno.bannersapp.data.resource.ResourceLiveData
import com.norteno.bannersapp.data.resource.StatusLiveData
import com.norteno.bannersapp.di.KoinHolder
import com.norteno.bannersapp.account.QuestionnaireInteractor
import com.norteno.bannersapp.account.UserService
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.Date

class QuestionnaireViewModel : ViewModel() {
    private val interactor: QuestionnaireInteractor by KoinHolder.inject()
    private val userInteractor: UserService by KoinHolder.inject()

    /**
     * Validate and save methods change fields on this value's data object in place and never post
     * a new value, so observers of questionnaireResource are not told about those edits.
     */
    private val questionnaire = ResourceLiveData<Questionnaire>()
    private val errors = MutableLiveData<FieldError>()
    /**
     * Kept outside the Questionnaire; submitQuestionnaire saves it through the user service first
     * when it is set.
     */
    private val birthDate = MutableLiveData<Date>()
    private val submitStatus = StatusLiveData()
    private val countries = ResourceLiveData<List<Country>>()
    private val states = ResourceLiveData<List<State>>()
    private val cities = ResourceLiveData<List<City>>()
    private val educations = ResourceLiveData<List<Education>>()
    private val languages = ResourceLiveData<List<Language>>()
    private val interests = ResourceLiveData<List<Interest>>()
    private val wellnesses = ResourceLiveData<List<Wellness>>()
    private val professions = ResourceLiveData<List<Profession>>()

    val questionnaireResource: ResourceLiveData<Questionnaire>
        get() = questionnaire

    /**
     * Null until the load has produced data, and every save step is silently skipped while it is
     * null.
     */
    fun getCurrentQuestionnaire() = questionnaire.value?.data

    fun getErrors(): LiveData<FieldError> = errors
    fun getBirthDate(): LiveData<Date> = birthDate

    fun getSubmitStatus() = submitStatus

    /**
     * Any value already present, whatever its state, blocks a second request; reloadQuestionnaire
     * always sends a new one.
     */
    fun loadQuestionnaire() {
        if (questionnaire.value == null) {
            questionnaire.load(interactor.getQuestionnaire())
        }
    }

    fun reloadQuestionnaire() {
        questionnaire.load(interactor.getQuestionnaire())
    }

    /**
     * -1 means nothing was selected. Both checks always run, so if both fail two errors are posted
     * and MARRIAGE comes last. Nothing is saved unless both values are present.
     */
    fun validateGenderAndMarriage(gender: Int, marriage: Int): Boolean {
        var result = true
        if (gender == -1) {
            result = false
            errors.value = FieldError(FieldType.GENDER, R.string.this_field_is_required)
        }
        if (marriage == -1) {
            result = false
            errors.value = FieldError(FieldType.MARRIAGE, R.string.this_field_is_required)
        }

        //save gender and marriage
        if (result) {
            getCurrentQuestionnaire()?.run {
                this.gender = gender
                this.marriage = marriage
            }
        }
        return result
    }

    /**
     * A non-null date is published to birthDate whenever one is given; a null date only posts the
     * required-field error.
     */
    fun validateBirthDate(date: Date?): Boolean {
        val result = date != null
        if (!result) {
            errors.value = FieldError(FieldType.DATE_OF_BIRTH, R.string.this_field_is_required)
        }

        //apply date
        if (date != null) {
            birthDate.value = date
        }

        return result
    }

    fun getCountriesResource() = countries
    /**
     * An empty list is returned both before loading and when the loaded data is null.
     */
    fun getCountries() = countries.value?.data ?: emptyList()

    fun loadCountries() {
        if (countries.value == null) {
            countries.load(interactor.getCountries())
        }
    }

    fun getStatesResource() = states
    fun getStates(): List<State> = states.value?.data ?: emptyList()

    /**
     * A missing country is reported against the STATE field, since the state list cannot be loaded
     * without a country.
     */
    fun validateCountry(country: Country?): Boolean {
        val result = country != null
        if (!result) {
            errors.value =
                FieldError(FieldType.STATE, R.string.select_country_first)
        }
        return result
    }

    /**
     * Unlike the cached loaders, this has no guard and requests again each time, so picking
     * another country replaces the previous state list.
     */
    fun loadStates(country: Country) {
        states.load(interactor.getStates(country.id))
    }

    fun getCitiesResource(): ResourceLiveData<List<City>> = cities
    fun getCities() = cities.value?.data ?: emptyList()

    /**
     * A missing state is reported against the CITY field, following the same prerequisite pattern
     * as validateCountry.
     */
    fun validateState(state: State?): Boolean {
        val result = state != null
        if (!result) {
            errors.value =
                FieldError(FieldType.CITY, R.string.select_region_first)
        }
        return result
    }

    fun loadCities(state: State) {
        cities.load(interactor.getCities(state.id))
    }

    /**
     * Every field is checked, so several errors can be posted in one call. For example, with a
     * country but no state or city, STATE and then CITY errors are posted, false is returned and
     * nothing is saved. The repeated null checks before saving let the compiler treat the three
     * values as non-null.
     */
    fun validateLocation(country: Country?, state: State?, city: City?): Boolean {
        var result = true
        if (country == null) {
            result = false
            errors.value =
                FieldError(FieldType.COUNTRY, R.string.this_field_is_required)
        }
        if (state == null) {
            result = false
            errors.value =
                FieldError(FieldType.STATE, R.string.this_field_is_required)
        }
        if (city == null) {
            result = false
            errors.value =
                FieldError(FieldType.CITY, R.string.this_field_is_required)
        }

        //apply location
        if (result && country != null && state != null && city != null) {
            getCurrentQuestionnaire()?.run {
                this.country = country
                this.state = state
                this.city = city
            }
        }

        return result
    }

    fun getEducationsResource(): ResourceLiveData<List<Education>> = educations
    fun getEducations() = educations.value?.data ?: emptyList()

    fun loadEducations() {
        if (educations.value == null) {
            educations.load(interactor.getEducations())
        }
    }

    fun validateEducation(education: Education?): Boolean {
        var result = true
        if (education == null) {
            result = false
            errors.value =
                FieldError(FieldType.EDUCATION, R.string.this_field_is_required)
        }

        if (result) {
            // Inside run, the parameter education is the non-null value checked above and is
            // assigned to the questionnaire's own field.
            getCurrentQuestionnaire()?.run { this.education = education }
        }

        return result
    }

    fun getLanguagesResource(): ResourceLiveData<List<Language>> = languages
    /**
     * Membership uses equals on the loaded items. For example, if A, B and C are loaded and B is
     * already chosen, the result is A and C. The result is empty until languages have loaded.
     */
    fun getRemainingLanguages(languages: List<Language>) =
        this.languages.value?.data?.filter { !languages.contains(it) } ?: emptyList()

    fun loadLanguages() {
        if (languages.value == null) {
            languages.load(interactor.getLanguages())
        }
    }

    /**
     * The list can hold null slots for pickers left empty, and any null fails the step. An empty
     * list passes and clears the saved languages.
     */
    fun saveLanguages(languages: List<Language?>): Boolean {
        val result = languages.count { it == null } == 0
        if (!result) {
            errors.value =
                FieldError(FieldType.LANGUAGE, R.string.this_field_is_required)
        }

        if (result) {
            getCurrentQuestionnaire()?.run {
                this.languages.clear()
                // This cast cannot fail, because the count above has ruled out nulls.
                this.languages.addAll(languages.map { it as Language })
            }
        }

        return result
    }

    fun getInterestsResource(): ResourceLiveData<List<Interest>> = interests
    fun loadInterests() {
        if (interests.value == null) {
            interests.load(interactor.getInterests())
        }
    }

    /**
     * At least one interest is needed. Passing replaces the saved set completely rather than
     * adding to it.
     */
    fun saveInterests(interests: List<Interest>): Boolean {
        val result = interests.isNotEmpty()
        if (!result) {
            errors.value =
                FieldError(FieldType.INTERESTS, R.string.questionnaire_error_interests)
        }

        if (result) {
            getCurrentQuestionnaire()?.run {
                this.interests.clear()
                this.interests.addAll(interests)
            }
        }

        return result
    }

    fun getWellnessResource(): ResourceLiveData<List<Wellness>> = wellnesses
    fun getWellness() = wellnesses.value?.data ?: emptyList()

    fun loadWellness() {
        if (wellnesses.value == null) {
            wellnesses.load(interactor.getWellness())
        }
    }

    fun validateWellness(wellness: Wellness?): Boolean {
        var result = true
        if (wellness == null) {
            result = false
            errors.value = FieldError(FieldType.WELLNESS, R.string.this_field_is_required)
        }

        if (result) {
            getCurrentQuestionnaire()?.run { this.wellness = wellness }
        }

        return result
    }

    fun getProfessionsResource(): ResourceLiveData<List<Profession>> = professions
    /**
     * Same filtering as getRemainingLanguages, applied to the loaded professions.
     */
    fun getRemainingProfessions(professions: List<Profession>) =
        this.professions.value?.data?.filter { !professions.contains(it) } ?: emptyList()

    fun loadProfessions() {
        if (professions.value == null) {
            professions.load(interactor.getProfessions())
        }
    }

    /**
     * Same null-slot rule as saveLanguages. The chosen professions are stored in the
     * questionnaire's directions list.
     */
    fun saveProfessions(professions: List<Profession?>): Boolean {
        val result = professions.count { it == null } == 0
        if (!result) {
            errors.value =
                FieldError(FieldType.PROFESSION, R.string.this_field_is_required)
        }

        if (result) {
            getCurrentQuestionnaire()?.run {
                this.directions.clear()
                this.directions.addAll(professions.map { it as Profession })
            }
        }

        return result
    }

    /**
     * Does nothing if the questionnaire has not loaded. Otherwise the chain runs in order: save
     * the birth date if one is set, then submit, then reload the current user. A failure at any
     * step stops the steps after it. updating is passed through to the interactor unchanged.
     */
    fun submitQuestionnaire(updating: Boolean = false) {
        val completable: Completable
        val questionnaire = getCurrentQuestionnaire() ?: return
        if (birthDate.value != null) {
            completable = userInteractor.saveBirthDate(birthDate.value!!)
                .andThen(createSubmitCompletable(questionnaire, updating))
        } else {
            completable = createSubmitCompletable(questionnaire, updating)
        }
        // The UI watches the result of the whole chain through getSubmitStatus.
        submitStatus.trackCompletable(completable)
    }

    /**
     * The user reload runs on the io scheduler and is retried once, so up to two attempts.
     * ignoreElements drops the loaded user so the chain stays a Completable.
     */
    private fun createSubmitCompletable(questionnaire: Questionnaire, updating: Boolean) =
        interactor.submitQuestionnaire(questionnaire, updating)
            .andThen(
                userInteractor.loadCurrentUser().retry(1).subscribeOn(Schedulers.io())
                    .ignoreElements()
            )

    /**
     * messageRes is an Android string resource id, such as R.string.this_field_is_required, for
     * the UI to resolve.
     */
    class FieldError(val type: FieldType, val messageRes: Int)

    /**
     * STATE and CITY also carry the prerequisite errors from validateCountry and validateState,
     * not only missing-value errors.
     */
    enum class FieldType {
        GENDER, MARRIAGE, DATE_OF_BIRTH, COUNTRY, STATE, CITY, EDUCATION, LANGUAGE, INTERESTS, WELLNESS, PROFESSION
    }
}
