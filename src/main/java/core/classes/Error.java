/*
 * Error value pairing a message with an ErrorMode. IsServerError is true only for pending
 * connection, timeout, could not connect and cancelled.
 */
package core.classes;

public class Error {
    private String errorMessage;
    private ErrorMode errorMode;


    public Error(String errorMessage, ErrorMode errorMode) {
        this.errorMessage = errorMessage;
        this.errorMode = errorMode;
    }
    public boolean IsServerError(){
        return this.errorMode == ErrorMode.PendingConnection || this.errorMode == ErrorMode.Timeout || this.errorMode == ErrorMode.CouldNotConnect || this.errorMode == ErrorMode.Cancelled;
    }
}
