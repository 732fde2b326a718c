/*
 * Stand-in for the ad service's request, which is not rebuilt here: the screens build one and
 * hand it to AdView, which loads nothing, so it keeps nothing of what they set.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
