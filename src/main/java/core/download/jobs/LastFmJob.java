/*
 * Downloads an artist's Last.fm info and stores its biography in a LastFmResponse, marking the
 * response as a parser failure when no text is found.
 */
package core.download.jobs;

import core.classes.ErrorMode;
import core.classes.JobResponse;
import core.download.reponse.LastFmResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gets the biography of an artist from Last.fm (artist.getinfo)
 */
public class LastFmJob extends BaseNetworkJob
{
    public LastFmJob(int pri, String url)
    {
        super(pri, url, new LastFmResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        LastFmResponse response = (LastFmResponse) resp;
        RunTagParser(inputStream);
        // The stream is closed here once the tags are read; a failure to close is ignored.
        try { inputStream.close(); } catch (IOException ignored) { }

        // The full content is preferred; the shorter summary is used only when the content is
        // blank.
        String bio = getValue("content");
        if (bio.trim().isEmpty())
            bio = getValue("summary");
        response.setBio(bio);

        // Blank here means both content and summary were blank.
        if (bio.trim().isEmpty())
            response.setErrorMode(ErrorMode.ParserFailure, "No biography");
    }
}
