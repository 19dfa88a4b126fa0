/*
 * Carries the result of an access-key lookup as four strings: addresses, port, external address
 * and hardware address.
 */
package core.download.reponse;

public class AccessKeyResponse extends JobResponseServer {

	/**
	 * All four fields start empty rather than null, so getters return non-null until a setter is
	 * given null.
	 */
	String stringOfIPs = "";
	String port = "";
	String externalIp = "";
	String macaddress = "";

	public String getStringOfIPs() {
		return stringOfIPs;
	}

	public void setStringOfIPs(String stringOfIPs) {
		this.stringOfIPs = stringOfIPs;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getExternalIp() {
		return externalIp;
	}

	public void setExternalIp(String externalIp) {
		this.externalIp = externalIp;
	}

	public String getMacaddress() {
		return macaddress;
	}

	public void setMacaddress(String macaddress) {
		this.macaddress = macaddress;
	}
}
