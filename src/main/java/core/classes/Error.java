package core.classes;

public class Error {
    private String errorMessage;
    private ErrorMode errorMode;


    public Error(String mErrorMessage, ErrorMode mErrorMode) {
        this.errorMessage = mErrorMessage;
        this.errorMode = mErrorMode;
    }
    public boolean IsServerError(){
        return this.errorMode == ErrorMode.PendingConnection || this.errorMode == ErrorMode.Timeout || this.errorMode == ErrorMode.CouldNotConnect || this.errorMode == ErrorMode.Cancelled;
    }
}
