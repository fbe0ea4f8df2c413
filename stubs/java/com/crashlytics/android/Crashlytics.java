// Stand-in for crash reporting, which no registry serves: a kit that reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
