/*
 * Repeat settings with int codes, plus a mapping from repeat menu items to a setting.
 */
package core.classes;

import android.view.MenuItem;

import com.digibit.aria.R;

public enum RepeatMode {
	/**
	 * NotSet has code 0, and no menu item maps to it.
	 */
	NotSet(0),
	Off(1),
	Playlist(2),
	Track(3),
  Stop(4);

  private final int value;

	private RepeatMode(int value)
  {
    this.value = value;
  }

	public int getValue()
  {
    return value;
  }

  /**
   * Any menu item outside the four repeat IDs yields Off, so an unrelated item never produces
   * NotSet or null.
   */
  public static RepeatMode FromMenuItem(MenuItem item) {
	RepeatMode mode;
    switch (item.getItemId()) {
      case R.id.menu_repeat_off:
        mode = RepeatMode.Off;
        break;
      case R.id.menu_repeat_playlist:
        mode = RepeatMode.Playlist;
        break;
      case R.id.menu_repeat_track:
        mode = RepeatMode.Track;
        break;
      case R.id.menu_repeat_stop:
        mode = RepeatMode.Stop;
        break;
      default:
        mode = RepeatMode.Off;
        break;
    }
    return mode;
  }

}
