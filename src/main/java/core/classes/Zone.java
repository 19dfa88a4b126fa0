/*
 * Describes a zone by a name and an index fixed at construction, plus an id, a GUID string and a
 * flag telling whether it is linked to the current zone.
 */
package core.classes;

public class Zone {
    /**
     * Package-private, so code in core.classes can also set it without setId.
     */
    int id;
    private int index;
    private String name;
    private String GUID = "";
    /**
     * A boxed Boolean that starts false; the setter takes a primitive, so it never becomes null
     * through this class.
     */
    private Boolean isLinkedToCurrent = false;

    public Zone(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public Boolean getIsLinkedToCurrent() {
        return isLinkedToCurrent;
    }

    public void setIsLinkedToCurrent(boolean isLinkedToCurrent) {
        this.isLinkedToCurrent = isLinkedToCurrent;
    }
}
