// Stand-in for the AdMob SDK's AdSize: nothing here reads the size.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /**
     * Keeps neither value, unlike the SDK's AdSize.
     */
    public AdSize(int width, int height) {
    }
}
