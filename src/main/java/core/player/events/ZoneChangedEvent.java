/*
 * Carries the id and name of the zone just selected; ZoneManager fills it from its current fields,
 * where a negative id means the local device.
 */
package core.player.events;

public class ZoneChangedEvent
{
    String mZoneName;
    int mZoneId;
    public ZoneChangedEvent(int zoneId, String zoneName)
    {
        mZoneName = zoneName;
        mZoneId = zoneId;
    }

    public int getZoneId()
    {
        return mZoneId;
    }

    public String getZoneName()
    {
        return mZoneName;
    }
}
