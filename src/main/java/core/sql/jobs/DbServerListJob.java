/*
 * Reads all stored servers and places the list in the DbServerListEvent, cast back from the
 * response given to the base constructor.
 */
package core.sql.jobs;

import core.download.jobs.BaseSqlJob;
import core.sql.DbServer;
import core.sql.DbServerManager;
import core.sql.events.DbServerListEvent;

import java.util.List;

public class DbServerListJob extends BaseSqlJob {

    public DbServerListJob() {
        super(new DbServerListEvent());
    }

    @Override
    protected void onExecuteSql(DbServerManager db) {

     DbServerListEvent   event = (DbServerListEvent) response;
        List<DbServer> list = db.getDbServerList();

        event.setServerList(list);
    }
}
