// Stand-in for the Android support library's android.support.v8.renderscript.RenderScript: only the members this app calls, on the framework API.
package android.support.v8.renderscript;

import android.content.Context;

/** The context the scripts run in; here they run in plain Java on the calling thread. */
public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
