package com.google.android.gms.common.api;

/** Stand-in for Google Play services' common status codes. */
public class CommonStatusCodes {
    public static final int NETWORK_ERROR = 7;
}
