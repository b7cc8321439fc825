package com.norteno.bannersapp.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norteno.bannersapp.R
import com.norteno.bannersapp.widgets.CenteredToolbar

/**
 * A simple [Fragment] subclass.
 * Use the [FollowUsFragment.newInstance] factory method
 */
class FollowUsFragment : AbstractHomeFragment() {

    companion object {
        fun newInstance() = FollowUsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_follow_us, container, false)
        // The navigation button opens or closes the drawer and hides the keyboard through the host.
        root.findViewById<CenteredToolbar>(R.id.toolbar).setNavigationOnClickListener { onNavigationClicked() }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
