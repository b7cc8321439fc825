/*
 * Lets the user pick a country, a state and a city in cascade, using a view model shared with the
 * hosting activity. Choosing a level records it in a field, shows its title, clears every level
 * below it and starts loading the options for the next level. The state and city pickers open only
 * after the view model accepts the level above. Countries load as soon as the view is set up. The
 * three option lists are read from the view model when a picker opens; their resources are
 * observed only to report errors and loading to the activity.
 */
package com.norteno.bannersapp.ui.personal_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.City
import com.norteno.bannersapp.data.models.Country
import com.norteno.bannersapp.data.models.State
import com.norteno.bannersapp.ui.picker.SimplePickerDialog
import com.norteno.bannersapp.ui.questionnaire.QuestionnaireViewModel
import com.norteno.bannersapp.widgets.InputLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class LocationInfoFragment : ChangeInfoActivity.InfoItemFragment() {

    private val viewModel by viewModel<QuestionnaireViewModel>(from = { requireActivity() })
    /**
     * These three fields, not the text shown in the inputs, are what isValid checks.
     */
    private var selectedCountry: Country? = null
    private var selectedState: State? = null
    private var selectedCity: City? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_info_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<InputLayout>(R.id.layoutCountry).setOnDrawableRightClickListener {
            showCountryPicker(viewModel.getCountries())
        }

        view.findViewById<InputLayout>(R.id.layoutState).setOnDrawableRightClickListener {
            // The state picker opens only after validateCountry accepts the current country, so
            // states are never offered before a country is chosen.
            if (viewModel.validateCountry(selectedCountry)) {
                showStatePicker(viewModel.getStates())
            }
        }

        view.findViewById<InputLayout>(R.id.layoutCity).setOnDrawableRightClickListener {
            // The city picker is gated the same way, on the chosen state.
            if (viewModel.validateState(selectedState)) {
                showCityPicker(viewModel.getCities())
            }
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        // Each error goes to the input for its field type; errors for other field types are
        // ignored here.
        viewModel.getErrors().observe(this, Observer {
            when (it?.type) {
                QuestionnaireViewModel.FieldType.COUNTRY -> requireView().findViewById<InputLayout>(R.id.layoutCountry)
                    .setErrorResource(it.messageRes)
                QuestionnaireViewModel.FieldType.STATE -> requireView().findViewById<InputLayout>(R.id.layoutState)
                    .setErrorResource(it.messageRes)
                QuestionnaireViewModel.FieldType.CITY -> requireView().findViewById<InputLayout>(R.id.layoutCity)
                    .setErrorResource(it.messageRes)
            }
        })

        // fill in location data
        viewModel.getCurrentQuestionnaire()?.let {
            // The order matters: setCountry clears state and city, and setState clears city, so
            // calling them in the reverse order would wipe the saved values.
            setCountry(it.country)
            setState(it.state)
            setCity(it.city)
        }

        viewModel.loadCountries()
        // Only errors and loading are observed; the loaded country list is read later through
        // getCountries when the picker opens.
        viewModel.getCountriesResource().observe(this, onError = {
            showErrorsInActivity(it)
        }, onLoading = {
            setLoadingInActivity(it)
        })

        // These resources fill when setCountry or setState trigger loading; this fragment reads
        // the results through getStates and getCities.
        viewModel.getStatesResource().observe(this, onError = {
            showErrorsInActivity(it)
        }, onLoading = {
            setLoadingInActivity(it)
        })

        viewModel.getCitiesResource().observe(this, onError = {
            showErrorsInActivity(it)
        }, onLoading = {
            setLoadingInActivity(it)
        })
    }

    private fun showCountryPicker(items: List<Country>) {
        fragmentManager?.let {
            SimplePickerDialog.Builder<Country>(it)
                .setTitle(getString(R.string.choose_your_country))
                .setItems(items)
                .setListener(this::setCountry)
                .show()
        }
    }

    /**
     * For example, choosing a new country while a state and city are set clears both and loads
     * that country's states; passing null clears all three levels.
     */
    private fun setCountry(country: Country?) {
        this.selectedCountry = country
        requireView().findViewById<InputLayout>(R.id.layoutCountry).setText(country?.title)
        setState(null)
        setCity(null)

        // No state load is started for a null country.
        country?.let { viewModel.loadStates(it) }
    }

    private fun showStatePicker(items: List<State>) {
        fragmentManager?.let {
            SimplePickerDialog.Builder<State>(it)
                .setTitle(getString(R.string.choose_your_state))
                .setItems(items)
                .setListener(this::setState)
                .show()
        }
    }

    private fun setState(state: State?) {
        this.selectedState = state
        requireView().findViewById<InputLayout>(R.id.layoutState).setText(state?.title)
        // A new state always invalidates the chosen city.
        setCity(null)

        // No city load is started for a null state.
        state?.let { viewModel.loadCities(it) }
    }

    private fun showCityPicker(items: List<City>) {
        fragmentManager?.let {
            SimplePickerDialog.Builder<City>(it)
                .setTitle(getString(R.string.choose_your_city))
                .setItems(items)
                .setListener(this::setCity)
                .show()
        }
    }

    private fun setCity(city: City?) {
        this.selectedCity = city
        requireView().findViewById<InputLayout>(R.id.layoutCity).setText(city?.title)
    }

    override fun isValid(): Boolean {
        // The view model judges whether all three selections together form a valid location.
        return viewModel.validateLocation(selectedCountry, selectedState, selectedCity)
    }

    companion object Factory {
        fun newInstance(): LocationInfoFragment {
            return LocationInfoFragment()
        }
    }
}
