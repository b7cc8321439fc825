/*
 * Checks the text-field input filters and the amount formatter. The edit helper feeds typed text
 * through InputFilter.filter exactly as a text field would and then applies the result, so every
 * assertion compares the text the field would end up with. A filter that rejects input returns an
 * empty result, which leaves the field unchanged. The amount cases show how each currency turns
 * integer minor units into a fixed number of decimals.
 */
package com.norteno.bannersapp.filters

import android.text.SpannableStringBuilder
import com.norteno.bannersapp.banner.AmountFormatter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputFiltersTest {

    /** The field's text after typing [typed] over [dest] from [start] to [end], as the filter lets it through. */
    private fun edit(filter: android.text.InputFilter, dest: String, typed: String, start: Int = dest.length, end: Int = start): String {
        // InputFilter.filter returns null to accept the input unchanged, so null falls back to the
        // typed text, which then replaces dest between start and end.
        val result = filter.filter(typed, 0, typed.length, SpannableStringBuilder(dest), start, end) ?: typed
        return StringBuilder(dest).replace(start, end, result.toString()).toString()
    }

    @Test
    fun numericFilterKeepsAtMostTwoDecimalsWhereverTheEditLands() {
        val filter = NumericInputFilter()
        assertEquals("12.34", edit(filter, "12.3", "4"))
        // A third decimal would give 12.345, so the whole keystroke is dropped.
        assertEquals("12.34", edit(filter, "12.34", "5"))
        // The inserted text is judged as a whole: ".x" holds a bad character, so even the dot is
        // dropped.
        assertEquals("12", edit(filter, "12", ".x"))
        // Replacing a selection or typing mid-text is judged on the text it produces.
        assertEquals("5", edit(filter, "12.34", "5", 0, 5))
        // Typing 9 at index 0 gives 912.34, which still has two decimals, so it is accepted.
        assertEquals("912.34", edit(filter, "12.34", "9", 0))
        // Typing 7 at index 3 would give 12.734, which has three decimals, so it is rejected.
        assertEquals("12.34", edit(filter, "12.34", "7", 3))
    }

    @Test
    fun patternFiltersAcceptOnlyTheirCharacters() {
        val wallet = PatternInputFilter(PatternInputFilter.FilterType.WALLER_NUMBER)
        assertEquals("ab12", edit(wallet, "ab", "12"))
        // A single bad character, the hyphen, rejects the whole insertion, not just itself.
        assertEquals("ab", edit(wallet, "ab", "1-2"))
        val name = PatternInputFilter(PatternInputFilter.FilterType.FIRST_OR_LAST_NAME)
        assertEquals("Zoë O'Neil-Ruiz", edit(name, "Zoë", " O'Neil-Ruiz"))
        assertEquals("Zoë", edit(name, "Zoë", "7"))
        val username = PatternInputFilter(PatternInputFilter.FilterType.USERNAME)
        assertEquals("j.doe_1@x", edit(username, "j", ".doe_1@x"))
        assertEquals("j", edit(username, "j", " d"))
    }

    @Test
    fun amountsFormatInTheirCurrencyDecimals() {
        // FND uses two decimals (1999 becomes 19.99) and turns null into 0.00; FTO uses eight
        // decimals (250 becomes 0.00000250).
        assertEquals("19.99", AmountFormatter.format(1999, AmountFormatter.Currency.FND))
        assertEquals("0.00", AmountFormatter.format(null, AmountFormatter.Currency.FND))
        assertEquals("0.00000250", AmountFormatter.format(250, AmountFormatter.Currency.FTO))
    }
}
