package core.classes;

import android.view.MenuItem;

import com.digibit.aria.R;

///<summary>
/// Determines how the play queue picture is being displayed
///</summary>
public enum PlaylistImageDisplayMode
{
    ///<summary>Images are shown in the current Playlist (default option)</summary>
    Show(0),
    ///<summary>Images are not shown in the current Playlist mode</summary>
    Hide(1),
    ///<summary>Images will be shown automatically depending on the screen size and device orientation</summary>
    Automatic(2);
    /**
     * Values follow declaration order, 0 to 2.
     */
    private final int value;

    PlaylistImageDisplayMode(int value) {
        this.value = value;
    }

    /**
     * Maps a thumbnail menu choice to a mode. Any other menu id yields Show, the same as the
     * default option.
     */
    public static PlaylistImageDisplayMode FromMenuItem(MenuItem item) {
        PlaylistImageDisplayMode mode;
        switch (item.getItemId()) {
            case R.id.menu_thumb_yes:
                mode = PlaylistImageDisplayMode.Show;
                break;
            case R.id.menu_thumb_no:
                mode = PlaylistImageDisplayMode.Hide;
                break;
            case R.id.menu_thumb_auto:
                mode = PlaylistImageDisplayMode.Automatic;
                break;
            default:
                mode = PlaylistImageDisplayMode.Show;
                break;
        }
        return mode;
    }

    public int getValue() {
        return value;
    }
}
