// Stand-in for the Android support library's android.support.v7.app.AppCompatDialog: only the members this app calls, on the framework API.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;

public class AppCompatDialog extends Dialog {

    /**
     * Unlike the support class, no AppCompat dialog theme is applied.
     */
    public AppCompatDialog(Context context) {
        super(context);
    }
}
