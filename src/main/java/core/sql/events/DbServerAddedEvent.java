/*
 * Carries the server that DbServerAddJob created, with its generated id, back as the job's
 * response.
 */
package core.sql.events;

import core.classes.JobResponse;
import core.sql.DbServer;

public class DbServerAddedEvent extends JobResponse {
    DbServer server;

    public DbServer getServer() {
        return server;
    }

    public void setServer(DbServer server) {
        this.server = server;
    }
}
