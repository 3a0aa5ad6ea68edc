// Stand-in for the AdMob SDK's native express ad: the same plain "Ad" view as the banner.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Extends AdView here, which the SDK's class does not.
 */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
