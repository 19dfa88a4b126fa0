/*
 * Stores a server record, the isManualAddress flag and a connector list that starts empty, for the
 * StartSearch entry point.
 */
package core.connect;

import core.sql.DbServer;

import java.util.ArrayList;
import java.util.List;

public class ServerAdder {
    DbServer mServer;
    Boolean mIsManualAddress;
    List<ServerConnector> mConnectors;

    public ServerAdder(DbServer server, Boolean isManualAddress) {
        mServer = server;
        mIsManualAddress = isManualAddress;
        mConnectors = new ArrayList<>();
    }

    public void StartSearch(String accessKey, String username, String password) {
    }

}
