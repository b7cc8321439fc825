package com.norteno.bannersapp.ui.questionnaire

import androidx.annotation.IntDef

/**
 * Marital status code as MarriageStatusHelper maps it: 1 single, 2 married.
 */
@IntDef(1, 2)
@Retention(AnnotationRetention.SOURCE)
annotation class MarriageStatus
