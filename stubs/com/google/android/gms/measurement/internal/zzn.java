// A plain stand-in for Google Play services measurement (the engine under Firebase Analytics), not the SDK.
package com.google.android.gms.measurement.internal;

/** The app metadata a measurement service call carries; nothing reads into it here. */
public final class zzn {
}
