package com.norteno.bannersapp.ui.registration

class RegistrationStepChecker {

    private val step1KeysLazy = lazy {
        arrayOf("login", "password", "email")
    }
    private val step2KeysLazy = lazy {
        arrayOf("firstName", "lastName", "dateOfBirth", "sponsorLogin")
    }

    private val keysStep1: Array<String> by step1KeysLazy
    private val keysStep2: Array<String> by step2KeysLazy

    /**
     * Step 0 wins over step 1 when both have errors, and null means no listed key has an error.
     */
    fun findFirstErrorStep(errors: Map<String, String>): Int? {

        if (keysStep1.count { errors.containsKey(it) } > 0) {
            return 0
        }
        if (keysStep2.count { errors.containsKey(it) } > 0) {
            return 1
        }
        return null
    }
}
