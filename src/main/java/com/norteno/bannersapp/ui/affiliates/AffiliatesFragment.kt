/*
 * Screen that asks the view model for an affiliate tree and shows it through AffiliatesAdapter.
 * The loaded root is not a row itself: its children become the top-level rows, and its parent, if
 * any, appears in a dismissible header. onViewCreated wires the clicks and creates the adapter
 * before it starts observing, because results go straight into that adapter. An empty child list
 * fades in the empty state, while a non-empty one shows the content and the floating button.
 */
package com.norteno.bannersapp.ui.affiliates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.data.models.Affiliate
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.invite.InviteFriendsFragment
import com.norteno.bannersapp.ui.settings.AbstractHomeFragment
import com.norteno.bannersapp.widgets.AffiliatesParentView
import com.norteno.bannersapp.widgets.ButtonView
import com.norteno.bannersapp.widgets.CenteredToolbar
import com.norteno.bannersapp.widgets.EmptyStateView
import org.koin.androidx.viewmodel.ext.android.viewModel

class AffiliatesFragment : AbstractHomeFragment() {

    private val viewModel: AffiliatesViewModel by viewModel()

    private lateinit var adapter: AffiliatesAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_affiliates, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CenteredToolbar>(R.id.toolbar).setNavigationOnClickListener {
            onNavigationClicked()
        }
        view.findViewById<AffiliatesParentView>(R.id.parentView)
            .findViewById<AppCompatImageView>(R.id.btnCloseParent)
            .setOnClickListener {
                view.findViewById<AffiliatesParentView>(R.id.parentView).hide()
                // Persisting the dismissal makes showParent skip the header on later loads.
                AppPreferences.setStructureParentHide()
            }

        // Must exist before observeViewModel runs, since showAffiliate calls into it.
        adapter = AffiliatesAdapter()

        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view.findViewById<EmptyStateView>(R.id.emptyState)
            .findViewById<ButtonView>(R.id.buttonView)
            .setOnButtonClickListener { showInviteFriends() }
        view.findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { showInviteFriends() }

        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.loadAffiliates()
        // The three callbacks handle a loaded tree, an error and loading-state changes, tied to
        // this fragment's lifecycle.
        viewModel.affiliates.observe(this, { showAffiliate(it) }, onError = { showErrors(it) }) { setLoading(it) }
    }

    private fun showAffiliate(affiliate: Affiliate) {
        affiliate.parent?.let { showParent(it) }
        // Only the root's children become rows; deeper levels appear when a row is expanded.
        adapter.setAffiliates(affiliate.children)
        if (affiliate.children.isEmpty()) {
            view!!.findViewById<EmptyStateView>(R.id.emptyState).fadeIn()
        } else {
            view!!.findViewById<LinearLayout>(R.id.layoutContent).show()
            view!!.findViewById<FloatingActionButton>(R.id.fab).show()
        }
    }

    private fun showParent(affiliate: Affiliate) {
        // Shown only when the parent has a username and the header was not dismissed before.
        if (affiliate.username.isNotEmpty() && !AppPreferences.isStructureParentHide()) {
            view!!.findViewById<AffiliatesParentView>(R.id.parentView).setParent(affiliate.username)
            view!!.findViewById<AffiliatesParentView>(R.id.parentView).show()
        }
    }


    private fun showInviteFriends() {
        // Both the empty-state button and the floating button lead here.
        switchFragment(InviteFriendsFragment.newInstance(), true)
    }

    companion object {

        fun newInstance(): AffiliatesFragment =
            AffiliatesFragment()

    }

}
