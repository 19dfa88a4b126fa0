package core.sql.jobs;

import core.download.jobs.BaseSqlJob;
import core.download.reponse.NullResponse;
import core.sql.DbServerManager;

public class DbServerUpdateFieldJob extends BaseSqlJob {
    String mColumnID, mValue;
    int mServerID;

    public DbServerUpdateFieldJob(int serverID, String columnID, String value) {
        super(new NullResponse());
        mServerID = serverID;
        mColumnID = columnID;
        mValue = value;
    }

    @Override
    protected void onExecuteSql(DbServerManager db) {

        db.dbServerUpdateField(mServerID, mColumnID, mValue);

    }
}
