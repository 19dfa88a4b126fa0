package core.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

    @Test
    public void createsServerTableWithAllColumns() {
        SQLiteDatabase db = new MySQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_USERNAME, "");
        values.put(MySQLiteHelper.COLUMN_NAME, "Aria");
        long id = db.insert(MySQLiteHelper.TABLE_SERVERS, null, values);
        Cursor cursor = db.query(MySQLiteHelper.TABLE_SERVERS, MySQLiteHelper.allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        assertEquals(id, cursor.getLong(0));
        assertEquals("Aria", cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_NAME)));
        cursor.close();
    }
}
