/*
 * Lists the play actions a user can pick, each tied to a fixed int code, so a mode can be stored
 * as a number in preferences and mapped back.
 */
package core.classes;

import java.util.HashMap;
import java.util.Map;

public enum PlayMode {
  None(0),
  PlaySingleNow(1),
  PlaySingleNext(2),
  AddSingleToPlaylist(3),
  PlayAllNow(4),
  PlayAllNext(5),
  AddAllToPlayList(6),
  ShufflePlayAll(7),
  Cancel(8),
  ClearPlaylist(9),
  PlaydoctorSingle(10),
  PlaydoctorAll(11),
  Metadata(12),
  DeleteFromHDD(13),
  DeleteAllFromHDD(14),
  AddToPlaylist(15);
  private final int value;

  private PlayMode(int value) {
    this.value = value;
  }

  /**
   * Built once in the static block from every constant; fromValue returns null for any code not
   * listed, such as 16 or -1.
   */
  private static final Map<Integer, PlayMode> valueMap = new HashMap<Integer, PlayMode>();

  static {
    for (PlayMode q : values()) {
      valueMap.put(q.getValue(), q);
    }
  }

  public static PlayMode fromValue(int value) {
    return valueMap.get(value);
  }

  public int getValue() {
    return value;
  }
}
