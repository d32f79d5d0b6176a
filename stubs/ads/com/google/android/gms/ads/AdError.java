// Stand-in for Google Mobile Ads (served by no registry here): the stand-in never fails to show.
package com.google.android.gms.ads;

public class AdError {
}
