package com.quavavex.jremote.Aria.connect.connect;

import core.providers.JRController;
import core.sql.DbServer;

/**
 * Identifies the calling device to the Aria service: its IP, and the port and token of its Media Center connection.
 */
public class AriaClientID {
	private String ip = "";
	private String port = "";
	private String token = "";

	public AriaClientID() {
		DbServer server = JRController.getInstance().getCurrentServer();
		if (server != null)
			port = server.getPort();
	}

	public String getIP() {
		return ip;
	}

	public void setIP(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
