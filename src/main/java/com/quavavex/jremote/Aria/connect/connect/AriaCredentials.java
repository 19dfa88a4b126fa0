package com.quavavex.jremote.Aria.connect.connect;

/**
 * Windows credentials for a network share, sent along with the requests that need them.
 */
public class AriaCredentials {
	private String username;
	private String password;
	private String domain;

	public AriaCredentials(String username, String password, String domain) {
		this.username = username;
		this.password = password;
		this.domain = domain;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getDomain() {
		return domain;
	}
}
