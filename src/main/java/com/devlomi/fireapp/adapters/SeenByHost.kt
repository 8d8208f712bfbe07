package com.devlomi.fireapp.adapters

/** The host of the seen-by list. */
interface SeenByHost
