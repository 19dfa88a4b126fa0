package core.download.jobs;

import core.classes.JobResponse;
import core.classes.Util;
import core.download.XmlHelper;
import core.download.reponse.BrowseListResponse;
import core.util.Convert;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the children (name, id) of a browse node
 */
public class BrowseListJob extends BaseNetworkJob
{
    public BrowseListJob(int pri, String url, BrowseListResponse resp)
    {
        super(pri, url, resp);
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        if (getIsCancelled()) return;

        BrowseListResponse response = (BrowseListResponse) resp;
        super.runParser(inputStream);
        response.setSortArray(Util.createSortMapFromList(response.getList()));
    }

    // Children may share a name (e.g. albums), so each Item is added to the list rather than to the value map
    @Override
    protected void readItem(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, ns, "Item");
        String name = parser.getAttributeValue(null, "Name");
        String value = XmlHelper.readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Item");
        ((BrowseListResponse) response).addItem(name, Convert.StringToInt(value));
    }
}
