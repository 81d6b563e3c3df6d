/*
 * Stand-in for Firebase's entry point (com.google.firebase:firebase-common), which the app reaches
 * only for Analytics. The served Firebase needs the project's google-services configuration, which
 * this app does not have; own code written from the callers.
 */
package com.google.firebase

/** The object Firebase's Kotlin extensions (such as Firebase.analytics) hang on. */
object Firebase
