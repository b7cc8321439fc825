// Replaces Robolectric's ShadowViewAnimator, whose own child index leaves ViewSwitcher.getNextView on child 0, so Android's ViewAnimator code runs.
package com.norteno.testing

import android.widget.ViewAnimator
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * Having no methods of its own, it adds nothing over ShadowViewGroup, so ViewAnimator's real child
 * switching runs unchanged.
 */
@Implements(ViewAnimator::class)
class ShadowPlainViewAnimator : ShadowViewGroup()
