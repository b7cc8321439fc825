/*
 * Formats a Date by pattern in the default locale, with a new formatter on each call.
 */
package com.norteno.bannersapp.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.formatDate(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(this.time)
