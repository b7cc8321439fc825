/*
 * Translates integer gender codes 1, 2 and 3 into localized labels and drawable icons, and
 * combines the two into the three picker values a HorizontalPickView shows. Any other code,
 * including null, gets the label "-" from getGenderLabel and the resource id 0 from
 * getGenderIconRes.
 */
package com.norteno.bannersapp.ui.questionnaire

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.GenderEntity
import com.norteno.bannersapp.widgets.HorizontalPickView

object GenderHelper {

    fun getGenderLabel(context: Context, gender: Int?): String {
        return when (gender) {
            1 -> {
                context.getString(R.string.gender_male)
            }
            2 -> {
                context.getString(R.string.gender_female)
            }
            3 -> {
                context.getString(R.string.gender_undefined)
            }
            else -> {
                "-"
            }
        }
    }

    /**
     * The values always come in the order 1, 2, 3, so the picker lists the options the same way on
     * every call.
     */
    fun getGenderItems(context: Context): List<HorizontalPickView.Value<GenderEntity>> {
        return mutableListOf(
            createGenderItem(1, context),
            createGenderItem(2, context),
            createGenderItem(3, context)
        )
    }

    @DrawableRes
    fun getGenderIconRes(gender: Int): Int {
        return when (gender) {
            1 -> R.drawable.ic_gender_male_vector
            2 -> R.drawable.ic_gender_female_vector
            3 -> R.drawable.ic_gender_undefined
            else -> 0
        }
    }

    /**
     * Pairs a GenderEntity, whose id is the raw code, with its label and icon; only codes 1 to 3
     * are passed in here, so the icon id looked up is never 0.
     */
    private fun createGenderItem(
        gender: Int,
        context: Context
    ): HorizontalPickView.Value<GenderEntity> {
        return HorizontalPickView.Value(
            GenderEntity(
                id = gender,
                getGenderLabel(context, gender)
            ),
            icon = ContextCompat.getDrawable(context, getGenderIconRes(gender))
        )
    }

}
