// Stand-in for Fabric, the kit loader of the crash-reporting library, which is not served: it
// keeps the kits it is started with and logs the start.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric instance;

    private final List<Object> kits;

    private Fabric(List<Object> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        instance = new Fabric(Arrays.asList(kits));
        Log.i("Fabric", "started with " + instance.kits.size() + " kit(s)");
        return instance;
    }
}
