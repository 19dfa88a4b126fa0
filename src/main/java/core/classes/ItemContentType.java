/*
 * Content kinds with conversion to and from text type names, where Images is spelled "Image" in
 * text.
 */
package core.classes;

public enum ItemContentType {
    None,
    Audio,
    Images,
    Video,
    Playlist,
    Data;

    public static ItemContentType toItemContentType(String typeName) {
        // Callers must pass a non-null name. An empty name gives None.
        if (typeName.isEmpty()) return None;
        if (typeName.equals("Image")) return Images;
        try {
            // valueOf is case-sensitive, so "audio" and any unknown name end in the catch and
            // return None.
            return ItemContentType.valueOf(typeName);
        } catch (Exception e) {
            return None;
        }
    }

    public static String toStringFormat(ItemContentType type) {

        String typeName = "";
        // None has no case and maps to an empty string. Images maps to "Image", so passing the
        // result back to toItemContentType returns Images.
        switch (type) {
            case Audio:
                typeName = "Audio";
                break;
            case Images:
                typeName = "Image";
                break;
            case Video:
                typeName = "Video";
                break;
            case Playlist:
                typeName = "Playlist";
                break;
            case Data:
                typeName = "Data";
                break;
        }
        return typeName;
    }

}
