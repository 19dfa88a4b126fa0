package core.classes;

public enum ItemContentType {
    None,
    Audio,
    Images,
    Video,
    Playlist,
    Data;

    public static ItemContentType toItemContentType(String IN) {
        if (IN.isEmpty()) return None;
        if (IN.equals("Image")) return Images;
        ItemContentType out;
        try {
            out = ItemContentType.valueOf(IN);
            return out;
        } catch (Exception e) {
            return None;
        }
    }

    public static String toStringFormat(ItemContentType mType) {

        String mOut = "";
        switch (mType) {
            case Audio:
                mOut = "Audio";
                break;
            case Images:
                mOut = "Image";
                break;
            case Video:
                mOut = "Video";
                break;
            case Playlist:
                mOut = "Playlist";
                break;
            case Data:
                mOut = "Data";
                break;
        }
        return mOut;
    }

}
