/*
 * Base for jobs that work on the local database. onRun opens a DbServerManager on the application
 * context, passes it to the subclass's onExecuteSql, closes it and reports success through
 * OnRequestCompleted. Jobs are queued with a CustomParams holding JobPriority.MID and "sql".
 */
package core.download.jobs;

import com.quavavex.jremote.App;

import core.classes.CustomParams;
import core.classes.ErrorMode;
import core.classes.JobResponse;
import core.sql.DbServerManager;

import java.sql.SQLException;

public abstract class BaseSqlJob extends BaseJob
{
    int jobID;

    protected abstract void onExecuteSql(DbServerManager dbManager);

    protected BaseSqlJob( JobResponse response)
    {
        super(new CustomParams(JobPriority.MID, "sql"),response);
    }
    @Override public int getJobID()
    {
        return super.getJobID();
    }

    @Override
    public void onAdded()
    {

    }
    @Override
    public void onRun() throws Throwable
    {
        DbServerManager db = new DbServerManager(App.getContext());
        try {
            // If open fails, the subclass never runs and completion is reported with NotSpecified
            // and the exception message.
            db.open();
        }catch (SQLException ex) {
            this.response.setErrorMode(ErrorMode.NotSpecified, ex.getMessage());
            OnRequestCompleted(this.response);
            return;
        }
        // An exception from onExecuteSql propagates out of onRun, and shouldReRunOnThrowable
        // prevents a retry.
        onExecuteSql(db);
        db.close();
        this.response.setIsSuccess(true);
        OnRequestCompleted(this.response);
    }
    @Override protected void onCancel()
    {

    }
    @Override protected boolean shouldReRunOnThrowable(Throwable throwable)
    {
        return false;
    }
}
