package core.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.quavavex.jremote.App;

public class ViewUtil {

    /**
     * Size of the whole display in pixels, including the parts used by the system bars
     */
    public static Point getFullScreenDimensions() {
        WindowManager wm = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // Needs API level 17 or higher. It uses the application context, so no activity is
        // required.
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }
}
