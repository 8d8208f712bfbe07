/*
 * A call log entry; timestamp defaults to the creation time in ms.
 */
package com.devlomi.fireapp.model.realms

class Call(var user: User, var timestamp: Long = System.currentTimeMillis())
