/*
 * Keeps the saved media servers in one SQLite table and maps each row to a DbServer through a
 * shared cursor-reading routine. The MySQLiteHelper made in the constructor supplies the
 * connection. open must run before the read and write methods, because they use the database field
 * it sets. close releases that connection through the helper. Reads ask for allColumns so that
 * mapDbToServer finds every column it looks up. dbServerUpdateLastZone opens and closes the helper
 * by itself.
 */
package core.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import static core.sql.MySQLiteHelper.*;

public class DbServerManager {
    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;

    /**
     * Building the helper does not touch the database file yet; that happens in open.
     */
    public DbServerManager(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    /**
     * getWritableDatabase runs the helper's onCreate when the file has no table yet, or onUpgrade
     * when the stored version is older.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public List<DbServer> getDbServerList() {
        List<DbServer> list = new ArrayList<DbServer>();

        // Rows are mapped in the order the cursor returns them, and an empty table yields an empty
        // list rather than null.
        Cursor c = database.query(TABLE_SERVERS, allColumns, "", null, null, null, null);
        // moveToFirst is false on an empty result, which keeps the do-while from mapping a row
        // that does not exist.
        if (c.moveToFirst()) {
            do {
                DbServer server = mapDbToServer(c);
                list.add(server);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Looks the row up by primary key and returns null when nothing matches, e.g. getDbServer(7)
     * on a table without id 7.
     */
    public DbServer getDbServer(int serverID) {
        DbServer server = null;

        Cursor c = database.query(TABLE_SERVERS, allColumns, COLUMN_ID + "=" + serverID, null, null,
                null, null);
        if (c.moveToFirst()) {
            server = mapDbToServer(c);

        }
        c.close();
        return server;
    }

    /**
     * Sends one delete per id, so three ids make three statements. Ids without a row delete
     * nothing, and an empty list does nothing.
     */
    public void deleteDbServer(List<Integer> serverIDList) {
        for (int id : serverIDList) {
            database.delete(TABLE_SERVERS, MySQLiteHelper.COLUMN_ID + "=" + id, null);
        }

    }

    /**
     * Rewrites only the MAC, IP list, IP, external IP and port of the row whose id equals
     * updatedValues.getId(). Name, credentials, versions and zone keep their stored values, and an
     * unknown id changes nothing.
     */
    public void dbServerUpdateAddress(DbServer updatedValues) {

        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_MAC, updatedValues.getMac());
        values.put(MySQLiteHelper.COLUMN_IP_LIST, updatedValues.getIplist());

        values.put(MySQLiteHelper.COLUMN_IP, updatedValues.getIp());
        values.put(MySQLiteHelper.COLUMN_IP_EXTERNAL, updatedValues.getExternalIP());
        values.put(MySQLiteHelper.COLUMN_PORT, updatedValues.getPort());

        database.update(TABLE_SERVERS, values, COLUMN_ID + "=" + updatedValues.getId(), null);

    }

    /**
     * key is used as the column name as it stands, so it has to match a column of the server
     * table; the value is always bound as a String.
     */
    public void dbServerUpdateField(int serverID, String key, String value) {

        ContentValues values = new ContentValues();
        values.put(key, value);

        database.update(TABLE_SERVERS, values, COLUMN_ID + "=" + serverID, null);
    }

    /**
     * Unlike the other writers, it fetches its own writable database and closes the helper
     * afterwards. A caller that opened this manager must call open again before further queries.
     */
    public void dbServerUpdateLastZone(int serverID, int zoneID, String zoneName) {

        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_DEFAULTZONE_ID, zoneID);
        values.put(MySQLiteHelper.COLUMN_DEFAULTZONE_NAME, zoneName);
        database = dbHelper.getWritableDatabase();
        database.update(TABLE_SERVERS, values, COLUMN_ID + "=" + serverID, null);
        dbHelper.close();

    }

    /**
     * Inserts the row, then reads it back by the new id, so the returned object carries the
     * generated id. Columns not written here, such as the zone fields, come back as whatever the
     * table holds for them.
     */
    public DbServer createDbserver(DbServer server) { 

        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_ACCESSKEY, server.getAccessKey());
        values.put(MySQLiteHelper.COLUMN_USERNAME, server.getUsername());
        values.put(MySQLiteHelper.COLUMN_PASSWORD, server.getPassword());
        values.put(MySQLiteHelper.COLUMN_MAC, server.getMac());
        values.put(MySQLiteHelper.COLUMN_IP_LIST, server.getIplist());
        values.put(MySQLiteHelper.COLUMN_NAME, server.getName());
        values.put(MySQLiteHelper.COLUMN_IP, server.getIp());
        values.put(MySQLiteHelper.COLUMN_PORT, server.getPort());
        values.put(MySQLiteHelper.COLUMN_IP_EXTERNAL, server.getExternalIP());
        values.put(COLUMN_MCVersion, server.getMcversion());
        values.put(COLUMN_MCFullVersion, server.getMcfullversion());
        // insert returns -1 when the row cannot be stored, for example when getUsername() is null
        // against the not-null username column. The follow-up query then matches no row.
        long insertId = database.insert(TABLE_SERVERS, null, values);
        Cursor cursor = database.query(TABLE_SERVERS, allColumns, COLUMN_ID + " = " + insertId,
                null, null, null, null);
        cursor.moveToFirst();
        DbServer newServer = mapDbToServer(cursor);
        cursor.close();
        return newServer;
    }

    /**
     * Finds each column by name through getColumnIndex, so the cursor must include every column
     * named here; queries that use allColumns do.
     */
    private DbServer mapDbToServer(Cursor c) {
        DbServer server = new DbServer();
        server.setId(c.getInt(c.getColumnIndex(COLUMN_ID)));
        server.setUsername(c.getString(c.getColumnIndex(COLUMN_USERNAME)));
        server.setPassword(c.getString(c.getColumnIndex(COLUMN_PASSWORD)));
        server.setIp(c.getString(c.getColumnIndex(COLUMN_IP)));
        server.setPort(c.getString(c.getColumnIndex(COLUMN_PORT)));
        server.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
        server.setMac(c.getString(c.getColumnIndex(COLUMN_MAC)));
        server.setZoneid(c.getInt(c.getColumnIndex(COLUMN_DEFAULTZONE_ID)));
        server.setZonename(c.getString(c.getColumnIndex(COLUMN_DEFAULTZONE_NAME)));
        // The stored value counts as true only when it reads as an int above 0: 1 gives true, and
        // 0 gives false.
        server.setStreamToDeviceOnStart(c.getInt(c.getColumnIndex(COLUMN_DEFAULTZONE_ISDEVICE)) > 0 ? true
                : false);
        server.setIplist(c.getString(c.getColumnIndex(COLUMN_IP_LIST)));

        server.setMcversion(c.getInt(c.getColumnIndex(COLUMN_MCVersion)));
        server.setMcfullversion(c.getString(c.getColumnIndex(COLUMN_MCFullVersion)));
        server.setAccessKey(c.getString(c.getColumnIndex(MySQLiteHelper.COLUMN_ACCESSKEY)));
        server.setExternalIP(c.getString(c.getColumnIndex(COLUMN_IP_EXTERNAL)));
        return server;
    }
}
