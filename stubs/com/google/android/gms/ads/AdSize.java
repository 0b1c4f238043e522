/* Stand-in for the Google Mobile Ads SDK's banner size (see AdView): the standard banner only. */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();
}
