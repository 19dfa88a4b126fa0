/*
 * Fixed snapshot of total, success and fail counts with a finished flag, all set in the
 * constructor; it does not extend JobResponse.
 */
package core.download.reponse;

public class MetaDataSaveResponse{

	public MetaDataSaveResponse(int totalCount, int successCount, int failCount){
		mTotalCount = totalCount;
		mSuccessCount = successCount;
		mFailCount = failCount;
		// Finished when success plus fail equals total: 10 total with 7 succeeded and 3 failed is
		// finished, while 7 and 2 is not.
		mIsFinished = mSuccessCount + mFailCount == mTotalCount;
	}
	
	int mTotalCount;
	int mSuccessCount;
	int mFailCount;
	boolean mIsFinished;
	
	public int getTotalCount() {
		return mTotalCount;
	}
	
	public int getSuccessCount() {
		return mSuccessCount;
	}
	
	public int getFailCount() {
		return mFailCount;
	}
	
	public boolean isFinished() {
		return mIsFinished;
	}
}
