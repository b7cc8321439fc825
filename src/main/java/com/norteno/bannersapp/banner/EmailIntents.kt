/*
 * Opens a mail app addressed to the support address with a preset subject, both read from string
 * resources.
 */
package com.norteno.bannersapp.banner

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norteno.bannersapp.R

object EmailIntents {
    fun sendSupportEmail(context: Context) {
        val supportEmail = context.getString(R.string.email_support)
        val supportEmailSubject = context.getString(R.string.email_support_subject)
        sendEmail(context, supportEmail, supportEmailSubject)
    }

    private fun sendEmail(
            context: Context,
            email: String,
            emailSubject: String) {
        // ACTION_SENDTO with a mailto URI limits the choice to email apps.
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
        // With no app to handle the intent the call does nothing instead of throwing.
        if (emailIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(emailIntent)
        }
    }
}
