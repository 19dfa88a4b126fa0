/*
 * Deletes the servers whose ids are in the given list, one delete per id, and answers with a
 * DbServerDeletedEvent that carries no data.
 */
package core.sql.jobs;

import core.download.jobs.BaseSqlJob;
import core.sql.DbServerManager;
import core.sql.events.DbServerDeletedEvent;

import java.util.List;

public class DbServerDeleteJob extends BaseSqlJob {
    List<Integer> mIdList;

    public DbServerDeleteJob(List<Integer> serverIdList) {
        super(new DbServerDeletedEvent());
        mIdList = serverIdList;
    }

    @Override
    protected void onExecuteSql(DbServerManager db) {
        db.deleteDbServer(mIdList);
    }
}
