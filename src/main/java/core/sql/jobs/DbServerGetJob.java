/*
 * Loads one server by id into a DbServerGetResponse, which stays null when the id is absent.
 * onAdded only defers to the base class.
 */
package core.sql.jobs;

import core.download.jobs.BaseSqlJob;
import core.sql.DbServerManager;
import core.sql.events.DbServerGetResponse;

public class DbServerGetJob extends BaseSqlJob {
    int mServerID;

    public DbServerGetJob(int serverID) {
        super(new DbServerGetResponse());
        mServerID = serverID;
    }

    @Override
    public void onAdded() {

        super.onAdded();
    }

    @Override
    protected void onExecuteSql(DbServerManager db) {

        DbServerGetResponse resp = (DbServerGetResponse) response;
        resp.setServer(db.getDbServer(mServerID));
    }
}
