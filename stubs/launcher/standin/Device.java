// Plays the device's part under Robolectric, the app's host here: starts the stand-in servers on 127.0.0.1 and points
// the app's address settings at them, launches the launcher activity of the manifest as Android's launcher does,
// follows the activities the app starts, runs the main looper and the background jobs until the screen settles, and
// reads what the screen shows. Used by the README's start command (Launcher) and by the tests.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.digibit.aria.R;
import com.quavavex.jremote.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    private static StandIns sStandIns;
    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    private final List<Integer> mRequestCodes = new ArrayList<>();

    /** Starts fresh stand-ins (closing the ones before) and points the app's address settings at them. */
    public static StandIns standIns() throws Exception {
        return standIns(0);
    }

    /** The same, with Media Center on the given port (0 = a free one). */
    public static StandIns standIns(int mediaCenterPort) throws Exception {
        if (sStandIns != null)
            sStandIns.close();
        sStandIns = StandIns.start(mediaCenterPort, 0, 0, 0, 0);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_key_lookup_url), sStandIns.getLookupUrl())
                .putString(context.getString(R.string.pref_key_lastfm_url), sStandIns.getLastFmUrl())
                .putString(context.getString(R.string.pref_key_ssdp_address), "127.0.0.1")
                .putString(context.getString(R.string.pref_key_ssdp_port), String.valueOf(sStandIns.ssdp.getPort()))
                .putString(context.getString(R.string.pref_key_aria_port), String.valueOf(sStandIns.aria.getPort()))
                .commit();
        return sStandIns;
    }

    /** Launches the manifest's MAIN/LAUNCHER activity and lets the screen settle. */
    public Activity launch() throws Exception {
        newProcess();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent);
    }

    /** Starts the activity an intent names, as Android does, and lets the screen settle. */
    public Activity start(Intent intent) throws Exception {
        return start(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (!mActivities.isEmpty())
            mActivities.get(mActivities.size() - 1).pause();
        mActivities.add(controller);
        mRequestCodes.add(requestCode);
        controller.setup();
        if (mActivities.size() > 1)
            mActivities.get(mActivities.size() - 2).stop();
        settle();
        return controller.get();
    }

    /** The activity on top, after starting what the app asked to start and dropping the finished ones; null once none is left. */
    public Activity top() throws Exception {
        settle();
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1).get();
    }

    /** Runs the main looper and the job queue until nothing is left to do (at most 60 s). */
    public Device settle() throws Exception {
        long end = System.currentTimeMillis() + 60000, quietSince = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (followStarted() | dropFinished()) {
                quietSince = 0;
                continue;
            }
            boolean quiet = App.getInstance().getJobManager().count() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            if (!quiet)
                quietSince = 0;
            else if (quietSince == 0)
                quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > 400)
                break;
            Thread.sleep(20);
        }
        return this;
    }

    private boolean followStarted() throws Exception {
        for (ActivityController<? extends Activity> c : new ArrayList<>(mActivities)) {
            ShadowActivity.IntentForResult next = shadowOf(c.get()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(c.get().getPackageName())) {
                start(next.intent, next.requestCode);
                return true;
            }
        }
        return false;
    }

    private boolean dropFinished() throws Exception {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mActivities.get(i);
            if (!c.get().isFinishing())
                continue;
            boolean wasTop = i == mActivities.size() - 1;
            int requestCode = mRequestCodes.remove(i);
            mActivities.remove(i);
            c.pause().stop().destroy();
            if (wasTop && !mActivities.isEmpty()) {
                ActivityController<? extends Activity> back = mActivities.get(mActivities.size() - 1);
                if (requestCode >= 0) {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(back.get(), requestCode, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                back.restart().resume();
            }
            return true;
        }
        return false;
    }

    /** The shown view whose text is the given text, else the first whose text contains it, searched from the top window down. */
    public View find(String text) throws Exception {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            roots.add(dialog.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        for (boolean exactly : new boolean[]{true, false})
            for (View root : roots) {
                View found = find(root, text, exactly);
                if (found != null)
                    return found;
            }
        throw new AssertionError("Not on screen: " + text + " in " + screen());
    }

    private static View find(View view, String text, boolean exactly) {
        if (!view.isShown())
            return null;
        if (view instanceof TextView && (exactly ? ((TextView) view).getText().toString().equals(text)
                : ((TextView) view).getText().toString().contains(text)))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, exactly);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps what shows the text as a user does: the row of a list that holds it, else the nearest clickable view. */
    public Device tap(String text) throws Exception {
        return touch(text, false);
    }

    public Device longPress(String text) throws Exception {
        return touch(text, true);
    }

    private Device touch(String text, boolean longPress) throws Exception {
        View view = find(text);
        for (View v = view; v instanceof View; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (longPress ? v.isLongClickable() : v.isClickable()) {
                if (longPress)
                    v.performLongClick();
                else
                    v.performClick();
                return settle();
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                long id = list.getItemIdAtPosition(position);
                if (!longPress)
                    list.performItemClick(v, position, id);
                else if (list.getOnItemLongClickListener() != null)
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, id);
                return settle();
            }
        }
        throw new AssertionError("Nothing to touch at: " + text);
    }

    /** Types into the shown text field whose hint contains the given text. */
    public Device enter(String hint, String text) throws Exception {
        EditText field = field(top().getWindow().getDecorView(), hint);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (field == null && dialog != null && dialog.isShowing())
            field = field(dialog.getWindow().getDecorView(), hint);
        if (field == null)
            throw new AssertionError("No field: " + hint);
        field.setText(text);
        return settle();
    }

    private static EditText field(View view, String hint) {
        if (!view.isShown())
            return null;
        if (view instanceof EditText && String.valueOf(((EditText) view).getHint()).contains(hint))
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Picks an item of the top activity's options menu, as the toolbar's overflow does. */
    public Device menu(int itemId) throws Exception {
        top().onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(itemId));
        return settle();
    }

    /** The device's Back key. */
    public Device back() throws Exception {
        top().onBackPressed();
        return settle();
    }

    /** The texts the screen shows, top to bottom: the top activity, its dialog and the last toast. */
    public List<String> screen() throws Exception {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            collect(dialog.getWindow().getDecorView(), texts);
        if (ShadowToast.getTextOfLatestToast() != null)
            texts.add(ShadowToast.getTextOfLatestToast());
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        else if (view instanceof EditText && ((EditText) view).getHint() != null)
            texts.add("[" + ((EditText) view).getHint() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Long-presses the row that shows the text in a multi-choice list, as a user starts its selection (action) mode. */
    public Device select(String text) throws Exception {
        View row = find(text);
        while (!(row.getParent() instanceof android.widget.AbsListView))
            row = (View) row.getParent();
        android.widget.AbsListView list = (android.widget.AbsListView) row.getParent();
        list.setItemChecked(list.getPositionForView(row), true);
        return settle();
    }

    /** Picks an item of the action mode a multi-choice list of the top activity started. */
    public Device actionMenu(int itemId) throws Exception {
        android.view.ActionMode mode = actionMode(top().getWindow().getDecorView());
        if (mode == null)
            throw new AssertionError("No action mode");
        mode.getMenu().performIdentifierAction(itemId, 0);
        return settle();
    }

    private static android.view.ActionMode actionMode(View view) throws Exception {
        if (view instanceof android.widget.AbsListView) {
            java.lang.reflect.Field field = android.widget.AbsListView.class.getDeclaredField("mChoiceActionMode");
            field.setAccessible(true);
            if (field.get(view) != null)
                return (android.view.ActionMode) field.get(view);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.view.ActionMode found = actionMode(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Closes the app's activities, top first, as the system does when it ends the task. */
    public void closeAll() {
        for (int i = mActivities.size() - 1; i >= 0; i--)
            (i == mActivities.size() - 1 ? mActivities.get(i).pause().stop() : mActivities.get(i)).destroy();
        mActivities.clear();
        mRequestCodes.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the shown text field whose hint contains the given text and presses the keyboard's action key. */
    public Device submit(String hint, String text) throws Exception {
        enter(hint, text);
        EditText field = field(top().getWindow().getDecorView(), hint);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        return settle();
    }

    /** Taps the view with the given id, then picks the item with the given id of the popup menu it opened. */
    public Device popup(int viewId, int itemId) throws Exception {
        top().findViewById(viewId).performClick();
        settle();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        return settle();
    }

    /** Settles until the screen shows the text (at most 20 s), as a user watches for it. */
    public Device waitFor(String text) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!screen().toString().contains(text) && System.currentTimeMillis() < end)
            settle();
        find(text);
        return this;
    }

    /** Creates the surfaces of the shown SurfaceViews, as Android does once their window is up, and lets the screen settle. */
    public Device createSurfaces() throws Exception {
        List<View> views = new ArrayList<>(List.of(top().getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ViewGroup)
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++)
                    views.add(((ViewGroup) view).getChildAt(j));
            if (view instanceof android.view.SurfaceView && view.isShown())
                for (android.view.SurfaceHolder.Callback c : new ArrayList<>(shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder().getCallbacks()))
                    c.surfaceCreated(((android.view.SurfaceView) view).getHolder());
        }
        return settle();
    }

    /** Touches the given star of the first shown rating bar, as a finger does. */
    public Device rate(int stars) throws Exception {
        List<View> bars = new ArrayList<>();
        ratingBars(top().getWindow().getDecorView(), bars);
        if (bars.isEmpty())
            throw new AssertionError("No rating bar in " + screen());
        android.widget.RatingBar bar = (android.widget.RatingBar) bars.get(0);
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * (stars - 0.5f) / bar.getNumStars(), y = bar.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        return settle();
    }

    private static void ratingBars(View view, List<View> found) {
        if (!view.isShown())
            return;
        if (view instanceof android.widget.RatingBar)
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                ratingBars(((ViewGroup) view).getChildAt(i), found);
    }

    /** Starts the app's process anew: forgets its singletons and the default EventBus, then creates the Application again. */
    private static void newProcess() throws Exception {
        for (String name : new String[]{"core.providers.JRController", "core.providers.PathManager", "core.providers.ZoneProvider",
                "core.providers.CacheInstanceController", "core.classes.GenericCache", "core.player.PlayerManager", "de.greenrobot.event.EventBus"})
            for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields())
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType().getName().equals(name)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
        RuntimeEnvironment.getApplication().onCreate();
    }
}
