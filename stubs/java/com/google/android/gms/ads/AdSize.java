// Stand-in for the ad SDK, which no registry serves: the banner size, which sizes nothing here.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
