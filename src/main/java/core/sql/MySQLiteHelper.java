/*
 * Defines the single server table and opens the jremote.db file through SQLiteOpenHelper.
 * DbServerManager imports the column constants and allColumns statically, so renaming one here
 * changes both the table and every query. When the version changes, the table is dropped and
 * created again, and the stored servers are lost.
 */
package core.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {
    public static final String TABLE_SERVERS = "mediaserver";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_IP = "ip";
    public static final String COLUMN_IP_EXTERNAL = "globalip";
    public static final String COLUMN_PORT = "port";
    public static final String COLUMN_MAC = "mac";
    public static final String COLUMN_IP_LIST = "iplist";
    public static final String COLUMN_MCVersion = "mcversion";
    public static final String COLUMN_MCFullVersion = "mcfullversion";

    public static final String COLUMN_DEFAULTZONE_ID = "zoneid";
    public static final String COLUMN_DEFAULTZONE_NAME = "zonename";
    public static final String COLUMN_DEFAULTZONE_ISDEVICE = "playdevice";

    public static final String COLUMN_ACCESSKEY = "accesskey";

    private static final String DATABASE_NAME = "jremote.db";
    /**
     * Raising this number makes the next getWritableDatabase call run onUpgrade, which empties the
     * table.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * The projection every DbServerManager query uses. For a column left out here, getColumnIndex
     * in mapDbToServer returns -1.
     */
    public static String[] allColumns = {COLUMN_ID, COLUMN_USERNAME, COLUMN_PASSWORD,
            COLUMN_ACCESSKEY, COLUMN_IP, COLUMN_IP_EXTERNAL, COLUMN_PORT, COLUMN_NAME, COLUMN_MAC,
            COLUMN_DEFAULTZONE_ID, COLUMN_DEFAULTZONE_NAME, COLUMN_DEFAULTZONE_ISDEVICE,
            COLUMN_IP_LIST, COLUMN_MCVersion, COLUMN_MCFullVersion};

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table " + TABLE_SERVERS + "("
            + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_USERNAME
            + " text not null , " + COLUMN_PASSWORD + " text , " + COLUMN_IP + " text , "
            + COLUMN_IP_EXTERNAL + " text , "
            + COLUMN_PORT + " text , " + COLUMN_NAME + " text , " + COLUMN_MAC + " text , "
            + COLUMN_DEFAULTZONE_ID + " text , " + COLUMN_DEFAULTZONE_NAME + " text , "
            + COLUMN_DEFAULTZONE_ISDEVICE + " text , " + COLUMN_IP_LIST + " text , "
            + COLUMN_MCVersion + " int , " + COLUMN_MCFullVersion + " text , " + COLUMN_ACCESSKEY
            + " text" + ")";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs when the database file is first created, and again from onUpgrade after the drop.
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion
                + " to " + newVersion + ", which will destroy all old data");
        // The drop has to come first because the create statement has no IF NOT EXISTS and would
        // fail on a table that already exists.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVERS);
        onCreate(db);
    }

}
