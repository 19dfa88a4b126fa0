/*
 * Server job response that holds four text fields and one integer version number, each set through
 * its own setter. It inherits the server response string from JobResponseServer, so one object
 * holds both that string and these fields. Each string field starts as an empty string and the
 * integer starts at 0, so a getter returns null only after its setter is given null.
 */
package core.download.reponse;

public class AliveResponse extends JobResponseServer {
	
	String libraryVersion = "";
	String friendlyName = "";
	String accessKey = "";
	/**
	 * Starts at 0, so a main version that was never set reads as 0.
	 */
	int programMainVersion = 0;
	String programFullVersion = "";

	public String getLibraryVersion() {
		return libraryVersion;
	}
	public void setLibraryVersion(String libraryVersion) {
		this.libraryVersion = libraryVersion;
	}
	public String getFriendlyName() {
		return friendlyName;
	}
	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public int getProgramMainVersion() {
		return programMainVersion;
	}

	public void setProgramMainVersion(int programMainVersion) {
		this.programMainVersion = programMainVersion;
	}

	public String getProgramFullVersion() {
		return programFullVersion;
	}

	public void setProgramFullVersion(String programFullVersion) {
		this.programFullVersion = programFullVersion;
	}
}
