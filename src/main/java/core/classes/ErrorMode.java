/*
 * Enumerates error kinds and maps an HTTP response code to one of them.
 */
package core.classes;

public enum ErrorMode {
    NoError, NotSpecified, CouldNotConnect, AuthenticationRequired, InvalidCredentials, Timeout, ParserFailure, ReceiveFailure, QuavaVexStatusFailed, PendingConnection, Cancelled;

    public static ErrorMode getFromResponseCode(int responseCode){
        switch (responseCode) {
            // Only 401 maps to InvalidCredentials. Every other code, such as 404 or 500, becomes
            // CouldNotConnect.
            case 401:
                return InvalidCredentials;
            default:
                return CouldNotConnect;
        }
    }
}
