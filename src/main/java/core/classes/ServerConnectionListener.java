/*
 * Callbacks an activity implements to learn how a connection attempt ended, with the server and
 * its feedback list on failure.
 */
package core.classes;

import core.sql.DbServer;

import java.util.List;

public interface ServerConnectionListener {


  public void OnServerConnected();

  public void OnServerDisconnected();

  public void OnServerConnectFailed(DbServer server, List<ServerConnectorFeedback> feedback);
}
