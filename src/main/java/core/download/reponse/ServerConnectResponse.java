/*
 * Result of connecting to a server: a success flag, the DbServer and a list of
 * ServerConnectorFeedback entries, all fixed by the constructor and exposed only through getters.
 * It does not extend JobResponse.
 */
package core.download.reponse;

import core.classes.ServerConnectorFeedback;
import core.sql.DbServer;

import java.util.List;

public class ServerConnectResponse {
	
	DbServer connectedServer;
	boolean isSuccess;
	 
	List<ServerConnectorFeedback> feedback;

	public ServerConnectResponse(boolean isSuccess, DbServer server, List<ServerConnectorFeedback> feedback)
	{
		this.connectedServer = server;
		this.isSuccess = isSuccess;
		// The list is stored as passed, not copied, so later changes the caller makes show through
		// getFeedback.
		this.feedback = feedback;
	}	
	public List<ServerConnectorFeedback> getFeedback() {
		return feedback;
	}

	public boolean isSuccess() {
		return isSuccess;
	}
	
	public DbServer getConnectedServer() {
		return connectedServer;
	}
}
