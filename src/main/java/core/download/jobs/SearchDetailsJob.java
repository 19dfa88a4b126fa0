package core.download.jobs;

import core.classes.ErrorMode;
import core.classes.JobResponse;
import core.download.parsers.SearchDetailParser;
import core.download.reponse.SearchDetailsResponse;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Gets the files matching a search, grouped in sections
 */
public class SearchDetailsJob extends BaseNetworkJob
{
    public SearchDetailsJob(int pri, String url)
    {
        super(pri, url, new SearchDetailsResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        if (getIsCancelled()) return;

        SearchDetailParser handler = new SearchDetailParser((SearchDetailsResponse) resp);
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
