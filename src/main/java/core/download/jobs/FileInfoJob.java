/*
 * Reads file details from the reply with a SAX parser backed by the XmlPull SAX2 driver. It then
 * copies the fields gathered by ItemFieldNameParser into the FileInfo of the FileInfoResponse,
 * looking each one up by display names such as "Sample Rate" or "Media Type".
 */
package core.download.jobs;

import core.classes.ErrorMode;
import core.classes.FileInfo;
import core.classes.ItemContentType;
import core.classes.JobResponse;
import core.download.parsers.ItemFieldNameParser;
import core.download.reponse.FileInfoResponse;
import core.util.Convert;

import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class FileInfoJob extends BaseNetworkJob
{

    public FileInfoJob(int pri, String url,FileInfoResponse resp)
    {
        super(pri, url, resp);
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        // After cancellation the FileInfo is left untouched.
        if(getIsCancelled()) return;

	    FileInfoResponse response = (FileInfoResponse)resp;
        FileInfo info = response.getInfo();

        ItemFieldNameParser handler = new ItemFieldNameParser();

        try
        {
            // Sets a process-wide system property so that XMLReaderFactory loads the XmlPull SAX2
            // driver; it affects every later createXMLReader call.
            System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
            XMLReader parser = XMLReaderFactory.createXMLReader();
            parser.setContentHandler(handler);
            InputSource source = new InputSource(inputStream);
            parser.parse(source);
        }catch (Exception ex){
	        response.setErrorMode(ErrorMode.ParserFailure, ex.getMessage());
        }

        if( handler.getValuesCount() > 0)
        {
            info.setSampleRate(handler.getValue("Sample Rate"));
            info.setCompression(handler.getValue("Compression"));
            info.setBitrate(handler.getValue("Bitrate"));
            info.setBitDepth(handler.getValue("Bit Depth"));
            info.setFileType(handler.getValue("File Type"));
            info.setChannels(handler.getValue("Channels"));
            info.setTitle(handler.getValue("Name"));
            info.setAlbum(handler.getValue("Album"));
            info.setArtist(handler.getValue("Artist"));
            info.setDescription(handler.getValue("Description"));
            info.setFilePath(handler.getValue("Filename"));
            // Rating is the only numeric field here and is converted with 0 as the fallback.
            info.setRating(Convert.stringToInt(handler.getValue("Rating"),0));
	        info.setContentType(ItemContentType.toItemContentType(handler.getValue("Media Type")));

        }
    }
}
