/*
 * SAX handler that turns an asset list into ContentItemDetailed entries on the response's track
 * list. Each Item element starts a new item, and a Field's single attribute selects the field
 * type. The Field's text is collected across characters calls and, if non-empty after trimming,
 * applied to the current item. The item is appended to the track list when its Item element
 * closes.
 */
package core.download.parsers;

import core.classes.ContentItemDetailed;
import core.classes.ItemContentType;
import core.download.reponse.AssetListResponse;
import core.download.reponse.TrackFieldType;
import core.util.Convert;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AssetListParser extends DefaultHandler {
    AssetListResponse mResponse;

    public AssetListParser(AssetListResponse response) {
        mResponse = response;
    }

    TrackFieldType currentType;
    ContentItemDetailed currentItem;
    /**
     * Cleared at every Field start, because characters may deliver one field's text in several
     * chunks.
     */
    StringBuilder currentValue = new StringBuilder();


    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        if ("Field".equals(localName)) {
            currentValue.setLength(0);
            // Only a Field with exactly one non-empty attribute changes the type; otherwise the
            // previous Field's type is reused.
            if (attributes != null && attributes.getLength() == 1) {
                String strType = attributes.getValue(0);
                if (!strType.isEmpty()) {
                    currentType = TrackFieldType.ToTrackType(attributes.getValue(0));
                }
            }
        } else if ("Item".equals(localName)) {
            currentItem = new ContentItemDetailed();
        }

    }

    @Override
    public void endElement(String uri, String localName,
                           String qName) throws SAXException {
        if ("Item".equals(localName)) {
            mResponse.getTrackList().getListOfFiles().add(currentItem);
            currentItem=null;
        } else if ("Field".equals(localName)) {
            // Blank or whitespace-only fields are skipped, so they never reach AddField.
            String value = currentValue.toString().trim();
            if (value.length()!=0) {
                AddField(value);
            }
        }
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        currentValue.append(ch, start, length);
    }

    public void AddField(String value) {

        // Field types without a case here are ignored, so the item keeps whatever it already had.
        switch(currentType) {

            case Key:
                currentItem.setId(Convert.StringToInt(value));
                break;
            case Name:
                currentItem.setName(value);
                break;
            case FileType:
                currentItem.setFormat(value);
                break;
            case Width:
                currentItem.setWidth(value);
                break;
            case Height:
                currentItem.setHeight(value);
                break;
            case MediaType:
                ItemContentType type = ItemContentType.toItemContentType(value);
                currentItem.setContentType(type);
                break;
        }
    }
}
