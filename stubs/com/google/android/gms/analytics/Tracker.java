// Stand-in for Google Analytics (com.google.android.gms.analytics), for builds and runs without it:
// nothing is collected or sent.
package com.google.android.gms.analytics;

/** A tracker sends hits; the stand-in has none to send. */
public class Tracker {

    Tracker() {
    }
}
