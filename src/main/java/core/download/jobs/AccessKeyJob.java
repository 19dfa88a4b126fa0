/*
 * Fetches an access-key lookup and reads its flat tag-text reply, copying the IP list, port,
 * external IP and MAC list into an `AccessKeyResponse`. It then marks the response failed when no
 * local IP list came back.
 */
package core.download.jobs;

import core.classes.ErrorMode;
import core.classes.JobResponse;
import core.download.reponse.AccessKeyResponse;

import java.io.InputStream;

public class AccessKeyJob extends BaseNetworkJob
{

  public AccessKeyJob(int pri, String url)
  {
    super(pri, url, new AccessKeyResponse());
  }


  @Override
  protected void OnParserStart(JobResponse response, InputStream responseStream)
  {
    AccessKeyResponse status = (AccessKeyResponse)response;
    // Uses the flat tag parser, so values come from plain element names rather than from `Item`
    // elements.
    RunTagParser(responseStream);

    if ( getResponseValuesCount() > 0)
    {
        status.setStringOfIPs(getValue("localiplist"));
        status.setPort(getValue("port"));
        status.setExternalIp(getValue("ip"));
        status.setMacaddress(getValue("macaddresslist"));
    }

    // `getValue` yields "" for a missing tag, so this also catches an empty reply; it overrides
    // the success flag the base job set before parsing.
    if ( status.getStringOfIPs().isEmpty() )
    {
      status.setIsSuccess(false);
      status.setErrorMode(ErrorMode.QuavaVexStatusFailed, "Invalid key");
    }
  }
}
