/*
 * Pages call this on their host activity to adjust its FAB.
 */
package com.devlomi.fireapp.interfaces

interface FabHost {
    fun updateFabMargin(haveSelections: Boolean)

    fun setFabIcon(resourceId: Int)

    fun onStatusCameraRequested()
}
