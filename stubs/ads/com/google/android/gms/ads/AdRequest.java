// Stand-in for Google Mobile Ads (served by no registry here): only the members the app calls. It shows no ad.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
