/*
 * Stores one server through createDbserver and puts the re-read row, with its generated id, into
 * the DbServerAddedEvent. The cast of response relies on the constructor having passed that event
 * to the base class.
 */
package core.sql.jobs;

import core.download.jobs.BaseSqlJob;
import core.sql.DbServer;
import core.sql.DbServerManager;
import core.sql.events.DbServerAddedEvent;

public class DbServerAddJob extends BaseSqlJob {
    DbServer mServer;

    public DbServerAddJob(DbServer server) {
        super(new DbServerAddedEvent());
        mServer = server;
    }

    @Override
    protected void onExecuteSql(DbServerManager db) {
        DbServerAddedEvent event = (DbServerAddedEvent) response;
        event.setServer(db.createDbserver(mServer));
    }
}
