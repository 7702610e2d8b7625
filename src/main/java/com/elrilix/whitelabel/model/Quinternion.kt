package com.elrilix.whitelabel.model

/**
 * A five-value tuple, like Triple.
 */
data class Quinternion<out A, out B, out C, out D, out E>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E
)
