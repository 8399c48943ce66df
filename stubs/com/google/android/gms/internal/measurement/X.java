// A plain stand-in for Google Play services measurement (the engine under Firebase Analytics), not the SDK.
package com.google.android.gms.internal.measurement;

import java.util.List;

/** Receives the answer of a conditional-properties request. */
public interface X {
    void onResult(List<?> properties);
}
