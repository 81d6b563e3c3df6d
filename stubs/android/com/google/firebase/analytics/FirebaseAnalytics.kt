/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): the served library
 * needs the project's google-services configuration, which this app does not have. It records an
 * event in the log, as Analytics' debug logging does, and sends nothing; own code written from the
 * callers.
 */
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log
import com.google.firebase.Firebase

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FA", "Logging event: name=$name, params=$params")
    }

    companion object {
        internal val instance = FirebaseAnalytics()
    }
}

/** The app's analytics, as Firebase's Kotlin extension gives it. */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.instance
