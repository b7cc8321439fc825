/*
 * Checks form fields against limits read from integer resources through
 * BannersApplication.getIntegerResource. Most checks are inclusive length ranges, and the email
 * check also requires Android's email pattern. The password check uses a lazily compiled regex,
 * and the confirmation code must parse as an Int and have an exact length. The methods are
 * independent, and the only state the class keeps is the cached password regex and pattern.
 */
package com.norteno.bannersapp.banner

import android.util.Patterns
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import java.util.regex.Pattern

class InputValidator {
    /**
     * The lookaheads require at least passwordMinLength characters and at least one space or ASCII
     * punctuation character. With a minimum of 8, "abcdefg!" matches and "abcdefgh" fails. Being
     * lazy, the resources are read on first use.
     */
    private val passwordRegex by lazy {
        "^(?=.{${BannersApplication.getIntegerResource(R.integer.passwordMinLength)},${BannersApplication.getIntegerResource(R.integer.passwordMaxLength)}})(?=.*[ !\"#\$%&'()*+,\\-./:;<=>?@\\[\\]^_`{|}~]).+\$"
    }

    private val passwordPattern by lazy {
        Pattern.compile(passwordRegex, Pattern.CASE_INSENSITIVE)
    }

    fun isUsernameValid(username: String) =
        username.length >= BannersApplication.getIntegerResource(R.integer.usernameMinLength) &&
                username.length <= BannersApplication.getIntegerResource(R.integer.usernameMaxLength)

    /**
     * With confirm set, only non-emptiness is checked and the pattern is skipped.
     */
    fun isPasswordValid(password: String, confirm: Boolean = false) =
        if (confirm) password.isNotEmpty() else passwordPattern.matcher(password).matches()

    /**
     * Both the pattern and the inclusive length range must hold.
     */
    fun isEmailValid(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches() &&
            email.length >= BannersApplication.getIntegerResource(R.integer.emailMinLength) &&
            email.length <= BannersApplication.getIntegerResource(R.integer.emailMaxLength)

    fun isFirstNameValid(firstName: String) =
        firstName.length >= BannersApplication.getIntegerResource(R.integer.firstNameMinLength) &&
                firstName.length <= BannersApplication.getIntegerResource(R.integer.firstNameMaxLength)

    fun isLastNameValid(lastName: String) =
        lastName.length >= BannersApplication.getIntegerResource(R.integer.lastNameMinLength) &&
                lastName.length <= BannersApplication.getIntegerResource(R.integer.lastNameMaxLength)

    fun isWalletValid(wallet: String) =
        wallet.length >= BannersApplication.getIntegerResource(R.integer.walletMinLength) &&
                wallet.length <= BannersApplication.getIntegerResource(R.integer.walletMaxLength)

    /**
     * Empty text, non-numeric text or a value outside Int range makes parseInt throw, and the
     * catch turns that into false. Otherwise the length must equal codeMaxLength exactly.
     */
    fun isConfirmCodeValid(confirmCode: String) = try {
        Integer.parseInt(confirmCode) // ensure it's numeric
        confirmCode.length == BannersApplication.getIntegerResource(R.integer.codeMaxLength)
    } catch (e: Exception) {
        false
    }
}
