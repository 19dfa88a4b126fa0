/*
 * Reads an `Item` reply from a playlist-creation request and stores its `PlaylistID` as an int,
 * passing -1 to the converter as the fallback.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.reponse.AddPlaylistResponse;
import core.util.Convert;

import java.io.InputStream;

public class AddPlaylistJob extends BaseNetworkJob
{

  public AddPlaylistJob(int pri, String url)
  {
    super(pri, url, new AddPlaylistResponse());
  }
  
  @Override
  protected void OnParserStart(JobResponse resp, InputStream responseStream)
  {
    super.runParser(responseStream);

    AddPlaylistResponse response = (AddPlaylistResponse)resp;
    if ( getResponseValuesCount() > 0 )
    {
      response.setPlaylistID( Convert.stringToInt(getValue("PlaylistID"), -1));
    }

  }
  
}
