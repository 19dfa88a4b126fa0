/*
 * Bundles one item's ID, its index, its name and the PlayMode chosen for it. The fields are set in
 * the constructor and are package-private.
 */
package core.classes;

public class PlayModeSelection {
	
	int itemID, itemIndex;
	String name;
	PlayMode mode; 
	
	public PlayModeSelection(int itemID, int itemIndex, String name, PlayMode mode) {
		super();
		this.itemID = itemID;
		this.itemIndex = itemIndex;
		this.name = name;
		this.mode = mode;
	}
	
	public int getItemID() {
		return itemID;
	}

	public int getItemIndex() {
		return itemIndex;
	}
	public String getName() {
		return name;
	}
	public PlayMode getMode() {
		return mode;
	}
}
