/*
 * Tracks whether the app is connected to a server, and which server record that is, in one lazily
 * created instance. connect starts a connection manager. Once the connection succeeds,
 * setConnectedToServer stores the server's version data, points PathManager at its path and token,
 * saves it as the last used server and posts a connected event on the event bus.
 * disconnectFromServer only clears the flag and posts a disconnected event.
 */
package core.providers;

import android.content.Context;

import com.digibit.aria.R;
import com.quavavex.jremote.App;

import core.classes.JRServerProperties;
import core.classes.ServerConnectMode;
import core.connect.ConnectionManager;
import core.events.ConnectStatusEvent;
import core.sql.DbServer;
import core.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

public class JRController {

	private static final String TAG = "JRController";
	
	private static JRController instance = null;
	private Boolean mIsConnected = false;
	
	private DbServer 			mCurrentServer = null;
	private JRServerProperties  mProperties = new JRServerProperties();
	
	private JRController() 
	{ 
	} 
	
	public static synchronized JRController getInstance() {
		if (instance == null) {
			instance = new JRController();
		}
		return instance;
	}
	public Boolean isConnected() {
		return mIsConnected;
	} 
	
	/**
	 * Every call posts a ConnectStatusEvent, even when the flag already held that value, so
	 * listeners hear about each call.
	 */
	private void setConnected(boolean bValue) {
		if (bValue) { 
			mIsConnected = true;
			EventBus.getDefault().post(new ConnectStatusEvent(true));
		} else {
			mIsConnected = false;
			EventBus.getDefault().post(new ConnectStatusEvent(false));
		}
	} 
	
	public DbServer getCurrentServer() {	
		return mCurrentServer;
	} 
 
	public ConnectionManager connect(Context context,DbServer server) {
		ConnectionManager con = new ConnectionManager(context,server,ServerConnectMode.ConnectToSavedServer);
		con.connect();
		
		return con;
	}
	
	public void disconnectFromServer() {
		setConnected(false);
	}
 
	public void setConnectedToServer(DbServer server) {		
		connectToServer(server);
	}
	
	private void connectToServer(DbServer server) { 
		mProperties.setMcVersion(server.getMcversion());
		mProperties.setMcVersionFull(server.getMcfullversion());
		mCurrentServer = server;
		// PathManager gets the new path and token before setConnected posts its event, so
		// listeners that build URLs when they hear it already reach the new server.
		PathManager.getInstance(App.getInstance()).setServerPath(server.getFullPath(),server.getToken());
		PreferenceUtil.setPreferenceInt(R.string.pref_key_lastusedserver, server.getId());	
		PreferenceUtil.setLastKnownIP(server.getIp());
		setConnected(true);
	} 
}
