/*
 * Carries a token string, empty until set, on top of JobResponseServer.
 */
package core.download.reponse;

public class AuthenticationResponse extends JobResponseServer {

	String token = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
