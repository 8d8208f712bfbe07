package com.google.firebase.database

/** Stand-in for Firebase's error type; the in-memory tree never cancels a listener. */
class DatabaseError
