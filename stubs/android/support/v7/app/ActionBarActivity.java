// Stand-in for the Android support library's android.support.v7.app.ActionBarActivity: only the members this app calls, on the framework API.
package android.support.v7.app;

/** The older name of AppCompatActivity. */
public class ActionBarActivity extends AppCompatActivity {
}
