/*
 * One line of connection feedback: a typed message with flags for header or subsection display and
 * optional raw server response text.
 */
package core.classes;

public class ServerConnectorFeedback {
	ServerConnectorFeedbackType type;
	String message = "";
	/**
	 * Starts false; the constructor sets only the type, message and subsection flag.
	 */
	boolean isHeader;
	boolean isSubSection;
	/**
	 * Becomes true only through setServerResponse, even when the response passed in is empty.
	 */
	boolean hasExtraInformation;
	String serverResponse = "";
	String stackTrace = "";
	String stackMessage = "";
	public ServerConnectorFeedback(ServerConnectorFeedbackType type, String message, boolean isSubsection){
		this.type = type;
		this.message = message;	
		this.isSubSection = isSubsection;
	}
	public ServerConnectorFeedbackType getType() {
		return type;
	}
	public String getMessage() {
		return message;
	}
	public boolean isHeader() {
		return isHeader;
	}
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}
	public boolean getIsSubSection() {
		return this.isSubSection;
	}
	public void setSubSection(boolean isSubSection){
		this.isSubSection = isSubSection;
	}
	public String getServerResponse() {
		return serverResponse;
	}
	public void setServerResponse(String serverResponse) {
		this.serverResponse = serverResponse;
		this.hasExtraInformation = true;
	}
	
}
