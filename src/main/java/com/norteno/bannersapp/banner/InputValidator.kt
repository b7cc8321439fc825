package com.norteno.bannersapp.banner

import android.util.Patterns
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import java.util.regex.Pattern

class InputValidator {
    /**
     * Built on first use: any password of min to max length, inclusive, with at least one ASCII
     * punctuation character or a space.
     */
    private val passwordRegex by lazy {
        "^(?=.{${BannersApplication.getInt(R.integer.passwordMinLength)},${BannersApplication.getInt(R.integer.passwordMaxLength)}})(?=.*[ !\"#\$%&'()*+,\\-./:;<=>?@\\[\\]^_`{|}~]).+\$"
    }

    private val passwordPattern by lazy {
        Pattern.compile(passwordRegex, Pattern.CASE_INSENSITIVE)
    }

    fun isUsernameValid(username: String) =
        username.length >= BannersApplication.getInt(R.integer.usernameMinLength) &&
                username.length <= BannersApplication.getInt(R.integer.usernameMaxLength)

    /**
     * With confirm set, only non-empty is checked and the pattern is skipped.
     */
    fun isPasswordValid(password: String, confirm: Boolean = false) =
        if (confirm) password.isNotEmpty() else passwordPattern.matcher(password).matches()

    fun isEmailValid(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches() &&
            email.length >= BannersApplication.getInt(R.integer.emailMinLength) &&
            email.length <= BannersApplication.getInt(R.integer.emailMaxLength)

    fun isFirstNameValid(firstName: String) =
        firstName.length >= BannersApplication.getInt(R.integer.firstNameMinLength) &&
                firstName.length <= BannersApplication.getInt(R.integer.firstNameMaxLength)

    fun isLastNameValid(lastName: String) =
        lastName.length >= BannersApplication.getInt(R.integer.lastNameMinLength) &&
                lastName.length <= BannersApplication.getInt(R.integer.lastNameMaxLength)

    fun isWalletValid(wallet: String) =
        wallet.length >= BannersApplication.getInt(R.integer.walletMinLength) &&
                wallet.length <= BannersApplication.getInt(R.integer.walletMaxLength)

    /**
     * parseInt rejects non-numeric text and values beyond Int range, so both return false; the
     * length must equal codeMaxLength exactly.
     */
    fun isConfirmCodeValid(confirmCode: String) = try {
        Integer.parseInt(confirmCode) // ensure it's numeric
        confirmCode.length == BannersApplication.getInt(R.integer.codeMaxLength)
    } catch (e: Exception) {
        false
    }
}
