/*
 * SAX handler that collects the text of each Field element, keyed by that element's single
 * attribute value. startElement resets the buffer and picks the key, characters appends text, and
 * endElement stores the trimmed text the first time a key appears. Read the results with getValue
 * after parsing.
 */
package core.download.parsers;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the Field Name/value pairs of an MPL reply
 */
public class ItemFieldNameParser extends DefaultHandler {

    HashMap<String, String> mValues = new HashMap<>();
    /**
     * Null when the current Field does not have exactly one attribute; its text is then dropped.
     */
    String mCurrentField;
    /**
     * Shared buffer that is cleared at each Field start, so text outside fields never reaches a
     * stored value.
     */
    StringBuilder mCurrentValue = new StringBuilder();

    public int getValuesCount() {
        return mValues.size();
    }

    /**
     * Missing fields come back as "" rather than null.
     */
    public String getValue(String fieldName) {
        String value = mValues.get(fieldName);
        return value == null ? "" : value;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if ("Field".equals(localName)) {
            mCurrentField = null;
            mCurrentValue.setLength(0);
            // Takes the first attribute's value whatever its name, and only when it is the
            // element's sole attribute.
            if (attributes != null && attributes.getLength() == 1) {
                mCurrentField = attributes.getValue(0);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName,
                           String qName) throws SAXException {
        // The first value wins: for two fields both named Artist, the second is ignored.
        if ("Field".equals(localName) && mCurrentField != null && !mValues.containsKey(mCurrentField)) {
            mValues.put(mCurrentField, mCurrentValue.toString().trim());
        }
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        // The parser may deliver one text in several pieces, so they are appended rather than
        // assigned.
        mCurrentValue.append(ch, start, length);
    }
}
