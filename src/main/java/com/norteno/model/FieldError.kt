/*
 * Pairs a field name with the error message reported for it.
 */
package com.norteno.model

data class FieldError(val field: String, val message: String)
