/*
 * SAX handler that turns a track list into ContentItemDetailed items on the response. Each Item
 * gets a running list index. Each non-empty Field is applied by AddField, which also counts media
 * types on the track list's counter and adds up durations. When the document ends, the total
 * duration is stored. The list is then classified: if every item is audio, album detection runs;
 * otherwise a gallery or image-list view mode is chosen.
 */
package core.download.parsers;

import core.classes.ContentItemDetailed;
import core.classes.ItemContentType;
import core.classes.ListViewMode;
import core.classes.TrackList;
import core.classes.TrackListCounter;
import core.download.reponse.TrackFieldType;
import core.download.reponse.TrackListResponse;
import core.util.Convert;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TrackListParser extends DefaultHandler {


    TrackListResponse mResponse;
    TrackFieldType currentType;
    ContentItemDetailed currentItem;
    StringBuilder currentValue = new StringBuilder();

    /**
     * Taken from the response's own track list, so the counts raised in AddField are visible on
     * that track list.
     */
    TrackListCounter counter;

    /**
     * Sum of the item durations in whole seconds.
     */
    int totalDuration = 0;
    int mCurrentIndex=0;

    public TrackListParser(TrackListResponse response) {
        mResponse = response;
        counter = response.getTrackList().getContentCount();
    }

    /**
     * Shared with SearchDetailParser. It returns currentDuration unchanged, or increased by this
     * field's duration for a Duration field: 300 and "215.7" return 515. A null counter skips
     * media counting.
     */
    public static int AddField(ContentItemDetailed item, String value, TrackFieldType fieldType, TrackListCounter counter, int currentDuration) {

            switch(fieldType) {

                case Key:
                    item.setId( Convert.StringToInt(value));
                    break;
                case Rating:
                    item.setRating(Convert.StringToInt(value));
                    break;
                case Album:
                    item.setAlbum(value);
                    break;
                case Artist:
                    item.setArtist(value);
                    break;
                case AlbumArtist:
                    item.setAlbumArtist(value);
                    break;
                case Date:
                    item.setAlbumYear(Convert.UnixEpochStringToYear(value));
                    break;
                case Name:
                    item.setName(value);
                    break;


                case FileType:
                    item.setFormat(value);
                    break;
                case Bitrate:
                    item.setBitrate(value);
                    break;
                case Width:
                    item.setWidth(value);
                    break;
                case Height:
                    item.setHeight(value);
                    break;
                case SampleRate:
                    item.setSampleRate(value);
                    break;


                case Disc:
                    item.setDiscNr(Convert.StringToInt(value));
                    break;
                case Track:
                    item.setTrackNr(Convert.StringToInt(value));
                    break;
                case Compression:
                    item.setCompression(value);
                    break;

                case Series:
                    // A Series field also marks the item as a TV series.
                    item.setIsTVSeries(true);
                    item.setSeries(value);
                    break;
                case Episode:
                    // The episode number is stored in the track number property.
                    item.setTrackNr(Convert.StringToInt(value));
                    break;
                case Season:
                    item.setSeason(value);
                    break;

                case Duration:
                    final int duration = (int) Convert.StringToDouble(value);
                    item.setDurationAsInt(duration);
                    item.setDuration(Convert.SecondsToTimeString(duration));
                    currentDuration+=duration;
                    break;

                case MediaType:
                    item.setContentType(ItemContentType.toItemContentType(value));
                    if (counter!=null) {
                        // Only Audio, Images and Video are counted; any other content type changes
                        // no count.
                        switch(item.getContentType()) {
                            case Audio: counter.increaseAudioCount();break;
                            case Images: counter.increaseImageCount();break;
                            case Video: counter.increaseVideoCount();break;
                        }
                    }
                    break;
            }

            return currentDuration;
    }

    @Override
    public void endDocument() throws SAXException {
        // The duration is set only when some Duration field added a positive amount.
        if (totalDuration > 0) {
            mResponse.getTrackList().setDuration(Convert.SecondsToTimeString(totalDuration));
        }
        // Classification runs only on a non-empty list, because parseAudioList reads the item at
        // index 0.
        if (mResponse.getTrackList().getListOfFiles().size()> 0) {
            parseCompletedListOfItems();
        }
    }

    void parseCompletedListOfItems() {
        TrackList trackList = mResponse.getTrackList();
        List<ContentItemDetailed> itemList = trackList.getListOfFiles();

        // The audio-only path applies only when every item was counted as audio, for example 10 of
        // 10; 9 of 10 falls to the else branch.
        if (counter.getAudioCount()==itemList.size()) {
            counter.setAudioOnly(true);
            parseAudioList(trackList, itemList);
        } else {
            trackList.setIsAlbum(false);
            trackList.setPreferredViewmode(ListViewMode.ImageList);

            // Any image or video switches the view to Gallery; the only-flags are set only when
            // that type makes up the whole list.
            if (counter.getImageCount() > 0 || counter.getVideoCount() > 0) {
                trackList.setPreferredViewmode(ListViewMode.Gallery);
                if (counter.getImageCount()==itemList.size()) {
                    counter.setImagesOnly(true);
                } else if (counter.getVideoCount()==itemList.size()) {
                    counter.setVideoOnly(true);
                }
            }
        }
    }

    void parseAudioList(TrackList tracksList, List<ContentItemDetailed> itemList) {
        // Check if multiple albums are being shown
        String album = itemList.get(0).getAlbum();
        tracksList.setIsAlbum(true);
        if (!album.isEmpty()) {
            // Compares each item from the end down to index 1 against the album of item 0, and
            // stops at the first difference.
            for (int i = itemList.size() - 1; i > 0; i--) {
                if (!album.equals(itemList.get(i).getAlbum())) {
                    tracksList.setIsAlbum(false);
                    break;
                }
            }
        } else {
            // An empty album on the first item never counts as a single album.
            tracksList.setIsAlbum(false);
        }

        if (tracksList.getIsAlbum()) {
            ContentItemDetailed firstItem = itemList.get(0);
            tracksList.setFormat(firstItem.getFormat());
            tracksList.setBitRate(firstItem.getBitrate());

            String artist = firstItem.getAlbumArtist();
            // The album artist is preferred, and the track artist is used when the album artist is
            // empty.
            if (artist.isEmpty()) {
                artist = firstItem.getArtist();
            }
            tracksList.setArtist(artist);
            tracksList.setAlbum(firstItem.getAlbum());
            tracksList.setAlbumDate(Integer.toString(firstItem.getAlbumYear()));

            // Check for more than one artist
            String artistName = firstItem.getArtist();
            // Any item whose artist differs from the first item's artist sets the flag; the loop
            // does not stop, but the result is the same.
            for (ContentItemDetailed item : itemList) {
                if (!artistName.equals(item.getArtist())) {
                    tracksList.setAlbumHasMultipleArtists(true);
                }
            }
        } else {
            // For mixed albums the list is always shown as various artists and multiple albums.
            tracksList.setAlbumHasMultipleArtists(true);
            tracksList.setArtist("Various");
            tracksList.setAlbum("Multiple albums");
        }
        // A single album uses the plain list view, and everything else uses the image list.
        tracksList.setPreferredViewmode(tracksList.getIsAlbum() ? ListViewMode.List : ListViewMode.ImageList);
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
            // Items are numbered 0, 1, 2 in document order.
            currentItem.setListIndex(mCurrentIndex++);
        }



    }

    @Override
    public void endElement(String uri, String localName,
                           String qName) throws SAXException {
                if ("Item".equals(localName)) {
                    mResponse.AddTrack(currentItem);
                    currentItem=null;

                } else if ("Field".equals(localName)) {
                    String value = currentValue.toString().trim();
                    if (value.length()!=0) {
                        // The running total is passed in and stored back, so each Duration field
                        // adds to it.
                        totalDuration = AddField(currentItem, value, currentType, counter, totalDuration);
                    }
                }
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        currentValue.append(ch, start, length);

    }
}
