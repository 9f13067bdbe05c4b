package com.google.android.gms.ads;

/** Stand-in for the ad service's listener, which cannot run here: told when an ad is closed. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
