/*
 * Parses the liveness reply into an `AliveResponse`: access key, friendly name, library version
 * and full program version. It derives the main version number from the full version string.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.reponse.AliveResponse;
import core.util.Convert;

import java.io.InputStream;

public class AliveJob extends BaseNetworkJob
{
  
  public AliveJob(int priority, String path)
  {
    super(priority, path, new AliveResponse());
  }

  @Override
  protected void OnParserStart(JobResponse resp, InputStream responseStream)
  {
    AliveResponse status = (AliveResponse)resp;
    runParser(responseStream);

    if ( getResponseValuesCount() > 0 )
    {
      status.setAccessKey( getValue("AccessKey"));
      status.setFriendlyName( getValue("FriendlyName"));
      status.setLibraryVersion( getValue("LibraryVersion"));
      status.setProgramFullVersion( getValue("ProgramVersion"));
    }

    // The main version is the text before the first dot, so "19.3.1" gives 19; an empty version or
    // one without a dot falls back to 17.
    String version = status.getProgramFullVersion();
    if ( !version.isEmpty() && version.contains("."))
      status.setProgramMainVersion( Convert.StringToInt(version.substring( 0, version.indexOf("."))));
    else
      status.setProgramMainVersion(17);
  }

}
