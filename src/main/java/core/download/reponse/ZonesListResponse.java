/*
 * Job response holding a ZoneList that is created with the object and never replaced, plus two
 * flags, current-zone-only and refresh, which are both false until set.
 */
package core.download.reponse;

import core.classes.JobResponse;
import core.classes.ZoneList;

public class ZonesListResponse extends JobResponse{


	boolean mCurrentZoneOnly;
	boolean mIsRefresh;
	
	public boolean isCurrentZoneOnly() {
		return mCurrentZoneOnly;
	}

	public void setCurrentZoneOnly(boolean currentZoneOnly) {
		this.mCurrentZoneOnly = currentZoneOnly;
	}
	
	public boolean isRefresh() {
		return mIsRefresh;
	}

	public void setIsRefresh(boolean isRefresh) {
		this.mIsRefresh = isRefresh;
	}

	/**
	 * Has no setter, so getZones always returns this same instance for callers to fill or read.
	 */
	ZoneList zones = new ZoneList();

	public ZoneList getZones() {
		return zones;
	}	
	
}
