/*
 * A status viewer and when they saw it.
 */
package com.devlomi.fireapp.model.realms

class SeenBy(var user: User, var seenAt: Long)
