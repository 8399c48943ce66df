// A plain stand-in for Google Play services measurement (the engine under Firebase Analytics), not the SDK.
package measurement;

import java.util.ArrayList;
import java.util.List;

public final class Conversions {
    private Conversions() {
    }

    /** A fresh list with the same entries; a null list gives an empty one. */
    public static ArrayList toArrayList(List list) {
        return list == null ? new ArrayList() : new ArrayList(list);
    }
}
