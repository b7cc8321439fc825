/*
 * Converts marriage status codes, 1 for single and 2 for married, into labels and into the 0/1
 * index of a two-state switch, and back again.
 */
package com.norteno.bannersapp.ui.questionnaire

import android.content.Context
import androidx.annotation.IntRange
import com.norteno.bannersapp.R

object MarriageStatusHelper {

    fun getMarriageLabel(context: Context, marriage: Int?): String {
        return when (marriage) {
            1 -> {
                context.getString(R.string.marriage_status_single)
            }
            2 -> {
                context.getString(R.string.marriage_status_married)
            }
            else -> {
                "-"
            }
        }
    }

    // Index of the two-state switch, -1 when the status is unknown
    fun getMarriageIndex(marriageStatus: Int?): Int {
        return when (marriageStatus) {
            1 -> 0
            2 -> 1
            else -> -1
        }
    }

    /**
     * The inverse of getMarriageIndex: index 0 gives 1, index 1 gives 2, and any other index, such
     * as -1, gives null.
     */
    @MarriageStatus
    fun getMarriageStatusFromIndex(@IntRange(from = 0, to = 1) index: Int): Int? {
        return when (index) {
            0 -> 1
            1 -> 2
            else -> null
        }
    }
}
