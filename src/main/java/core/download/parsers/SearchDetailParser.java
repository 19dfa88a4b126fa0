/*
 * SAX handler for search results that fills items through TrackListParser.AddField and sorts them
 * into header sections. Audio items share a section when their album artist and album strings
 * concatenate to the same key. All other items go into a single catch-all section. When the
 * document ends, the headers and the item list are handed to the response, and the lookup map is
 * discarded.
 */
package core.download.parsers;

import core.classes.ContentItemDetailed;
import core.classes.ItemContentType;
import core.classes.SearchDetailSection;
import core.download.reponse.SearchDetailsResponse;
import core.download.reponse.TrackFieldType;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchDetailParser extends DefaultHandler {


    /**
     * Section key for every non-audio item.
     */
    static String VARIOUS_ID = "&%&%&";

    public SearchDetailParser(SearchDetailsResponse response) {
        this.response = response;
    }
    SearchDetailsResponse response;
    TrackFieldType currentType;
    ContentItemDetailed currentItem;
    StringBuilder currentValue = new StringBuilder();
    HashMap<String, SearchDetailSection> sections = new HashMap<>();
    HashMap<Integer, SearchDetailSection> headers = new HashMap<>();
    ArrayList<ContentItemDetailed> items = new ArrayList<>();
    /**
     * Pre-incremented before each new section, so the first section created receives 2.
     */
    int mCurrentHeaderId = 1;


    @Override
    public void endDocument() throws SAXException {
        // The key-to-section lookup is needed only while parsing, since the response receives
        // headers keyed by section key.
        sections.clear();
        sections = null;
        response.setHeaders(headers);
        response.setItems(items);
    }

    void addCurrentToSection() {
        SearchDetailSection currentSection;

        if (currentItem.getContentType() == ItemContentType.Audio) {
            // For example, album artist "X" and album "Y" give the key "XY".
            String secID = currentItem.getAlbumArtist() + currentItem.getAlbum();
            if (!sections.containsKey(secID)) {
                // A section is created only for the first item with this key, so it takes that
                // item's album, artist and id.
                currentSection = new SearchDetailSection(++mCurrentHeaderId, secID, currentItem.getAlbum(), currentItem.getArtist(), currentItem.getId());
                sections.put(secID, currentSection);

                headers.put(currentSection.getSectionKey(), currentSection);
            } else {
                currentSection = sections.get(secID);
            }
        } else {
            // add to "Various" section
            if (!sections.containsKey(VARIOUS_ID)) {
                currentSection = new SearchDetailSection(++mCurrentHeaderId, VARIOUS_ID, "Movies, images and documents");
                sections.put(VARIOUS_ID, currentSection);

                headers.put(currentSection.getSectionKey(), currentSection);
            } else {
                currentSection = sections.get(VARIOUS_ID);
            }
        }
        // Every item records its section's key, so the UI can match items to entries in headers.
        currentItem.setSectionID(currentSection.getSectionKey());
        items.add(currentItem);
    }


    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        if ("Field".equals(localName)) {
            currentValue.setLength(0);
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
            addCurrentToSection();
            currentItem=null;
        } else if ("Field".equals(localName)) {
            String value = currentValue.toString().trim();
            if (value.length()!=0) {
                // With a null counter, no media types are counted, and the returned duration is
                // discarded.
                TrackListParser.AddField(this.currentItem, value, this.currentType, null, 0);
            }
        }
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        currentValue.append(ch, start, length);
    }
}
