/*
 * Callback given the ServerConnector and the DbServer when a connection completes.
 */
package core.classes;

import core.connect.ServerConnector;
import core.sql.DbServer;

public interface ServerConnectorListener
{
    void onConnectionCompleted(ServerConnector serverConnector, DbServer server);
}
