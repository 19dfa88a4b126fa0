/*
 * Category values stored in a ServerConnectorFeedback entry's type.
 */
package core.classes;

public enum ServerConnectorFeedbackType {
	Info,
	Warning,
	Error,
	Success,
	Header,
	Spacer,
	AccessKeyFetch, 
	Connect
}
