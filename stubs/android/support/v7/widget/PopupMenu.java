// Stand-in for the Android support library's android.support.v7.widget.PopupMenu: only the members this app calls, on the framework API.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/** The framework PopupMenu under the support name; OnMenuItemClickListener is the inherited framework one. */
public class PopupMenu extends android.widget.PopupMenu {

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
