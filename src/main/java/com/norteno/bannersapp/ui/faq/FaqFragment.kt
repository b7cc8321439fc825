/*
 * Hosts the FAQ screen. The toolbar's navigation button goes back through the home fragment's
 * `handleBackPress`. The list gets the FAQ adapter, the `watchAdapter` extension and the FAQ
 * divider.
 */
package com.norteno.bannersapp.ui.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.watchAdapter
import com.norteno.bannersapp.ui.settings.AbstractHomeFragment
import com.norteno.bannersapp.widgets.CenteredToolbar

class FaqFragment : AbstractHomeFragment() {

    companion object {
        fun newInstance(): FaqFragment {
            return FaqFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_faq, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `requireView()` is valid here because `onCreateView` has already returned the inflated
        // layout.
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)
            .setNavigationOnClickListener { handleBackPress() }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            // A new adapter is built each time the view is created. Expanded answers therefore
            // start collapsed again after the view is recreated.
            adapter = FaqAdapter(context)
            // Called after the adapter is set, so the extension works on this list with its
            // adapter already attached.
            watchAdapter()
            addItemDecoration(FaqDivider(context))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
