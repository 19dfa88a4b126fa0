/*
 * Value object that holds a zone's id, its name and whether it is local. All three are set once in
 * the constructor, and the boxed Boolean can be null if null is passed.
 */
package core.classes;

public class ZoneData {
    private String zoneName;
    private int zoneID;
    private Boolean isLocalZone;

    public ZoneData(int id, String name, Boolean isLocalZone) {
        this.zoneID = id;
        this.zoneName = name;
        this.isLocalZone = isLocalZone;
    }

    public Boolean getIsLocalZone() {
        return isLocalZone;
    }

    public int getZoneID() { return zoneID; }

    public String getZoneName() { return zoneName; }
}
