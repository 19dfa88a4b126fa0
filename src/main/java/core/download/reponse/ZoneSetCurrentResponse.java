/*
 * Job response carrying a zone id and name, both given to the constructor and read back by
 * getters, with no setters.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class ZoneSetCurrentResponse extends JobResponse {

	int zoneId;
	String zoneName;

	public ZoneSetCurrentResponse(int zoneId, String zoneName)
	{
		this.zoneId = zoneId;
		this.zoneName = zoneName;
	}

	public int getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}
}
