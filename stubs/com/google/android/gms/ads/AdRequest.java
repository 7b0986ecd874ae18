/*
 * Stand-in for the Mobile Ads SDK, which no registry here serves: only the members the app calls.
 * It serves a blank ad, and every load succeeds.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
