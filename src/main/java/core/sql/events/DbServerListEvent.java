package core.sql.events;

import core.classes.JobResponse;
import core.sql.DbServer;

import java.util.List;

public class DbServerListEvent extends JobResponse {
    List<DbServer> server;

    public List<DbServer> getServerList() {
        return server;
    }

    public void setServerList(List<DbServer> server) {
        this.server = server;
    }
}
