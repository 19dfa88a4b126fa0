/*
 * Base result of a background job: a success flag, an error mode and message, a job id and a
 * cancelled flag. setErrorMode records a failure in one step, and IsServerError then classifies
 * the stored mode.
 */
package core.classes;

public class JobResponse implements IResponse {

    String mErrorMessage;
    ErrorMode mErrorMode;
    /**
     * Defaults to false, so a response counts as failed until setIsSuccess(true) is called.
     */
    boolean mIsSuccess;
    int jobID;
    boolean isCancelled;

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public boolean isCancelled() {
        return this.isCancelled;
    }

    public void setWasCancelled(boolean wasCancelled) {
        this.isCancelled = wasCancelled;
    }

    @Override
    public void setIsSuccess(boolean val) {
        mIsSuccess = val;
    }

    @Override
    public Boolean isSuccess() {
        return mIsSuccess;
    }

    /**
     * Clears success together with storing the error. A later setIsSuccess(true) would flip the
     * flag back without clearing the mode.
     */
    public void setErrorMode(ErrorMode mError, String message) {

        mErrorMode = mError;
        mErrorMessage = message;
        mIsSuccess = false;
    }

    public ErrorMode getErrorMode() {
        return mErrorMode;
    }

    /**
     * Same four modes as Error.IsServerError. A mode that was never set is null and yields false.
     */
    public boolean IsServerError() {
        return mErrorMode == ErrorMode.PendingConnection || mErrorMode == ErrorMode.Timeout || mErrorMode == ErrorMode.CouldNotConnect || mErrorMode == ErrorMode.Cancelled;
    }
}
