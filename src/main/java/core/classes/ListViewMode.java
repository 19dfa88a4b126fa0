/*
 * List display modes with integer codes. A static map, built from values() once at class load,
 * resolves a code back to its mode.
 */
package core.classes;

import com.digibit.aria.R;

import core.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public enum ListViewMode {

    List(0), ImageList(1), Gallery(2);

    private static final Map<Integer, ListViewMode> valueMap = new HashMap<>();

    static {
        for (ListViewMode mode : ListViewMode.values()) {
            valueMap.put(mode.getValue(), mode);
        }
    }

    private final int value;

    private ListViewMode(int value) {
        this.value = value;
    }

    public static ListViewMode fromValue(int value) {
        // Returns null for a code with no mode, e.g. 3.
        return valueMap.get(value);
    }

    public static ListViewMode getDefaultViewMode() {

        // Reads the stored preference with 0 as the fallback, so an unset preference gives List; a
        // stored value outside 0 to 2 gives null.
        return ListViewMode.fromValue(PreferenceUtil.getPreferenceListItemValueAsInteger(R.string.pref_key_viewmode, 0));
    }

    public int getValue() {
        return value;
    }
}
