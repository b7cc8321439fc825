package com.norteno.bannersapp.data.exceptions

import java.io.IOException

/**
 * A request failed while the device has no network. ErrorMapper shows it with the no-internet
 * text.
 */
class NoInternetException : IOException()
