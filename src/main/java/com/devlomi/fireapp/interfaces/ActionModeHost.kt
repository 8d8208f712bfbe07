/*
 * Lets a page ask its host activity to start an action mode.
 */
package com.devlomi.fireapp.interfaces

import android.view.ActionMode

interface ActionModeHost {
    fun beginActionMode(callback: ActionMode.Callback)
}
