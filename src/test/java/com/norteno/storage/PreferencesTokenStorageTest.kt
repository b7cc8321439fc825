package com.norteno.storage

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesTokenStorageTest {

    @Test
    fun tokensAreKeptUntilCleared() {
        PreferencesTokenStorage.init(RuntimeEnvironment.getApplication())
        val storage = PreferencesTokenStorage()
        storage.saveAccessToken("a"); storage.saveRefreshToken("r"); storage.saveXToken("x")
        assertEquals(listOf("a", "r", "x"), listOf(storage.getAccessToken(), storage.getRefreshToken(), storage.getXToken()))
        storage.clearTokens()
        assertNull(storage.getAccessToken())
        assertNull(storage.getXToken())
    }
}
