/*
 * Keeps the current playback zone and the server's zone list in step with ZoneProvider responses
 * delivered over EventBus. Requests go out through fetchZones, refreshZones and
 * pollForZoneChangeOnServer, and the single ZonesListResponse handler branches on whether the
 * reply is current-zone-only, a refresh or a full load. Every zone switch runs through setZone,
 * which stores the id and name, saves them, may push them to the server, swaps between the local
 * and remote player, and posts ZoneChangedEvent. Linked-zone flags are reapplied to each new list
 * from the last string given to parseLinkedZones.
 */
package core.player;

import android.content.Context;

import com.digibit.aria.R;
import com.quavavex.jremote.App;

import core.classes.Util;
import core.classes.Zone;
import core.classes.ZoneData;
import core.classes.ZoneList;
import core.download.reponse.ZoneLinkResponse;
import core.download.reponse.ZoneUnlinkResponse;
import core.download.reponse.ZonesListResponse;
import core.events.ConnectStatusEvent;
import core.player.events.ZoneChangedEvent;
import core.player.events.ZonesReloadedEvent;
import core.providers.JRController;
import core.providers.ZoneProvider;
import core.sql.DbServer;
import core.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ZoneManager
{
    /**
     * Zero after a connection change; a negative id means the local device, and -5 is the id used
     * for it.
     */
    int mCurrentZoneID;
    String mCurrentZoneName;
    ZoneList mZones;
    /**
     * Kept so a later refresh can flag links on the new Zone objects.
     */
    private String mLinkedZones;
    Context mContext;

    public ZoneManager()
    {
        // Registration is what lets the onEventMainThread handlers below receive provider
        // responses.
        EventBus.getDefault().register(this);
        mContext = App.getContext();
    }

    public int getCurrentZoneID()
    {
        return mCurrentZoneID;
    }

    public ZoneList getZones()
    {
        return mZones;
    }

    public void fetchZones()
    {
        ZoneProvider.getInstance(App.getContext()).getZones(false,false);
    }

    public void onEventMainThread(ZonesListResponse event)
    {
        ZoneList zones = event.getZones();
        // A current-zone-only reply switches only when the server's zone differs and exists in the
        // loaded list, so it does nothing while mZones is null.
        if (event.isCurrentZoneOnly())
        {
            // update the control
            if (event.isSuccess() && zones.getCurrentZoneID() != mCurrentZoneID)
            {
                Zone serverZone = mZones != null ? mZones.getZoneFromId(zones.getCurrentZoneID()) : null;
                if (serverZone != null)
                    setZone(zones.getCurrentZoneID(),serverZone.getName());
            }
        }
        else if (event.isRefresh())
        {
            // Only refresh the zoneList
            if (event.isSuccess() && zones.getZoneCount() > 0)
            {
                // A failed or empty refresh keeps the old list, but ZonesReloadedEvent is still
                // posted either way.
                mZones = zones;
                parseLinkedZones(mLinkedZones);
            }
            EventBus.getDefault().post(new ZonesReloadedEvent());
        }
        else
        {
            // Zone choice in priority order: stream-to-device on start (unless following the
            // server) or a saved id of -5 picks the device; a saved positive id that is in the
            // list is used when not following the server; otherwise the server's current zone is
            // used. For example, saved id 3 with follow-server on falls through to the server's
            // zone. With no current server the list is replaced but no zone is set.
            if (event.isSuccess() && zones.getZoneCount() >= 1)
            {
                mZones = zones;
                DbServer curServer = JRController.getInstance().getCurrentServer();
                if ( curServer != null)
                {
                    boolean appFollowsMCZones = PreferenceUtil.getPreferenceAsBoolean(R.string.pref_key_appfollowserverzone, false);
                    if (curServer.getStreamToDeviceOnStart() && !appFollowsMCZones)
                        setZone(-5,mContext.getString(R.string.play_zone_device));
                    else if (curServer.getZoneid() == -5)
                        setZone(-5, mContext.getString(R.string.play_zone_device));
                    else if (curServer.getZoneid() > 0
										     && !appFollowsMCZones
										     && mZones.getZoneFromId(curServer.getZoneid()) != null)
                        setZone(curServer.getZoneid(),curServer.getZonename());
                    else
                    {
                        Zone curZone = zones.getZoneFromId(zones.getCurrentZoneID());
                        if (curZone != null)
                            setZone(zones.getCurrentZoneID(),curZone.getName());
                    }
                }
                // else we're not setting zone correctly
            }
        }
    }

    /**
     * Any negative id counts as local, so only remote zones can be pushed to the server.
     */
    void setZone(int zoneID,String zoneName)
    {
        boolean isLocal;

        // Negative ids are the local device
        if (zoneID < 0)
            isLocal = true;
        else
            isLocal = false;

        ZoneProvider ctrl = ZoneProvider.getInstance(App.getContext());
				if (!isLocal)
				{
						boolean serverFollowAppZones = PreferenceUtil.getPreferenceAsBoolean(R.string.pref_key_serverfollowappzones, false);
						if (serverFollowAppZones)
								ctrl.setServerZone(zoneID,zoneName);
				}

        // Fields are set before the event at the end, which reads them.
        mCurrentZoneID = zoneID;
        mCurrentZoneName = zoneName;
        ctrl.saveCurrentServerZone(zoneID,zoneName);
        PlayerManager manager = App.getInstance().getPlayer();

        // switch players if needed
        if (manager.isCurrentPlayerRemote() && isLocal)
            manager.setPlayer(false);
        else if (!manager.isCurrentPlayerRemote() && !isLocal)
            manager.setPlayer(true);

        // Called after any switch so the player now current is the one told about the zone.
        manager.getCurrentPlayer().setZoneChanged();

        triggerZoneChangedEvent();
    }

    void triggerZoneChangedEvent()
    {
        EventBus.getDefault().post(new ZoneChangedEvent(mCurrentZoneID,mCurrentZoneName));
    }

    /**
     * Linking joins zoneID to the current zone; unlinking needs only zoneID.
     */
    public void linkZones(int zoneID, boolean link)
    {
        if (link)
            ZoneProvider.getInstance(App.getContext()).linkZoneToCurrent(mCurrentZoneID,zoneID);
        else
            ZoneProvider.getInstance(App.getContext()).unLinkZone(zoneID);
    }

    public void refreshZones()
    {
        ZoneProvider.getInstance(App.getContext()).getZones(true,false);
    }

    public void pollForZoneChangeOnServer()
    {
        boolean appFollowsMCZones = PreferenceUtil.getPreferenceAsBoolean(R.string.pref_key_appfollowserverzone, false);
        if (appFollowsMCZones)
            ZoneProvider.getInstance(App.getContext()).getZones(false,true);
    }

    /**
     * Expects semicolon-separated ids compared as strings, e.g. "2;7" flags zones 2 and 7 and
     * clears all others. The string is stored even when no list is loaded, but the event is only
     * posted when one is.
     */
    public void parseLinkedZones(String links)
    {
        mLinkedZones = links;
        List<String> linkList = new ArrayList<String>();

        if (mZones != null)
        {
            if (!Util.nullOrEmpty(links))
            {
                String[] linkArray = links.split(";");
                Collections.addAll(linkList, linkArray);
                for (Map.Entry<Integer, Zone> zone : mZones.getZones().entrySet())
                {
                    if (linkList.contains(zone.getKey().toString()))
                        zone.getValue().setIsLinkedToCurrent(true);
                    else
                        zone.getValue().setIsLinkedToCurrent(false);
                }
            }
            else
            {
                for (Zone zone : mZones.getZones().values())
                {
                    zone.setIsLinkedToCurrent(false);
                }
            }
            triggerZoneChangedEvent();
        }
    }

    /**
     * Clears the zone first so a stale id does not carry over to the next server's list.
     */
    public void onConnectionChanged(ConnectStatusEvent event)
    {
        mCurrentZoneID = 0;
        mCurrentZoneName = "";
        if (event.isConnected())
        {
            fetchZones();
        }
        else
        {
            mZones = null;
        }
    }

    /**
     * The response content is not read; any reply forces the current player to refresh its info.
     */
    public void onEventMainThread(ZoneLinkResponse event)
    {
        // We need to cause a poll for changes
        App.getInstance().getPlayer().getCurrentPlayer().forceInfoUpdate();
    }

    public void onEventMainThread(ZoneUnlinkResponse event)
    {
        // We need to cause a poll for changes
        App.getInstance().getPlayer().getCurrentPlayer().forceInfoUpdate();
    }

    public ZoneData getCurrentZoneData()
    {
        // The local flag comes from the active player type, not from the sign of the id.
        return new ZoneData(mCurrentZoneID,mCurrentZoneName,!App.getInstance().getPlayer().isCurrentPlayerRemote());
    }

}
