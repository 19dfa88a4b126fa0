/*
 * Network job that does not read the body and, on completion, posts the response on the EventBus
 * unless it is a NullResponse.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.reponse.NullResponse;

import de.greenrobot.event.EventBus;

import java.io.InputStream;

public class GenericNetworkJob extends BaseNetworkJob
{

    public GenericNetworkJob(int pri, String url, JobResponse response)
    {
        super(pri, url, response);
    }

    // use this to parse the response if the implementing class requires it
    @Override protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {

    }

    @Override
    protected void OnRequestCompleted(JobResponse resp)
    {
        // Jobs built with a NullResponse therefore finish without an event, while any other
        // response type reaches subscribers.
        if (resp instanceof NullResponse == false) EventBus.getDefault().post(resp);
    }

}
