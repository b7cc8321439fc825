/*
 * Collects a country, state and city for a questionnaire step through three cascading picker
 * dialogs, backed by a view model shared with the hosting activity. Picking a level clears the
 * levels below it and asks the view model to load the next list. Loading, error and per-field
 * validation results come back through observed view-model streams. Saved answers are restored
 * before the country list loads, and the step counts as valid when the view model accepts the
 * three current selections.
 */
package com.norteno.bannersapp.ui.questionnaire

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.City
import com.norteno.bannersapp.data.models.Country
import com.norteno.bannersapp.data.models.State
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.picker.SimplePickerDialog
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel.FieldType
import com.norteno.bannersapp.widgets.InputLayout
import kotlinx.android.synthetic.main.fragment_questionnaire_step2.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class QuestionnaireStep2Fragment : QuestionnaireActivity.QuestionnaireStepFragment() {

    // Shared with the hosting activity
    private val viewModel: QuestionnaireViewModel by sharedViewModel()

    /**
     * These fields hold the user's current choices; the picker guards and isValid pass them to the
     * view model for checking.
     */
    private var selectedCountry: Country? = null
    private var selectedState: State? = null
    private var selectedCity: City? = null

    companion object {
        fun createInstance() = QuestionnaireStep2Fragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_questionnaire_step2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutCountry.setOnDrawableRightClickListener { showCountryPicker(viewModel.getCountries()) }
        // The state picker opens only when validateCountry accepts the current country, and the
        // city picker likewise needs an accepted state; otherwise nothing opens.
        layoutState.setOnDrawableRightClickListener {
            if (viewModel.validateCountry(selectedCountry))
                showStatePicker(viewModel.getStates())
        }
        layoutCity.setOnDrawableRightClickListener {
            if (viewModel.validateState(selectedState))
                showCityPicker(viewModel.getCities())
        }
        bindViewModel()
    }

    private fun bindViewModel() {
        // Errors go to the input matching their field type, and any other field type is ignored
        // here.
        viewModel.getErrors().observe(this, Observer {
            if (it != null) {
                when (it.type) {
                    FieldType.COUNTRY -> layoutCountry.setErrorResource(it.messageRes)
                    FieldType.STATE -> layoutState.setErrorResource(it.messageRes)
                    FieldType.CITY -> layoutCity.setErrorResource(it.messageRes)
                    else -> {}
                }
            }
        })
        // Restoring calls the setters in cascade order, country then state then city, because each
        // setter clears the levels below it; in another order the restored state or city would be
        // wiped.
        viewModel.getCurrentQuestionnaire()?.let {
            setCountry(it.country)
            setState(it.state)
            setCity(it.city)
        }

        // Only a successful countries result reveals the content view, while state and city
        // results just drive error and loading display.
        viewModel.loadCountries()
        viewModel.getCountriesResource().observe(this, { _ ->
            content.show()
        }, {
            showErrors(it)
        }, {
            setLoadingState(it)
        })
        viewModel.getStatesResource().observe(this, onError = {
            showErrors(it)
        }, onLoading = {
            setLoadingState(it)
        })
        viewModel.getCitiesResource().observe(this, onError = {
            showErrors(it)
        }, onLoading = {
            setLoadingState(it)
        })
    }

    private fun showCountryPicker(countries: List<Country>) {
        // When fragmentManager is null, no dialog is shown.
        fragmentManager?.let {
            SimplePickerDialog.Builder<Country>(it)
                .setTitle(getString(R.string.choose_your_country))
                .setItems(countries)
                .setListener { setCountry(it) }
                .show()
        }
    }

    private fun showStatePicker(states: List<State>) {
        fragmentManager?.let {
            SimplePickerDialog.Builder<State>(it)
                .setTitle(getString(R.string.choose_your_state))
                .setItems(states)
                .setListener { setState(it) }
                .show()
        }
    }

    private fun showCityPicker(cities: List<City>) {
        fragmentManager?.let {
            SimplePickerDialog.Builder<City>(it)
                .setTitle(getString(R.string.choose_your_city))
                .setItems(cities)
                .setListener { setCity(it) }
                .show()
        }
    }

    /**
     * Choosing a new country after a city was picked leaves both state and city blank, and states
     * are requested only when the country is non-null.
     */
    private fun setCountry(country: Country?) {
        selectedCountry = country
        layoutCountry.setText(country?.title)
        setState(null)
        setCity(null)
        country?.let {
            viewModel.loadStates(it)
        }
    }

    /**
     * Mirrors setCountry one level down: it clears the city and loads cities only for a non-null
     * state.
     */
    private fun setState(state: State?) {
        selectedState = state
        layoutState.setText(state?.title)
        setCity(null)
        state?.let {
            viewModel.loadCities(it)
        }
    }

    private fun setCity(city: City?) {
        selectedCity = city
        layoutCity.setText(city?.title)
    }

    /**
     * Checks all three current selections together, so a missing level fails the step.
     */
    override fun isValid(): Boolean = viewModel.validateLocation(selectedCountry, selectedState, selectedCity)
}
