/*
 * Stores zones in a HashMap keyed by id, so adding a zone with an existing id replaces the old
 * one. Count, current id and current index are plain fields that callers set and are not worked
 * out from the map. getSortedZonesForDisplay copies the values and sorts them with a chain of
 * comparators.
 */
package core.classes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ZoneList {

    HashMap<Integer, Zone> zones = new HashMap<Integer, Zone>();
    /**
     * AddZone does not update this, so it can differ from zones.size().
     */
    int zoneCount;
    int currentZoneID;
    int currentZoneIndex;

    public int getZoneCount() {
        return zoneCount;
    }

    public void setZoneCount(int zoneCount) {
        this.zoneCount = zoneCount;
    }

    public int getCurrentZoneID() {
        return currentZoneID;
    }

    public void setCurrentZoneID(int currentZoneID) {
        this.currentZoneID = currentZoneID;
    }

    public int getCurrentZoneIndex() {
        return currentZoneIndex;
    }

    public void setCurrentZoneIndex(int currentZoneIndex) {
        this.currentZoneIndex = currentZoneIndex;
    }

    public Zone getZoneFromId(int id) {
        if (zones.containsKey(id)) {
            return zones.get(id);
        }
        return null;
    }

    /**
     * Returns the live map, so callers that change it change this list.
     */
    public HashMap<Integer, Zone> getZones() {
        return zones;
    }

    /**
     * Keys on the id field directly, while the comparators read getId().
     */
    public void AddZone(Zone zone) {
        this.zones.put(zone.id, zone);
    }

    public List<Zone> getSortedZonesForDisplay() {
        List<Zone> sortedZones = new ArrayList<>(zones.values());
        // LINK_SORT comes first, and Boolean.compareTo puts false before true, so unlinked zones
        // come first with ties broken by ascending id; linked 1, unlinked 2, unlinked 3 sorts to
        // 2, 3, 1.
        Collections.sort(sortedZones, ZoneComparator.getComparator(ZoneComparator.LINK_SORT, ZoneComparator.LINKED_SORT));
        return sortedZones;
    }

    public enum ZoneComparator implements Comparator<Zone> {

        LINKED_SORT {
            public int compare(Zone o1, Zone o2) {
                return Integer.valueOf(o1.getId()).compareTo(o2.getId());
            }
        },

        LINK_SORT {
            public int compare(Zone o1, Zone o2) {
                return o1.getIsLinkedToCurrent().compareTo(o2.getIsLinkedToCurrent());
            }
        };


        /**
         * Wraps another comparator and flips the sign of each result, which reverses its order.
         */
        public static Comparator<Zone> descending(final Comparator<Zone> other) {
            return new Comparator<Zone>() {
                public int compare(Zone o1, Zone o2) {
                    return -1 * other.compare(o1, o2);
                }
            };
        }

        /**
         * Returns the first non-zero result among the options, in the order they were given; with
         * no options, every pair compares as equal.
         */
        public static Comparator<Zone> getComparator(final ZoneComparator... multipleOptions) {
            return new Comparator<Zone>() {
                public int compare(Zone o1, Zone o2) {
                    for (ZoneComparator option : multipleOptions) {
                        int result = option.compare(o1, o2);
                        if (result != 0) {
                            return result;
                        }
                    }
                    return 0;
                }
            };
        }
    }
}
