/*
 * Splash activity that stores the screen size and two SharedPreferences files with their editors
 * in static fields for other classes, then moves on to Home_Activity. Online, it loads an
 * interstitial and polls it every 500 ms from a Timer. It shows the ad once loaded and opens home
 * when the ad closes, or opens home after 10 ticks. Offline, it opens home after 2000 ms. dpToPx
 * depends on appContext, so it works only after onCreate has run.
 */
package com.midevex.gardenlivewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {
    public static int screenHeight;
    public static int screenWidth;
    public static SharedPreferences checkPrefs;
    public static SharedPreferences.Editor checkEditor;
    public static SharedPreferences appPrefs;
    public static SharedPreferences.Editor appEditor;
    /*Timer Variables*/
    Timer timer;
    TimerTask timerTask;
    int tickCount = 0;
    /**
     * Created with the activity, so runnables posted from the timer thread run on the main thread.
     */
    final Handler handler = new Handler();
    static Context appContext;
    ConnectionDetector connectionDetector;
    private InterstitialAd interstitialAd;
    boolean isConnected;

    private void openHome() {
        Intent launchHome = new Intent(SplashScreen.this, Home_Activity.class);
        startActivity(launchHome);
        // Finishing keeps the splash out of the back stack.
        finish();
    }

    private void loadAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Load ads into Interstitial Ads
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            // A failed load request is only printed; the timer still opens home after its tick
            // limit.
            e.printStackTrace();
        }

    }

    /**
     * Requires onCreate to have set appContext first.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        // Scales by the logical density, so with densityDpi 320 and DENSITY_DEFAULT 160, 10 dp
        // becomes 20 px.
        return Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These static fields are set before the try block, so they are filled even if a later
        // step throws.
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Two separate preference files: the app name with "Check" appended, and the plain app
        // name.
        checkPrefs = this.getSharedPreferences(this.getResources().getString(R.string.app_name) + "Check", Context.MODE_PRIVATE);
        appPrefs = this.getSharedPreferences(getResources().getText(R.string.app_name).toString(), Context.MODE_PRIVATE);
        appEditor = appPrefs.edit();
        checkEditor = checkPrefs.edit();
        try {
            appContext = this;
            // The window feature and flags are applied before setContentView.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.splash_screen);
            connectionDetector = new ConnectionDetector(getApplicationContext());
            isConnected = connectionDetector.isConnectingToInternet();
            // The interstitial and timer are created only when online, so the timer's checks
            // always find a non-null ad.
            if (isConnected) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_entry));
                loadAd();
                startTimer();
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        // Dropping the ad reference after it closes, before moving to home.
                        interstitialAd = null;
                        openHome();

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                    }


                });
            } else {
                // The offline path has no ad and waits 2000 ms before opening home.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        openHome();

                    }
                }, 2000);
            }
        } catch (Exception e) {

        }

    }

    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //run the TimerTask immediately and then every 500ms
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * counts a tick every run; shows the interstitial once it is loaded,
     * otherwise opens the home screen after 10 ticks
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // Incremented on the timer thread and read and reset on the main thread by the
                // posted check.
                tickCount++;

                //use a handler to check the ad on the main thread
                handler.post(new Runnable() {
                    public void run() {
                        // isLoaded and show run on the main thread through handler.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            // Only the timer is stopped here; home opens later from onAdClosed.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                        } else {
                            // At least 10, as ticks can run ahead of these checks; the checks still
                            // queued after home opens see the reset 0 and do not open it again.
                            if (tickCount >= 10) //5 sec
                            {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                                openHome();
                                tickCount = 0;
                            }
                        }
                    }
                });
            }
        };
    }
}
