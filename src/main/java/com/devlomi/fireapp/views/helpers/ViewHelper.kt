/*
 * Declares one method, close(), for implementing classes to supply.
 */
package com.devlomi.fireapp.views.helpers

interface ViewHelper {
    fun close()
}
