/*
 * Content and navigation categories with integer codes, where fromInt maps a code back to a
 * category.
 */
package core.classes;

public enum QuavaVexContentType {
    All(0), Audio(1), Images(2), Video(3), Playlists(4), Custom(5), Remote(6), Search(7), Settings(8), MyServers(9), Connect(10);
    private final int value;

    private QuavaVexContentType(int value) {
        this.value = value;
    }

    public static QuavaVexContentType fromInt(int val) {
        switch (val) {
            case 0:
                return All;
            case 1:
                return Audio;
            case 2:
                return Images;
            case 3:
                return Video;
            case 4:
                return Playlists;
            case 6:
                return Remote;
            case 7:
                return Search;
            case 8:
                return Settings;
            case 9:
                return MyServers;
            case 10:
                return Connect;
            // Code 5 has no case of its own and lands here with any unknown code, so both 5 and 42
            // give Custom. A new constant needs its own case to be reachable from its code.
            default:
                return Custom;
        }
    }

    public int getValue() {
        return value;
    }

}
