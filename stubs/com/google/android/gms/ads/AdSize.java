// Stand-in for Google Mobile Ads' AdSize: the size of an anchored adaptive banner (no size is
// kept, as the stand-in banner shows nothing).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
