/*
 * Carries no data; posting it makes each registered BaseActivity run refreshChats.
 */
package com.devlomi.fireapp.events

class RefreshEvent
