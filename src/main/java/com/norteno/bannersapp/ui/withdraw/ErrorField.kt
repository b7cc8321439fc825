/*
 * Names the withdrawal form input a validation error belongs to.
 */
package com.norteno.bannersapp.ui.withdraw

enum class ErrorField { WALLET, AMOUNT }
