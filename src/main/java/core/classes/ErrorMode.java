package core.classes;

public enum ErrorMode {
    NoError, NotSpecified, CouldNotConnect, AuthenticationRequired, InvalidCredentials, Timeout, ParserFailure, ReceiveFailure, QuavaVexStatusFailed, PendingConnection, Cancelled;

    public static ErrorMode getFromResponseCode(int mCode){
        switch (mCode) {
            case 401:
                return InvalidCredentials;
            default:
                return CouldNotConnect;
        }
    }
}
