/*
 * Sets one named column of one server row to a string value and answers with a NullResponse. The
 * column name must match a column of the server table, or the update cannot apply.
 */
package core.sql.jobs;

import core.download.jobs.BaseSqlJob;
import core.download.reponse.NullResponse;
import core.sql.DbServerManager;

public class DbServerUpdateFieldJob extends BaseSqlJob {
    String mColumnName, mValue;
    int mServerID;

    public DbServerUpdateFieldJob(int serverID, String columnName, String value) {
        super(new NullResponse());
        mServerID = serverID;
        mColumnName = columnName;
        mValue = value;
    }

    @Override
    protected void onExecuteSql(DbServerManager db) {

        db.dbServerUpdateField(mServerID, mColumnName, mValue);

    }
}
