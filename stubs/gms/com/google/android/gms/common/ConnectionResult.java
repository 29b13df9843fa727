/*
 * Plain stand-in for Google Play services' ConnectionResult codes (a device service that can't be
 * had here).
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
