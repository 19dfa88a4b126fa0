/*
 * Shuffle settings with int codes, plus a mapping from shuffle menu items to a setting.
 */
package core.classes;

import android.view.MenuItem;

import com.digibit.aria.R;

public enum ShuffleMode {
	/**
	 * NotSet has code 0, and no menu item produces it.
	 */
	NotSet(0),
	Off(1),
	On(2),
	Automatic(3);

  private final int value;

	private ShuffleMode(int value)
  {
    this.value = value;
  }

	public int getValue()
  {
    return value;
  }

  /**
   * Any menu ID other than the three shuffle items falls back to Off, never NotSet or null.
   */
  public static ShuffleMode FromMenuItem(MenuItem item) {
	ShuffleMode mode;
    switch (item.getItemId()) {
      case R.id.menu_shuffle_off:
        mode = ShuffleMode.Off;
        break;
      case R.id.menu_shuffle_on:
        mode = ShuffleMode.On;
        break;
      case R.id.menu_shuffle_auto:
        mode = ShuffleMode.Automatic;
        break;
      default:
        mode = ShuffleMode.Off;
        break;
    }
    return mode;
  }

}
