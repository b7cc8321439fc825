/*
 * Holds one text input's bindable text and an optional error string resource.
 */
package com.norteno.bannersapp.ui.signin_problems

import androidx.databinding.ObservableField

class FieldState(
        val text: ObservableField<String> = ObservableField(""),
        val error: ObservableField<Int> = ObservableField())
