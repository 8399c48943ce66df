// A plain stand-in for Google Play services measurement (the engine under Firebase Analytics), not the SDK.
package measurement;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

import java.util.List;

/** The measurement service as its client sees it once connected. */
public interface MeasurementService {
    List getConditionalProperties(String origin, String propertyName, zzn metadata) throws RemoteException;
}
