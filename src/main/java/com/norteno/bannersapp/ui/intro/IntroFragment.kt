/*
 * Shows one intro page: the image for the index passed to newInstance. The index is kept in the
 * fragment arguments and read back when the view is created.
 */
package com.norteno.bannersapp.ui.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.norteno.bannersapp.R

class IntroFragment : Fragment() {

    companion object {
        private const val KEY_INDEX = "KEY_INDEX"

        /**
         * The index goes in the arguments Bundle rather than a field, so it survives when the
         * framework recreates the fragment.
         */
        fun newInstance(index: Int): IntroFragment {
            val fragment = IntroFragment()
            val args = Bundle()
            args.putInt(KEY_INDEX, index)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_intro_item, container, false).apply {
            findViewById<AppCompatImageView>(R.id.imageView).setImageResource(getImageResId())
        }
    }

    private fun getImageResId(): Int {
        // Indices 1 to 4 pick images 2 to 5, for example index 3 gives ic_intro_4. Index 0 and any
        // other value fall back to the first image.
        return when (getIndex()) {
            1 -> R.drawable.ic_intro_2
            2 -> R.drawable.ic_intro_3
            3 -> R.drawable.ic_intro_4
            4 -> R.drawable.ic_intro_5
            else -> R.drawable.ic_intro_1
        }
    }

    private fun getIndex(): Int {
        // This is 0 when there are no arguments; Bundle.getInt also returns 0 for a missing key.
        return arguments?.getInt(KEY_INDEX) ?: 0
    }
}
