package com.norteno.bannersapp.ui.signin_problems

import androidx.databinding.k

/**
 * Text starts as an empty string, and error is built with no initial value.
 */
class FieldState(
        val text: k<String> = k(""),
        val error: k<Int> = k())
