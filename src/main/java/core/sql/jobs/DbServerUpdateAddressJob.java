/*
 * Rewrites the network address columns of the server row whose id matches the given object, and
 * answers with a DbServerUpdateAddressEvent that carries no data.
 */
package core.sql.jobs;

import core.download.jobs.BaseSqlJob;
import core.sql.DbServer;
import core.sql.DbServerManager;
import core.sql.events.DbServerUpdateAddressEvent;

public class DbServerUpdateAddressJob extends BaseSqlJob {
    DbServer mServer;

    public DbServerUpdateAddressJob(DbServer server) {
        super(new DbServerUpdateAddressEvent());
        mServer = server;
    }

    @Override
    protected void onExecuteSql(DbServerManager db) {

        db.dbServerUpdateAddress(mServer);

    }
}
