/*
 * Static helpers that turn strings into numbers with silent defaults, format durations as clock
 * strings, convert between dp and pixels, and read a color resource as text. The parsing helpers
 * never throw for bad input; they return 0 or a supplied fallback instead.
 */
package core.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;
import android.util.DisplayMetrics;

import com.quavavex.jremote.App;

import java.util.Calendar;

public class Convert {

    public static int StringToInt(String nr) {
        // Null, empty or non-numeric input, including "12.5", yields 0, because parseInt throws
        // NumberFormatException for all of them.
        int result = 0;
        try {
            result = Integer.parseInt(nr);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    public static String ColorResourceToString(int color) {
        String value = App.getContext().getString(color);
        // drops the leading "#" and alpha part
        return value.substring(3);
    }

    public static double StringToDouble(String nr) {
        double result = 0.00;
        if (nr != null) {
            try {
                // A comma decimal separator is accepted, so "3,5" parses as 3.5.
                result = Double.parseDouble(nr.replace(",", "."));
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    // input is a number of days counted from 1899-12-30
    public static int UnixEpochStringToYear(String input) {
        // The cast drops any fractional day; for example, "43831.75" counts 43831 whole days.
        int intDate = (int) StringToDouble(input);
        Calendar date = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is December; add then rolls over months and years
        // as needed.
        date.set(1899, 11, 30);
        date.add(Calendar.DATE, intDate);
        return date.get(Calendar.YEAR);
    }

    public static String SecondsToTimeString(int seconds) {
        // For example, 3725 gives h=1, m=2, seconds=5 and "01:02:05", while 125 gives "02:05"
        // because the hour field is left out when it is zero.
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        seconds = seconds % 60;
        return h > 0
                ? String.format("%02d:%02d:%02d", h, m, seconds)
                : String.format("%02d:%02d", m, seconds);
    }

    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi/160 is the scale from dp to pixels; for example, 10 dp at 480 dpi is 30 px,
        // rounded to the nearest int.
        return Math.round(dp * (metrics.densityDpi / 160f));
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    public static Integer stringToInt(String value, int fallbackValue) {
        Integer result;
        try {
            // A null or non-numeric value makes valueOf throw NumberFormatException, so the method
            // returns the fallback, boxed.
            result = Integer.valueOf(value);
        } catch (NumberFormatException nfe) {
            result = fallbackValue;
        }
        return result;
    }

    public static String timeToDisplayString(Time time) {
        String format;
        // An hour of 0 drops the hour field; for example, 5 min 7 s formats as "05:07".
        if(time.hour > 0) {
            format = "%H:%M:%S";
        } else {
            format = "%M:%S";
        }

        return time.format(format);
    }

    public static String getTimeString(long milliSeconds) {
        StringBuffer buf = new StringBuffer();

        // For example, 3725000 ms gives 1 h, 2 min and 5 s, or "01:02:05"; hours are not wrapped
        // at 24.
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        int minutes = (int) (milliSeconds % (1000 * 60 * 60) / (1000 * 60));
        int seconds = (int) (((milliSeconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if (hours > 0) {
            buf.append(String.format("%02d", hours))
                    .append(":");
        }
        buf
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }
}
