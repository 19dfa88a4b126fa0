package core.providers;

import android.content.Context;

import com.quavavex.jremote.App;

import core.download.jobs.GenericNetworkJob;
import core.download.jobs.JobPriority;
import core.download.jobs.ZoneGetPlaybackDevicesJob;
import core.download.jobs.ZoneListJob;
import core.download.jobs.ZonePlaybackDeviceJob;
import core.download.reponse.ZoneLinkResponse;
import core.download.reponse.ZoneSetCurrentResponse;
import core.download.reponse.ZoneSetPlaybackDeviceResponse;
import core.download.reponse.ZoneUnlinkResponse;
import core.sql.DbServer;
import core.sql.DbServerManager;

import de.greenrobot.event.EventBus;

/**
 * Process-wide singleton that sends zone and audio-device queries. It stays registered on the
 * default EventBus for the singleton's lifetime, since this class never unregisters.
 */
public class ZoneProvider {

    private static volatile ZoneProvider instance = null;
    private Context mContext;

    private ZoneProvider(Context context) {
        mContext = context;
        // EventBus 2 finds handlers by the onEvent name, and register fails when the class has no
        // public onEvent method, so the handler below must stay.
        EventBus.getDefault().register(this);
    }

    public static ZoneProvider getInstance(Context context) {

        if (ZoneProvider.instance == null) {
            // The lock is PathManager.class, so creation shares a monitor with any code
            // synchronizing on PathManager. Marking instance volatile makes the second check see a
            // fully built object.
            synchronized (PathManager.class) {
                if (ZoneProvider.instance == null) {
                    //double check so we dont make 2 when creating
                    ZoneProvider.instance = new ZoneProvider(context.getApplicationContext());
                }
            }
        }
        //passed out object is instance but its same object each time
        return ZoneProvider.instance;
    }

    /**
     * Set the current zone of the server to the zone passed in
     *
     * @param zoneId
     * @param zoneName
     */
    public void setServerZone(int zoneId, String zoneName) {
        String request = "Playback/SetZone?Zone=" + zoneId + "&ZoneType=id";
        request = PathManager.getInstance(mContext).getFormattedQuery(request, false);
        // The response carries the zone id and name so its handler knows which zone was set.
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new ZoneSetCurrentResponse(zoneId, zoneName));
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    /**
     * Save the current server selected zone to our local database
     *
     * @param zoneID
     * @param zonename
     */
    public void saveCurrentServerZone(int zoneID, String zonename) {
        DbServerManager dbServerManager = new DbServerManager(App.getContext());
        DbServer dbServer = JRController.getInstance().getCurrentServer();
        // With no current server, nothing is saved.
        if (dbServer != null) {
            dbServerManager.dbServerUpdateLastZone(dbServer.getId(), zoneID, zonename);
        }
    }

    /**
     * Requests the zones of the current server
     *
     * @param isRefresh       True if the zone list is being refreshed
     * @param getCurrentOnly  True to only load the current zone
     */
    public void getZones(boolean isRefresh, boolean getCurrentOnly) {
        String request = PathManager.getInstance(mContext).getFormattedQuery("Playback/zones", false);
        ZoneListJob job = new ZoneListJob(JobPriority.HIGH, request);
        // Both flags must be set before queuing, since the job may start running at once.
        job.setIsRefresh(isRefresh);
        job.setCurrentZoneOnly(getCurrentOnly);
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    /**
     * Get the playback device that is playing back at the zone id that is passed in
     *
     * @param zoneId
     */
    public void getPlayBackDeviceForZone(int zoneId) {
        String request = "Configuration/Audio/GetDevice?Zone=" + zoneId + "&ZoneType=ID";
        request = PathManager.getInstance(mContext).getFormattedQuery(request, false);
        ZonePlaybackDeviceJob job = new ZonePlaybackDeviceJob(JobPriority.HIGH, request);
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    /**
     * Sets the playback device that is playing back at the zone id that is passed in
     *
     * @param deviceID Id of the device
     * @param zoneId   Id of the zone
     */
    public void setPlayBackDeviceForZone(int deviceID, int zoneId) {
        // deviceID is sent as DeviceIndex.
        String request = "Configuration/Audio/SetDevice?Zone=" + zoneId + "&ZoneType=ID&DeviceIndex=" + deviceID;
        request = PathManager.getInstance(mContext).getFormattedQuery(request, false);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.MID, request, new ZoneSetPlaybackDeviceResponse());
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    /**
     * Gets all the playback devices available
     */
    public void getAllPlaybackDevices() {
        String request = "configuration/Audio/ListDevices";
        request = PathManager.getInstance(mContext).getFormattedQuery(request, false);
        ZoneGetPlaybackDevicesJob job = new ZoneGetPlaybackDevicesJob(JobPriority.MID, request);
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    /**
     * Link zone to the current zone
     * @param currentZoneID Main zone that is playing
     * @param zoneIdToLink Zone we want to link into the main zone listening to currentZoneID
     */
    public void linkZoneToCurrent(int currentZoneID, int zoneIdToLink) {
        String request = "Playback/LinkZones?Zone1=" + currentZoneID + "&ZoneType1=ID&Zone2=" + zoneIdToLink + "&ZoneType2=ID";
        request = PathManager.getInstance(mContext).getFormattedQuery(request, false);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new ZoneLinkResponse());
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    /**
     * Unlinks a zone that has been added as a part of a main zone
     * @param zoneId this is the zone to unlink
     */
    public void unLinkZone(int zoneId) {
        String request = "Playback/UnLinkZones?Zone=" + zoneId + "&ZoneType=ID";
        request = PathManager.getInstance(mContext).getFormattedQuery(request, false);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new ZoneUnlinkResponse());
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    //region EVENT BUS

    public void onEvent(ZoneSetCurrentResponse responseEvent) {
        if (responseEvent.isSuccess()) {
        }
    }

    //endregion
}
