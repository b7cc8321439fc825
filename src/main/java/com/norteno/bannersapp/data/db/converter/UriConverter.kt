/*
 * Converts a Uri to and from its string form, passing null through unchanged.
 */
package com.norteno.bannersapp.data.db.converter

import android.net.Uri

class UriConverter {
    fun toUri(uriString: String?): Uri? {
        return uriString?.let { Uri.parse(it) }
    }

    fun fromUri(uri: Uri?): String? {
        return uri?.toString()
    }
}
