/*
 * Formats amounts held as integer minor units into fixed-decimal strings, optionally inside a
 * per-currency string resource, and converts FND amounts to FTO minor units at a stored rate.
 */
package com.norteno.bannersapp.banner

import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.AppPreferences
import java.util.Locale

object AmountFormatter {
    fun format(amount: Long?, currency: Currency): String {
        // Null counts as 0; e.g. FND 12345 prints 123.45.
        val result = (amount?.toDouble() ?: 0.0).div(currency.multiplier)
        return String.format(Locale.ENGLISH, "%." + (currency.decimals) + "f", result)
    }

    fun formatWithPattern(amount: Long?, currency: Currency): String {
        val regexp = when (currency) {
            Currency.FND -> R.string.amount_regexp
            Currency.FTO -> R.string.amount_fto_regexp
        }
        return BannersApplication.getFormattedString(regexp, format(amount, currency))
    }

    fun convertFndToFto(fndAmount: Long): Long {
        // E.g. FND 250 is 2.50; at rate 0.5 that is 1.25, moved eight places to 125000000 FTO
        // units. Any exception returns 0.
        return try {
            val fndAmountFloat = fndAmount.toDouble().div(Currency.FND.multiplier)
            val ftoFndMultiplier = AppPreferences.getFtoRate().toDouble()
            (fndAmountFloat.toBigDecimal() * ftoFndMultiplier.toBigDecimal()).movePointRight(Currency.FTO.decimals).toLong()
        } catch (e: Exception) {
            0L
        }
    }

    enum class Currency(val multiplier: Double, val decimals: Int) {
        FND(100.0, 2), FTO(Math.pow(10.0, 8.0), 8)
    }
}
