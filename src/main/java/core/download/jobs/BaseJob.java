/*
 * Base for queued jobs. Each job takes a unique ID from a shared counter and stamps it on its
 * response so listeners can match replies to jobs. The response is posted on EventBus when the job
 * finishes, and `runInBackground` queues the job in the app's job manager.
 */
package core.download.jobs;

import com.quavavex.jremote.App;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import core.classes.JobResponse;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseJob extends Job
{
  int jobID;
  protected JobResponse response;
  /**
   * Starts at `Integer.MIN_VALUE` and is incremented before use, so the first job gets
   * MIN_VALUE+1; the atomic counter keeps IDs distinct across threads.
   */
  protected static AtomicInteger uniqueIDCounter = new AtomicInteger(Integer.MIN_VALUE);

  protected BaseJob(Params params, JobResponse response)
  {
    super(params);
    this.response = response;
    jobID = uniqueIDCounter.addAndGet(1);
    this.response.setJobID(jobID);
  }

  public int getJobID()
  {
    return jobID;
  }

  protected void OnRequestCompleted(JobResponse resp)
  {
    EventBus.getDefault().post(resp);
  }


  public void runInBackground()
  {
    App.getInstance().getJobManager().addJobInBackground(this);
  }


}
