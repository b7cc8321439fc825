/*
 * Reads the selectable ad intensities from an int array resource and turns one intensity into a
 * display label.
 */
package com.norteno.bannersapp.banner

import android.content.Context
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R

object AdIntensity {
    fun getAdIntensities(): IntArray {
        val context = BannersApplication.getAppContext()
        return context.resources.getIntArray(R.array.ads_intensity)
    }

    /**
     * Exactly 10 gets a fixed label; any other value picks a plural form by its count.
     */
    fun getIntensityLabel(context: Context, intensity: Int) = if (intensity == 10) {
        context.getString(R.string.intensity_always)
    } else {
        context.resources.getQuantityString(R.plurals.intensities_plurals, intensity, intensity)
    }
}
