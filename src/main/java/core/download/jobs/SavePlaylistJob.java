/*
 * Parses the reply to a playlist save and stores the returned ID on the SavePlaylistResponse.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.reponse.SavePlaylistResponse;
import core.util.Convert;

import java.io.InputStream;

public class SavePlaylistJob extends BaseNetworkJob
{

    public SavePlaylistJob(int pri, String url)
    {
        super(pri, url, new SavePlaylistResponse());
    }
    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        super.runParser(inputStream);
	    SavePlaylistResponse response = (SavePlaylistResponse)resp;

        if( getResponseValuesCount() > 0)
        {
            // ID is converted with 0 as the fallback; with no values at all it is left unset.
            response.setPlaylistID(Convert.stringToInt(getValue("ID"),0));
        }
    }
}
