// Stand-in for the Android support library's v4 NavUtils: only the members this app calls, on the framework API.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {
    private NavUtils() {
    }

    /** Goes up to the manifest's parent activity of this one, finishing it. */
    public static void navigateUpFromSameTask(Activity sourceActivity) {
        Intent upIntent = sourceActivity.getParentActivityIntent();
        if (upIntent == null) {
            throw new IllegalArgumentException("Activity " + sourceActivity.getClass().getSimpleName()
                    + " does not have a parent activity name specified.");
        }
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sourceActivity.navigateUpTo(upIntent);
    }
}
