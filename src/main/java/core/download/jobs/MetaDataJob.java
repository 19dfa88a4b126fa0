package core.download.jobs;

import core.classes.ErrorMode;
import core.classes.JobResponse;
import core.download.parsers.MetaDataParser;
import core.download.reponse.MetaDataResponse;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Gets all the tags of one file
 */
public class MetaDataJob extends BaseNetworkJob
{
    public MetaDataJob(int pri, String url)
    {
        super(pri, url, new MetaDataResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        if (getIsCancelled()) return;

        MetaDataParser handler = new MetaDataParser();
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
        ((MetaDataResponse) resp).setData(handler.getMetaData());
    }
}
