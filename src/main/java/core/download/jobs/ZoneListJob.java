/*
 * Requests the zone list and turns the parsed response values into a ZoneList. Before the base
 * run, onRun copies the refresh and current-zone-only flags into the response. After the base
 * parser runs, entries are read in map iteration order: the first three are positional header
 * values, and the rest build Zone objects from keys containing ZoneName, ZoneID and ZoneGUID.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.classes.Zone;
import core.classes.ZoneList;
import core.download.reponse.ZonesListResponse;
import core.util.Convert;

import java.io.InputStream;
import java.util.Map;

public class ZoneListJob extends BaseNetworkJob {


    boolean mIsRefresh;
    boolean mCurrentZoneOnly;

    public ZoneListJob(int pri, String url) {
        super(pri, url, new ZonesListResponse());
    }

    public void setIsRefresh(boolean refresh) {
        mIsRefresh = refresh;
    }

    public void setCurrentZoneOnly(boolean currentZone) {
        mCurrentZoneOnly = currentZone;
    }

    @Override
    public void onRun() throws Throwable {
        ZonesListResponse resp = ((ZonesListResponse) response);
        // Set before super.onRun so the response already carries both flags during the base run.
        resp.setIsRefresh(mIsRefresh);
        resp.setCurrentZoneOnly(mCurrentZoneOnly);
        super.onRun();
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream stream) {
        // Fills the values that getResponseValues returns below, so it must run first.
        super.runParser(stream);

        ZonesListResponse response = (ZonesListResponse)resp;
        ZoneList list = response.getZones();

        int zoneIndex=0;
        int lineIndex=0;
        Zone currentZone = null;

        for(Map.Entry<String, String> entry : getResponseValues().entrySet()) {
            lineIndex++;
            final String value = entry.getValue();
            // The first three entries, whatever their keys, are the zone count, the current zone
            // ID and the current zone index.
            if (lineIndex <4) {
                switch(lineIndex) {
                    case 1:
                        list.setZoneCount(Convert.StringToInt(value));
                        break;
                    case 2:
                        list.setCurrentZoneID(Convert.StringToInt(value));
                        break;
                    case 3:
                        list.setCurrentZoneIndex(Convert.StringToInt(value));
                        break;
                }
                continue;
            }
            final String key = entry.getKey();
            if (key.contains("ZoneName")) {
                // zoneIndex counts name entries, so zones are numbered 0, 1, 2 in the order their
                // names appear.
                currentZone = new Zone(value, zoneIndex++);
            } else if (key.contains("ZoneID")) {
                currentZone.setId(Convert.StringToInt(value));
                // The zone joins the list when its ID arrives, and a later GUID entry still
                // reaches it through the same object.
                list.AddZone(currentZone);
            } else if (key.contains("ZoneGUID")) {
                currentZone.setGUID(value);
            }
        }
    }
}
