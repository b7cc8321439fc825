/*
 * Builds a referral deep link from a user's username. It also extracts the code back from an
 * incoming intent by removing the link prefix from the intent's data URI.
 */
package com.norteno.bannersapp.ui.invite

import android.content.Intent
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.db.entity.UserEntity

object ReferralLinks {

    fun buildReferralLink(user: UserEntity): String {
        return BannersApplication.getFormattedString(R.string.referral_deep_link_regex, user.username)
    }

    fun parseReferralCode(intent: Intent): String? {
        return try {
            // An intent without data throws on !!, and the catch turns that into null.
            intent.data!!
                .toString()
                .replace(BannersApplication.getFormattedString(R.string.referral_deep_link_start), "")
        } catch (e: Exception) {
            null
        }
    }
}
