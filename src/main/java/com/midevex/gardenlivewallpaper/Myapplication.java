/*
 * Starts the app process: loads AsyncTask on the calling thread, ignoring any failure, then starts
 * Mobile Ads with the app id and Crashlytics through Fabric.
 */
package com.midevex.gardenlivewallpaper;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class Myapplication extends Application {

	@Override
	public void onCreate() {

		try {

			Class.forName("android.os.AsyncTask");

		} catch (Throwable ignore) {
			// ignored
		}
		
		MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
		super.onCreate();
		Fabric.with(this, new Crashlytics());

	}

}
