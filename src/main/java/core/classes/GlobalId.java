/*
 * Shared constants: string keys that name arguments passed between components, and integer request
 * codes 10 through 16. Each key is a distinct string and each code a distinct number, so a
 * receiver can tell values and request sources apart.
 */
package core.classes;

public class GlobalId {


    public static final String KEY = "ARGS_KEY";
    public static final String ID = "ARGS_ID";
    public static final String PARENT_ID = "ARGS_PARENT_ID";
    public static final String TYPE = "ARGS_TYPE";
    public static final String TITLE = "ARGS_TITLE";
    public static final String FILENAME = "ARGS_FILENAME";
    public static final String ACTION = "ARGS_ACTION";
    public static final String COUNT = "ARGS_COUNT";
    public static final String VIEWMODE = "ARGS_VIEWMODE";
    public static final String PATH = "ARGS_PATH";
    public static final String MODE = "ARGS_MODE";
    public static final String VALUE = "ARGS_VALUE";
    public static final String SELECTED_ITEM = "ARGS_SEL_ITEM";
    /**
     * Request codes run consecutively from 10. A new one must not reuse an existing number; the
     * next free one is 17.
     */
    public static final int REQUEST_PLAYLIST = 10;
    public static final int REQUEST_METADATA = 11;
    public static final int REQUEST_ADDSERVER = 12;
    public static final int REQUEST_MYSERVERS = 13;
    public static final int REQUEST_ZONECHANGE = 14;
    public static final int REQUEST_SETTINGS = 15;
    public static final int REQUEST_VIDEO = 16;


}
