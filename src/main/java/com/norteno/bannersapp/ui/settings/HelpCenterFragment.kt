/*
 * A help menu screen. Its toolbar toggles the drawer, and its three rows open a web page, push the
 * FAQ screen, or start a support email. The listeners are attached in onViewCreated, after the
 * layout has been inflated.
 */
package com.norteno.bannersapp.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.EmailIntents
import com.norteno.bannersapp.banner.UrlLauncher
import com.norteno.bannersapp.ui.faq.FaqFragment
import com.norteno.bannersapp.widgets.CenteredToolbar
import com.norteno.bannersapp.widgets.InfoItemView

/**
 * A simple [Fragment] subclass.
 * Use the [HelpCenterFragment.newInstance] factory method
 */
class HelpCenterFragment : AbstractHomeFragment() {

    companion object {
        fun newInstance() = HelpCenterFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_help_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView cannot throw here, because onCreateView has just returned a non-null view.
        requireView().findViewById<CenteredToolbar>(R.id.toolbar).setNavigationOnClickListener { onNavigationClicked() }
        requireView().findViewById<InfoItemView>(R.id.itemHotItWorks).setOnClickListener {
            // activity?.run skips the launch if the fragment has no activity at click time.
            activity?.run { UrlLauncher.openUrl(this, "https://product-site.example/") }
        }

        // The FAQ screen is pushed onto the existing stack.
        requireView().findViewById<InfoItemView>(R.id.itemFAQ).setOnClickListener {
            // Passes resetStack = false explicitly, the same as the default.
            switchFragment(FaqFragment.newInstance(), false)
        }

        requireView().findViewById<InfoItemView>(R.id.itemSupport).setOnClickListener {
            // Like the link row, this does nothing when no activity is attached.
            activity?.run { EmailIntents.sendSupportEmail(this) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
