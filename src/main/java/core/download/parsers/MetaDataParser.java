/*
 * SAX handler that collects every Field of a file's metadata as a key and value pair in a
 * MetaDataContainer. Each closing Field is added to the list and then passed to parseValueNode.
 * That method copies known keys into dedicated container properties, reformats dates, sizes and
 * durations in place, and removes the Key and Lyrics entries from the list again. At document end,
 * placeholder Rating and Track # entries are appended when they are missing.
 */
package core.download.parsers;

import android.util.Log;

import core.classes.ItemContentType;
import core.classes.MetaData;
import core.classes.MetaDataContainer;
import core.util.Convert;

import java.text.DateFormat;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MetaDataParser extends DefaultHandler {

    String currentField;
    StringBuilder currentValue = new StringBuilder();

    private MetaDataContainer mContainer = new MetaDataContainer();

    /**
     * Picks the largest power of the unit not above bytes. For example, 1500 with si gives unit
     * 1000 and exp 1 (log 1500 / log 1000 is about 1.06), so the result is "1.5 kB". Without si,
     * 2048 gives "2.0 KiB". Values below the unit come back as plain bytes, and the number is
     * formatted with the default locale.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
    public MetaDataContainer getMetaData() { return mContainer; }

    @Override
    public void endDocument() throws SAXException {
        // Placeholders are added only when at least one field was parsed, so an empty document
        // yields an empty list.
        if (mContainer.getListOfMetadata().size() > 0) {
            // The rating stays below 1 when no Rating field set it, and in that case a visible "0"
            // entry is supplied.
            if (mContainer.getRating() < 1) {
                mContainer.getListOfMetadata().add(new MetaData("Rating", "0" ));
            }
            if (mContainer.getContentType()==ItemContentType.Audio) {
                if (!mContainer.isHasTrackNumber()) {
                    mContainer.getListOfMetadata().add(new MetaData("Track #", ""));
                }
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        if ("Field".equals(localName)) {
            currentValue.setLength(0);
            // If the attribute is missing or empty, the field keeps the previous Field's name.
            if (attributes != null && attributes.getLength() == 1) {
                String strType = attributes.getValue(0);
                if (!strType.isEmpty()) {
                    currentField = attributes.getValue(0);
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName,
                           String qName) throws SAXException {
        if ("Field".equals(localName)) {
            Log.i("Metdata:", currentField);
            // Every field enters the list before parseValueNode, which may then take it out again
            // or rewrite its value.
            MetaData data = new MetaData(currentField, currentValue.toString().trim());
            mContainer.getListOfMetadata().add(data);
            parseValueNode(data);
        }
    }

    void parseValueNode(MetaData data) {

        if (data.getKey().equals("Date")) {
            setDataValue(data);
        } else if (data.getKey().equals("Last Played")) {
            setDataValue(data);
        } else if (data.getKey().equals("Date Imported")) {
            setDataValue(data);
        } else if (data.getKey().equals("Date Created")) {
            setDataValue(data);
        } else if (data.getKey().equals("Date Modified")) {
            setDataValue(data);
        } else if (data.getKey().equals("Key")) {
            mContainer.setFileKey(Convert.StringToInt(data.getValue()));
            mContainer.getListOfMetadata().remove(data);
        } else if (data.getKey().equals("Lyrics")) {
            mContainer.setLyrics(data.getValue());
            mContainer.getListOfMetadata().remove(data);
        } else if (data.getKey().equals("Track #")) {
            mContainer.setHasTrackNumber(true);
        } else if (data.getKey().equals("Name")) {
            mContainer.setName(data.getValue());
        } else if (data.getKey().equals("Number Plays")) {
            mContainer.setPlayCount(Convert.stringToInt(data.getValue(), 0));
        } else if (data.getKey().equals("Artist")) {
            mContainer.setArtistName(data.getValue());
        } else if (data.getKey().equals("Rating")) {
            mContainer.setRating(Convert.stringToInt(data.getValue(), 0));
        } else if (data.getKey().equals("Media Type")) {
            mContainer.setContentType(ItemContentType.toItemContentType(data.getValue()));
        }else if (data.getKey().equals("Filename")) {
            mContainer.setFileName(data.getValue());
        } else if (data.getKey().equals("File Size")) {
            // The size text is parsed as a double, truncated to whole bytes and shown in SI units,
            // for example 1500 becomes "1.5 kB".
            data.setValue(humanReadableByteCount((long) Convert.StringToDouble(data.getValue()), true));
        } else if (data.getKey().equals("Duration")) {
            final int duration = (int) Convert.StringToDouble(data.getValue());
            // The duration is truncated to whole seconds before it is turned into a time string.
            data.setValue(Convert.SecondsToTimeString(duration));
        }

    }

    void setDataValue(MetaData data) {
        data.setValueType(MetaData.MetaDataValueType.Date);
        if (!data.getKey().equals("Date")) {
            // The cast applies before the multiplication, so fractional seconds are dropped first
            // and the whole seconds are then scaled to milliseconds. For example, "1500000000.5"
            // becomes 1500000000000 ms, which is formatted with the default locale's date style.
            data.setValue(DateFormat.getDateInstance().format(new Date((long) Convert.StringToDouble(data.getValue()) * 1000)));
            return;
        }
        // The plain Date key keeps only the year taken from the epoch value.
        data.setValue(String.valueOf(Convert.UnixEpochStringToYear(data.getValue())));
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        currentValue.append(ch, start, length);
    }
}
