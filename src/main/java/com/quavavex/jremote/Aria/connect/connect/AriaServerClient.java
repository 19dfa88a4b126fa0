package com.quavavex.jremote.Aria.connect.connect;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;

import com.quavavex.jremote.App;
import com.quavavex.jremote.Aria.connect.communication.AriaHardDrive;
import com.quavavex.jremote.Aria.connect.communication.AriaNetworkFolder;
import com.quavavex.jremote.Aria.connect.communication.AriaResponseParser;
import com.quavavex.jremote.Aria.connect.communication.AriaRipperSettings;
import com.quavavex.jremote.Aria.connect.communication.AriaServerProperties;

import core.providers.JRController;
import core.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AriaServerClient {

	private AriaCredentials credentials;
	private AriaClientID clientID;
	private String errorCode;

	public void setCredentials(AriaCredentials credentials) {
		this.credentials = credentials;
	}

	private boolean responseSuccessfull = false;
	private String ipAddress;
	private AriaServerConnector connector;
	private connectTask currentTask;

	public AriaServerClient() {
		this.ipAddress = PreferenceUtil.getLastKnownIP();
	}

	public AriaServerClient(String serverIP) {
		this.ipAddress = serverIP;
	}

	public boolean isResponseSuccessfull() {
		return responseSuccessfull;
	}

	public String getErrorCode() {
		return errorCode;
	}

	private void setCallerID() {
		clientID = new AriaClientID();
		clientID.setIP(getIPAddress());
		clientID.setToken(JRController.getInstance().getCurrentServer().getToken());
	}

	private String getIPAddress() {
		WifiManager wm = (WifiManager) App.getContext().getSystemService(Context.WIFI_SERVICE);
		return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
	}

	public interface BooleanResponseListener {
		public void OnResponse(boolean response);
	}

	public interface StringResponseListener {
		public void OnResponse(String response);
	}

	public interface ListResponseListener {
		public void OnListResponse(List<String> response);
	}

	public interface DiskDriveResponseListener {
		public void OnDiskDriveResponse(List<AriaHardDrive> response);
	}

	public interface AriaRipperResponseListener {
		public void OnListResponse(AriaRipperSettings response);
	}

	public interface FolderListResponseListener {
		public void OnListResponse(List<AriaNetworkFolder> response);
	}


	public interface ServerPropertiesResponseListener {
		public void OnServerPropertiesResponse(AriaServerProperties response);
	}


	public void ValidateConnection(final BooleanResponseListener listener) {

		this.currentTask = new connectTask() {
			@Override
			protected void onPostExecute(AriaServerResponse result) {
				listener.OnResponse(result.isResponseReceived());
			}
		};
		String request = createRootXML(1, "", "");
		this.currentTask.execute(request);
	}

	public void getHDDSpace(final ServerPropertiesResponseListener listener) {

		this.currentTask = new connectTask() {
			@Override
			protected void onPostExecute(AriaServerResponse result) {
				if (!verifyResponse(result))
					listener.OnServerPropertiesResponse(null);
				else {
					AriaServerProperties serverProperties = new AriaServerProperties();
					List<AriaHardDrive> drives = AriaResponseParser.XmlToHDD(result.getResponseXml());
					if (drives != null && drives.size() > 0) {
						AriaHardDrive drive = drives.get(0);
						drive.setSpaceUsed(drive.getTotalSize() - drive.getSpaceRemaining());
						serverProperties.setHdd(drive);
					}
					serverProperties.setType(AriaResponseParser.getServerType(result.getResponseXml()));
					serverProperties.setName(AriaResponseParser.getNameFromServer(result.getResponseXml()));
					listener.OnServerPropertiesResponse(serverProperties);
				}
			}
		};
		String request = createRootXML(2, "", "");
		this.currentTask.execute(request);
	}

	public void getBackupLocations(final DiskDriveResponseListener listener) {

		connectTask task = HddConnectTask(listener);
		String request = createRootXML(8, "", "");
		task.execute(request);
	}

	public void getServerName(final StringResponseListener listener) {
		connectTask task = new connectTask() {
			@Override
			protected void onPostExecute(AriaServerResponse result) {
				if (!verifyResponse(result))
					listener.OnResponse(null);
				else {
					listener.OnResponse(AriaResponseParser.getNameFromServer(result.getResponseXml()));
				}
			}
		};
		String propertyRequest = createRootXML(19, "", "");
		task.execute(propertyRequest);
	}

	public void setServerName(String name, final BooleanResponseListener listener) {
		connectTask task = getBooleanConnectTask(listener);
		String commandRequest = createRootXML(20, name, "");
		task.execute(commandRequest);
	}

	public void getExternalDrives(final DiskDriveResponseListener listener) {
		connectTask task = HddConnectTask(listener);
		String request = createRootXML(10, "", "");
		task.execute(request);
	}

	public void getMappedFolders(final DiskDriveResponseListener listener) {
		connectTask task = HddConnectTask(listener);
		String request = createRootXML(15, "", "");
		task.execute(request);
	}

	private connectTask HddConnectTask(final DiskDriveResponseListener listener) {
		return new connectTask() {
			@Override
			protected void onPostExecute(AriaServerResponse result) {
				if (!verifyResponse(result))
					listener.OnDiskDriveResponse(null);
				else {
					listener.OnDiskDriveResponse(AriaResponseParser.XmlToHDD(result.getResponseXml()));
				}
			}
		};
	}

	public void getNetworkComputers(final ListResponseListener listener) {
		connectTask task = new connectTask() {
			@Override
			protected void onPostExecute(AriaServerResponse result) {
				if (!verifyResponse(result))
					listener.OnListResponse(null);
				else {
					listener.OnListResponse(AriaResponseParser.XmlToServerList(result.getResponseXml()));
				}
			}
		};
		String request = createRootXML(7, "", "");
		task.execute(request);
	}

	public void getFolders(final String rootPath,
	                       final FolderListResponseListener listener) {
		connectTask task = new connectTask() {
			@Override
			protected void onPostExecute(AriaServerResponse result) {
				if (!verifyResponse(result))
					listener.OnListResponse(null);
				else {
					listener.OnListResponse(AriaResponseParser.XmlToFolderList(result.getResponseXml()));
				}
			}
		};
		String request = createRootXML(3, rootPath, "");
		task.execute(request);
	}

	public void getRipperSettings(final AriaRipperResponseListener listener) {
		connectTask task = new connectTask() {
			@Override
			protected void onPostExecute(AriaServerResponse result) {
				if (!verifyResponse(result))
					listener.OnListResponse(null);
				else {
					listener.OnListResponse(AriaResponseParser.XmlToRipperSettings(result.getResponseXml()));
				}
			}
		};
		String request = createRootXML(17, "", "");
		task.execute(request);
	}

	public void setRipperSettings(AriaRipperSettings settings, boolean isFormatChange,
	                              final BooleanResponseListener listener) {
		connectTask task = new connectTask() {
			@Override
			protected void onPostExecute(AriaServerResponse result) {
				if (!verifyResponse(result))
					listener.OnResponse(false);
				else
					listener.OnResponse(true);
			}
		};

		String isPath = "1";
		String data = settings.getPath();
		if (isFormatChange) {
			isPath = "0";
			data = String.valueOf(settings.getFormat());
		}

		String request = createRootXML(18, isPath, data);
		task.execute(request);
	}

	public void getNetworkFolders(final String rootPath, boolean isIncomplete,
	                              final FolderListResponseListener listener) {
		connectTask task = new connectTask() {
			@Override
			protected void onPostExecute(AriaServerResponse result) {
				if (!verifyResponse(result))
					listener.OnListResponse(null);
				else {
					listener.OnListResponse(AriaResponseParser.XmlToNetworkFolders(result.getResponseXml()));
				}
			}
		};

		String data = "0";
		if (isIncomplete)
			data = "1";

		String request = createRootXML(4, rootPath, data);

		task.execute(request);

	}

	public void mapLinkedLocation(String driveUri, boolean isCopy, String driveLetter, final BooleanResponseListener listener) {
		setCallerID();

		connectTask task = getBooleanConnectTask(listener);
		int command = 5;
		if (isCopy)
			command = 13;

		String request = createRootXML(command, driveUri, driveLetter);
		task.execute(request);
	}

	public void createBackup(String driveId, final BooleanResponseListener listener) {
		connectTask task = getBooleanConnectTask(listener);
		String request = createRootXML(9, driveId, "");
		task.execute(request);
	}

	public void addMusicFromPath(String location, boolean isCopy, final BooleanResponseListener listener) {

		connectTask task = getBooleanConnectTask(listener);
		int command = 11;
		if (isCopy)
			command = 13;

		String request = createRootXML(command, location, "");
		task.execute(request);

	}

	public void deleteFilesFromHDD(int parentid, int childid, BooleanResponseListener listener) {
		setCallerID();

		connectTask task = getBooleanConnectTask(listener);

		String request = createRootXML(14, String.valueOf(parentid), String.valueOf(childid));
		task.execute(request);
	}

	public void setlanguage(String languageName, final BooleanResponseListener listener) {
		connectTask task = getBooleanConnectTask(listener);
		String request = createRootXML(16, languageName, "");
		task.execute(request);
	}

	public void unmapNetworkDrive(String driveLetter, int mapID, BooleanResponseListener listener) {
		connectTask task = getBooleanConnectTask(listener);
		String request = createRootXML(12, driveLetter, String.valueOf(mapID));
		task.execute(request);
	}


	private connectTask getBooleanConnectTask(final BooleanResponseListener listener) {
		return new connectTask() {
			@Override
			protected void onPostExecute(AriaServerResponse result) {
				if (!verifyResponse(result))
					listener.OnResponse(false);
				else
					listener.OnResponse(true);
			}
		};
	}


	String createRootXML(int commandNumber, String data, String data2) {
		String result = null;
		try {
			DocumentBuilderFactory docFact = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFact.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("request");
			doc.appendChild(rootElement);
			rootElement.setAttribute("type", String.valueOf(commandNumber));
			rootElement.setAttribute("data", data);
			rootElement.setAttribute("data2", data2);

			if (credentials != null) {
				Element creds = doc.createElement("credentials");
				creds.setAttribute("username", credentials.getUsername());
				creds.setAttribute("password", credentials.getPassword());
				creds.setAttribute("domain", credentials.getDomain());
				rootElement.appendChild(creds);
			}

			if (clientID != null) {
				Element caller = doc.createElement("caller");
				caller.setAttribute("ip", clientID.getIP());
				caller.setAttribute("port", clientID.getPort());
				caller.setAttribute("token", clientID.getToken());
				rootElement.appendChild(caller);
			}

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult streamResult = new StreamResult(os);
			transformer.transform(source, streamResult);
			result = streamResult.getOutputStream().toString();
		} catch (Exception e) {
			Log.e("createRootXML", e.getLocalizedMessage(), e);
		}
		return result;
	}

	boolean verifyResponse(AriaServerResponse response) {
		boolean success = false;
		if (response != null && response.getResponseXml() != null) {
			if (response.ResponseReceived) {
				errorCode = AriaResponseParser.checkErrorCode(response.getResponseXml());
				responseSuccessfull = errorCode.isEmpty();
				success = responseSuccessfull;
			}
		}
		return success;
	}

	/**
	 * The Class that deals with creating the TCP Client and listening for
	 * messages to be published.
	 */
	public class connectTask extends AsyncTask<String, String, AriaServerResponse> {
		String response = "";

		@Override
		protected AriaServerResponse doInBackground(String... message) {
			connector = new AriaServerConnector(ipAddress, new AriaServerConnector.OnMessageReceived() {
				@Override
				// here the messageReceived method is implemented
				public void messageReceived(String message) {
					// this method calls the onProgressUpdate
					publishProgress(message);
				}
			});
			connector.run(message[0]);

			return connector.getResponse();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			response = response + values[0];
		}
	}
}
