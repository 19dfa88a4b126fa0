/*
 * Response of DbServerListJob holding the stored servers; after the job runs on an empty table,
 * the list is empty rather than null.
 */
package core.sql.events;

import core.classes.JobResponse;
import core.sql.DbServer;

import java.util.List;

public class DbServerListEvent extends JobResponse {
    List<DbServer> serverList;

    public List<DbServer> getServerList() {
        return serverList;
    }

    public void setServerList(List<DbServer> serverList) {
        this.serverList = serverList;
    }
}
