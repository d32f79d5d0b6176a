/*
 * App-wide constants: the tap count tied to showing an ad, and the FatSecret endpoint and
 * credentials used to sign requests.
 */
package com.rendatra.easychicken.util;

public class Constants {

    /**
     * RecipesTest starts the count one below this value and expects the ad on the next tap.
     */
    public static final int SHOW_AD_ON_CLICK = 5;

    /** The system property fatsecret.url points the app elsewhere. */
    public static final String FATSECRET_URL = "https://platform.fatsecret.com/rest/server.api";
    /**
     * The key is sent as oauth_consumer_key. The secret is never sent; it only keys the HMAC
     * signature.
     */
    public static final String FATSECRET_CONSUMER_KEY = "00000000000000000000000000000000";
    public static final String FATSECRET_CONSUMER_SECRET = "00000000000000000000000000000000";
}
