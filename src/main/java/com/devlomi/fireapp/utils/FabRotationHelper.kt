/*
 * Builds a 300 ms full turn around the view's centre that calls the listener once, at the half-way
 * point, so the FAB icon changes while it spins.
 */
package com.devlomi.fireapp.utils

import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.Transformation

class FabRotationHelper(private val listener: FabRotationListener) {
    interface FabRotationListener {
        fun setFabIcon(resourceId: Int)
    }

    /** A turn of the FAB that swaps its icon half way. */
    fun createRotation(iconRes: Int): Animation =
        object : RotateAnimation(0f, 360f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f) {
            // applyTransformation runs on every frame; this flag lets the listener be called only
            // on the first frame at or past 0.5.
            private var swapped = false

            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                super.applyTransformation(interpolatedTime, t)
                if (interpolatedTime >= 0.5f && !swapped) {
                    swapped = true
                    listener.setFabIcon(iconRes)
                }
            }
        }.apply { duration = 300 }
}
