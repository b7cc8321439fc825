/*
 * Supplies a Lazy that creates a preferences-backed Storage on first access.
 */
package com.norteno.provider

import com.norteno.storage.PreferencesTokenStorage
import com.norteno.storage.Storage

fun tokenStorage(): Lazy<Storage> {
    return lazy { PreferencesTokenStorage() }
}
