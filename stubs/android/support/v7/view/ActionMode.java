// Stand-in for the Android support library's android.support.v7.view.ActionMode: only the members this app calls, on the framework API.
package android.support.v7.view;

/** Only used as a field type; the app's action modes are the framework's android.view.ActionMode. */
public abstract class ActionMode {
}
