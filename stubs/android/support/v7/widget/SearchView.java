// Stand-in for the Android support library's android.support.v7.widget.SearchView: only the members this app calls, on the framework API.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The framework SearchView under the support name; OnQueryTextListener is the inherited framework one. */
public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
