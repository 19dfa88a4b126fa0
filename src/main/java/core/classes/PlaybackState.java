/*
 * Pairs each playback state with an int code, and fromValue turns a code back into a state.
 */
package core.classes;

public enum PlaybackState {
	Stopped (0),
	Paused (1),
	Playing (2),
	Waiting (3);

  private int value;

  private PlaybackState(int value) {
    this.value = value;
  }

  /**
   * Linear search over the four constants. An unknown code such as 7 yields Playing rather than
   * null.
   */
  public static PlaybackState fromValue(int value) {
    for (PlaybackState state : PlaybackState.values()) {
      if (state.value == value) {
        return state;
      }
    }
    return PlaybackState.Playing;
  }

  public int getValue() {
    return value;
  }
}
