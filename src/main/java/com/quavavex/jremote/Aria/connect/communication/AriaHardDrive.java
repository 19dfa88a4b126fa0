/*
 * Mutable holder for one storage location reported by the server, filled field by field through
 * setters, mainly by AriaResponseParser.XmlToHDD from a drive element. Sizes are plain ints whose
 * unit is not fixed here. The parser fills total size and remaining space but leaves space used at
 * 0.
 */
package com.quavavex.jremote.Aria.connect.communication;

public class AriaHardDrive {
    String label;
    String driveLetter;
    /**
     * Stays 0 when the drive element has no mapID attribute, since the parser only sets it when
     * that attribute is present.
     */
    int mapID;
    AriaLocationType type;
    int totalSize;
    int spaceUsed;
    int spaceRemaining;

    public AriaHardDrive() {

    }

    public String getDriveLetter() {
        return driveLetter;
    }

    public void setDriveLetter(String driveLetter) {
        this.driveLetter = driveLetter;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMapID() {
        return mapID;
    }

    public void setMapID(int mapID) {
        this.mapID = mapID;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getSpaceUsed() {
        return spaceUsed;
    }

    public void setSpaceUsed(int spaceUsed) {
        this.spaceUsed = spaceUsed;
    }

    public int getSpaceRemaining() {
        return spaceRemaining;
    }

    public void setSpaceRemaining(int spaceRemaining) {
        this.spaceRemaining = spaceRemaining;
    }

    public AriaLocationType getType() {
        return type;
    }

    public void setType(AriaLocationType type) {
        this.type = type;
    }
}
