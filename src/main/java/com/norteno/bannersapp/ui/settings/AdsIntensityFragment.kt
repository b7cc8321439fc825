/*
 * Shows the ad intensities as a single-choice list with the saved choice marked. A new pick is
 * written straight to AppPreferences. The stored value is the item's position in
 * AdIntensity.getAdIntensities(), not the intensity object.
 */
package com.norteno.bannersapp.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.AdIntensity
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.widgets.CenteredToolbar
import com.norteno.bannersapp.widgets.SettingsChooserView

/**
 * A simple [Fragment] subclass.
 * Use the [AdsIntensityFragment.newInstance] factory method
 */
class AdsIntensityFragment : AbstractHomeFragment() {

    companion object {
        fun newInstance() = AdsIntensityFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_ads_intensity, container, false)
        // The toolbar's navigation button opens or closes the drawer and hides the keyboard through the
        // host.
        root.findViewById<CenteredToolbar>(R.id.toolbar).setNavigationOnClickListener { onNavigationClicked() }

        root.findViewById<SettingsChooserView>(R.id.intensityView).run {
            // The cast to Int holds because buildIntensityItems stores each item's list index as
            // its value.
            setItems(buildIntensityItems()) { item ->
                AppPreferences.setAdsIntensity(item.getValue() as Int)
            }
        }
        return root
    }

    /**
     * An item is selected when its index equals the saved value. For example, a saved value of 2
     * checks the third intensity.
     */
    private fun buildIntensityItems(): ArrayList<SettingsChooserView.Item> {
        val currentValue = AppPreferences.getAdsIntensity()
        return ArrayList<SettingsChooserView.Item>().apply {
            // A null context, as when the fragment is detached, returns an empty list. The context
            // is the receiver that getIntensityLabel needs for its label text.
            context?.run {
                AdIntensity.getAdIntensities().forEachIndexed { index, it ->
                    add(SettingsChooserView.Item(AdIntensity.getIntensityLabel(this, it), index, currentValue == index))
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
