/*
 * Maps server error keys to the index of the first registration step that has a problem; keys of
 * step 0 win over keys of step 1.
 */
package com.norteno.bannersapp.ui.registration

class RegistrationStepChecker {

    private val keysStep1: Array<String> by lazy {
        arrayOf("login", "password", "email")
    }
    private val keysStep2: Array<String> by lazy {
        arrayOf("firstName", "lastName", "dateOfBirth", "sponsorLogin")
    }

    /**
     * Example: keys "email" and "lastName" give 0, "sponsorLogin" alone gives 1, and an empty map
     * gives null.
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
