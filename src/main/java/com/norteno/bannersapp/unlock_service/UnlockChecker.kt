package com.norteno.bannersapp.unlock_service

import com.norteno.bannersapp.banner.AdIntensity
import com.norteno.bannersapp.data.AppPreferences

class UnlockChecker {
  fun checkUnlock(): Boolean {
    AppPreferences.incrementUnlockCount()

    // The stored index must lie within getAdIntensities(), or this throws.
    val intensity = AdIntensity
        .getAdIntensities()[AppPreferences.getAdsIntensity()]
    val slot = AppPreferences.getUnlockCount()

    return matchesSlot(intensity, slot)
  }

  // Spreads `intensity` slots evenly over ten and checks whether `slot` is one of them
  private fun matchesSlot(
      intensity: Int,
      slot: Int
  ): Boolean {
    if (intensity == 10) return true

    val slots = mutableListOf<Int>()
    // Example: intensity 4 gives step 2.5 and slots 2, 5, 7, 10. Intensity 0 gives no slots and
    // never a match. Whole-number arithmetic, so intensity 7 gives seven slots.
    for (k in 1..intensity) {
      slots += k * 10 / intensity
    }

    return slot in slots
  }

}
