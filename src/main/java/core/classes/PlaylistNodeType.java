/*
 * Kinds of node in a playlist tree.
 */
package core.classes;

public enum PlaylistNodeType {
	None(),
	Group(),
	SmartList(),
	Playlist(),
	Container();
  /**
   * Parses by first letter only: "G…" gives Group, "S…" gives SmartList, and anything else gives
   * Playlist. None and Container are never returned, and a null value throws.
   */
  public static PlaylistNodeType fromString(String value){
    if(value.startsWith("G")) return Group;
    if(value.startsWith("S")) return SmartList;
    return Playlist;
  }
}
