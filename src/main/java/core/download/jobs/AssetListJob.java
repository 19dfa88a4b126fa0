package core.download.jobs;

import core.classes.ErrorMode;
import core.classes.JobResponse;
import core.download.parsers.AssetListParser;
import core.download.reponse.AssetListResponse;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Gets the documents and images that lie beside a file
 */
public class AssetListJob extends BaseNetworkJob
{
    public AssetListJob(int pri, String url)
    {
        super(pri, url, new AssetListResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        if (getIsCancelled()) return;

        AssetListParser handler = new AssetListParser((AssetListResponse) resp);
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
