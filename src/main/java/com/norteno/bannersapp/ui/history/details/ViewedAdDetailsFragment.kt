/*
 * Shows the details of one viewed ad record. newInstance puts the record's id into the arguments.
 * onCreateView inflates a data-binding layout backed by ViewedAdDetailsViewModel. onViewCreated
 * wires the toolbar and then asks the view model to load the record by that id. The layout reads
 * the view model's derived texts through binding, so the fragment itself only reports errors.
 */
package com.norteno.bannersapp.ui.history.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.ui.settings.AbstractHomeFragment
import com.norteno.bannersapp.widgets.CenteredToolbar
import org.koin.androidx.viewmodel.ext.android.viewModel

class ViewedAdDetailsFragment : AbstractHomeFragment() {

    companion object {

        private const val ADS_STAT_ARGS = "ADS_STAT_ID"

        /**
         * Only the id goes into the arguments Bundle; the full entity is loaded again through the
         * view model from that id.
         */
        fun newInstance(data: AdsStatEntity): ViewedAdDetailsFragment =
            ViewedAdDetailsFragment().apply {
                val args = Bundle()
                args.putString(ADS_STAT_ARGS, data.id)
                arguments = args
            }
    }

    /**
     * A Koin view model scoped to this fragment, so it and its loaded record outlive configuration
     * changes.
     */
    private val viewModel by viewModel<ViewedAdDetailsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val binding = FragmentHistoryViewedAdDetailsBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Without a lifecycle owner, the LiveData fields bound in the layout would never push
        // their updates to the views.
        binding.lifecycleOwner = this
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same toolbar is handed to the base class and given a back action that calls
        // handleBackPress.
        setToolbar(view.findViewById(R.id.toolbar))

        view.findViewById<CenteredToolbar>(R.id.toolbar).setNavigationOnClickListener {
            handleBackPress()
        }

        setupObservers()
    }

    private fun setupObservers() {

        // Runs on every view creation, but loadAd does nothing once a record is present, so
        // recreation does not fetch again.
        viewModel.loadAd(adsStatId)

        // Only failures are handled here; loaded data reaches the screen through the binding's
        // mapped fields.
        viewModel.selectedAd.observe(this, onError = {
            showErrors(it)
        })

    }

    /**
     * Read afresh on each access from the arguments written by newInstance.
     */
    private val adsStatId: String
        get() = arguments?.getString(ADS_STAT_ARGS) ?: ""

}
