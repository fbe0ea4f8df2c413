// Stand-in for the ad SDK, which no registry serves: no ad is ever requested or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
