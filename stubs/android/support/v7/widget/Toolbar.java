// Stand-in for the Android support library's android.support.v7.widget.Toolbar: only the members this app calls, on the framework API.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The framework Toolbar under the support name, so layouts can inflate it and activities can use it as action bar. */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
