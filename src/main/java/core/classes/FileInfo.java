/*
 * Holds the technical and tag details of a media file and turns them into PlayBackInfo fields.
 * Every string setter passes its value through s, so the string fields are never null and the
 * isEmpty checks need no null test. setPlaybackInfoFromFileInfo copies title, rating and content
 * type, colors the format badge, and writes either a built quality line or the plain description.
 */
package core.classes;

public class FileInfo {
    private static final int COLOR_LOSSLESS = 0xFF4CAF50;
    private static final int COLOR_LOSSY = 0xFFFF9800;

    private String sampleRate = "";
    private String compression = "";
    private String bitrate = "";
    private String bitDepth = "";
    private String fileType = "";
    private String channels = "";
    private String title = "";
    private String album = "";
    private String artist = "";
    private String description = "";
    private String filePath = "";
    private int rating;
    private ItemContentType contentType = ItemContentType.None;

    /**
     * "44100" (Hz) to "44.1" (kHz)
     */
    public static String convertToSampleRateText(String sampleRate) {
        // Null or non-numeric input gives "". For example, "48000" becomes 48.0, which is printed
        // as "48", and "88200" gives "88.2".
        double hz;
        try {
            hz = Double.parseDouble(sampleRate);
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
        String text = String.valueOf(hz / 1000);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * Green badge for lossless formats, orange for the others
     */
    public static void setFormatColor(PlayBackInfo info, String format) {
        // The comparison ignores case, and a null format counts as "", which gets the lossy color.
        String f = format == null ? "" : format.toUpperCase();
        boolean lossless = f.equals("FLAC") || f.equals("ALAC") || f.equals("WAV") || f.equals("APE")
                || f.equals("AIFF") || f.equals("AIF") || f.equals("WV") || f.equals("DSF") || f.equals("DFF");
        info.setFormatColor(lossless ? COLOR_LOSSLESS : COLOR_LOSSY);
    }

    public void setPlaybackInfoFromFileInfo(PlayBackInfo info) {
        info.setName(title);
        info.setRating(rating);
        info.setContentType(contentType);
        // An M4A container can hold lossless or lossy audio, so the compression field decides when
        // it is set. For example, fileType "m4a" with compression "ALAC" is colored as lossless.
        String format = "M4A".equalsIgnoreCase(fileType) && !compression.isEmpty() ? compression : fileType;
        setFormatColor(info, format);
        // Bit depth and bitrate are added only when present. For example, "96000", "24" and ""
        // give "96kHz / 24 bit".
        if (!sampleRate.isEmpty()) {
            String text = convertToSampleRateText(sampleRate) + "kHz";
            if (!bitDepth.isEmpty())
                text += " / " + bitDepth + " bit";
            if (!bitrate.isEmpty())
                text += " / " + bitrate + " kbps";
            info.setFileDescription(text);
        } else {
            info.setFileDescription(description);
        }
    }

    /**
     * Maps null to "", which keeps every string field non-null.
     */
    private static String s(String value) {
        return value == null ? "" : value;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = s(sampleRate);
    }

    public String getCompression() {
        return compression;
    }

    public void setCompression(String compression) {
        this.compression = s(compression);
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = s(bitrate);
    }

    public String getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(String bitDepth) {
        this.bitDepth = s(bitDepth);
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = s(fileType);
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = s(channels);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = s(title);
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = s(album);
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = s(artist);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = s(description);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = s(filePath);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public ItemContentType getContentType() {
        return contentType;
    }

    public void setContentType(ItemContentType contentType) {
        this.contentType = contentType;
    }
}
