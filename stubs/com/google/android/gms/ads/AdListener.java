// Stand-in for the ad service's listener (not served): the app overrides onAdClosed.
package com.google.android.gms.ads;

/**
 * Only onAdClosed here; the real class has more callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
