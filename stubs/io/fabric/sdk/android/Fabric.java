// Stand-in for Fabric (io.fabric.sdk.android): keeps the kits the app starts. The Twitter stand-in
// needs no start-up, so its session store and API client also work before Fabric.with runs.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    /**
     * Keeps the given kits for the application of this context; the Twitter kit needs nothing
     * more. A later call replaces the earlier kits.
     */
    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
        return singleton;
    }
}
