/*
 * Job response base that adds one server response string, empty by default, which AliveResponse
 * inherits.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class JobResponseServer extends JobResponse{

	String serverResponse = "";

	public String getServerResponse() {
		return serverResponse;
	}

	public void setServerResponse(String serverResponse) {
		this.serverResponse = serverResponse;
	}
}
