/*
 * Holds the outcome of one server exchange: whether a reply arrived, its parsed XML document and
 * an error message. The fields are public, and AriaServerClient reads ResponseReceived directly;
 * it defaults to false.
 */
package com.quavavex.jremote.Aria.connect.connect;

public class AriaServerResponse {
	public Boolean ResponseReceived = false;
	public org.w3c.dom.Document ResponseXml;
	public String ErrorMessage = "";

	public org.w3c.dom.Document getResponseXml () {
		return ResponseXml;
	}

	public void setResponseXml (org.w3c.dom.Document xml) {
		this.ResponseXml = xml;
	}

	public String getErrorMessage () {
		return ErrorMessage;
	}

	public void setErrorMessage (String message) {
		this.ErrorMessage = message;
	}

	public Boolean isResponseReceived() {
		return ResponseReceived;
	}

	public void setResponseReceived(Boolean received) {
		this.ResponseReceived = received;
	}
}
