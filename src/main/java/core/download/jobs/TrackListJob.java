package core.download.jobs;

import core.classes.ErrorMode;
import core.classes.JobResponse;
import core.download.parsers.TrackListParser;
import core.download.reponse.TrackListResponse;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Gets a list of files (MPL) of a browse node or of Playing Now
 */
public class TrackListJob extends BaseNetworkJob
{
    public TrackListJob(int pri, String url, TrackListResponse resp)
    {
        super(pri, url, resp);
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        if (getIsCancelled()) return;

        TrackListParser handler = new TrackListParser((TrackListResponse) resp);
        try
        {
            System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
            XMLReader parser = XMLReaderFactory.createXMLReader();
            parser.setContentHandler(handler);
            parser.parse(new InputSource(inputStream));
        }
        catch (Exception ex)
        {
            resp.setErrorMode(ErrorMode.ParserFailure, ex.getMessage());
        }
        finally
        {
            try { inputStream.close(); } catch (IOException ignored) { }
        }
    }
}
