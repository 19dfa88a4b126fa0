/*
 * Sends numbered XML requests to a remote server and hands the parsed replies to listeners
 * supplied by the caller. Each public request method builds a connectTask whose onPostExecute
 * checks the reply with verifyResponse and parses it with AriaResponseParser. It then serialises a
 * request element through createRootXML and executes the task, which opens an AriaServerConnector
 * to ipAddress on a background thread. Credentials given to setCredentials and a caller ID set by
 * setCallerID stay on the instance and are added to every later request. errorCode and
 * responseSuccessfull are overwritten by each reply that is verified, so they reflect the most
 * recently checked response.
 */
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

	/**
	 * Once set, this is attached as a credentials element to every request built afterwards until
	 * it is replaced; while it is null no credentials are sent.
	 */
	private AriaCredentials credentials;
	/**
	 * This stays null until setCallerID runs; after that every request from this instance carries
	 * a caller element, not only the requests from the methods that set it.
	 */
	private AriaClientID clientID;
	/**
	 * Holds the error text parsed from the last reply accepted for checking; an empty string means
	 * no error. It is left unchanged when a reply has no XML or was not received.
	 */
	private String errorCode;

	public void setCredentials(AriaCredentials credentials) {
		this.credentials = credentials;
	}

	private boolean responseSuccessfull = false;
	private String ipAddress;
	private AriaServerConnector connector;
	/**
	 * Only ValidateConnection and getHDDSpace store their task here; the other methods keep their
	 * task in a local variable.
	 */
	private connectTask currentTask;

	/**
	 * Targets the IP stored in preferences as the last known server.
	 */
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

	/**
	 * The object is rebuilt on each call, so the device IP and the token of the server
	 * JRController currently holds are read fresh each time.
	 */
	private void setCallerID() {
		clientID = new AriaClientID();
		clientID.setIP(getIPAddress());
		clientID.setToken(JRController.getInstance().getCurrentServer().getToken());
	}

	/**
	 * WifiManager reports the IPv4 address as an int, and Formatter turns it into dotted text such
	 * as 192.168.1.20.
	 */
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


	/**
	 * Reports only whether any reply arrived; unlike the other requests it does not check the
	 * error code, so a reply that carries a server error still gives true.
	 */
	public void ValidateConnection(final BooleanResponseListener listener) {

		this.currentTask = new connectTask() {
			@Override
			protected void onPostExecute(AriaServerResponse result) {
				listener.OnResponse(result.isResponseReceived());
			}
		};
		this.currentTask.execute(createRootXML(1, "", ""));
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
					// Only the first drive is used, and its used space is derived: a total of 500
					// with 120 remaining gives 380 used.
					if (drives != null && drives.size() > 0) {
						AriaHardDrive drive = drives.get(0);
						drive.setSpaceUsed(drive.getTotalSize() - drive.getSpaceRemaining());
						serverProperties.setHdd(drive);
					}
					// Type and name are filled even when no drive came back; in that case the hdd
					// is never set.
					serverProperties.setType(AriaResponseParser.getServerType(result.getResponseXml()));
					serverProperties.setName(AriaResponseParser.getNameFromServer(result.getResponseXml()));
					listener.OnServerPropertiesResponse(serverProperties);
				}
			}
		};
		this.currentTask.execute(createRootXML(2, "", ""));
	}

	/**
	 * Shares HddConnectTask with getExternalDrives and getMappedFolders; the three differ only in
	 * request type, which is 8, 10 and 15.
	 */
	public void getBackupLocations(final DiskDriveResponseListener listener) {

		connectTask task = HddConnectTask(listener);
		task.execute(createRootXML(8, "", ""));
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
		task.execute(createRootXML(19, "", ""));
	}

	public void setServerName(String name, final BooleanResponseListener listener) {
		connectTask task = getBooleanConnectTask(listener);
		task.execute(createRootXML(20, name, ""));
	}

	public void getExternalDrives(final DiskDriveResponseListener listener) {
		connectTask task = HddConnectTask(listener);
		task.execute(createRootXML(10, "", ""));
	}

	public void getMappedFolders(final DiskDriveResponseListener listener) {
		connectTask task = HddConnectTask(listener);
		task.execute(createRootXML(15, "", ""));
	}

	/**
	 * Passes null to the listener when verification fails, and otherwise the drive list parsed
	 * from the reply.
	 */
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
		task.execute(createRootXML(7, "", ""));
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
		task.execute(createRootXML(3, rootPath, ""));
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
		task.execute(createRootXML(17, "", ""));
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

		// A path update sends data "1" with the path in data2; a format change sends "0" with the
		// format as text, so format 2 becomes data2 "2".
		String isPath = "1";
		String data = settings.getPath();
		if (isFormatChange) {
			isPath = "0";
			data = String.valueOf(settings.getFormat());
		}

		task.execute(createRootXML(18, isPath, data));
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

		// isIncomplete is sent as "1" in data2, and as "0" otherwise.
		String data = "0";
		if (isIncomplete)
			data = "1";

		String request = createRootXML(4, rootPath, data);

		task.execute(request);

	}

	/**
	 * Sets the caller ID first so that createRootXML adds the caller element; copy mode changes
	 * the request type from 5 to 13 and keeps the same data.
	 */
	public void mapLinkedLocation(String driveUri, boolean isCopy, String driveLetter, final BooleanResponseListener listener) {
		setCallerID();

		connectTask task = getBooleanConnectTask(listener);
		int command = 5;
		if (isCopy)
			command = 13;

		task.execute(createRootXML(command, driveUri, driveLetter));
	}

	public void createBackup(String driveId, final BooleanResponseListener listener) {
		connectTask task = getBooleanConnectTask(listener);
		task.execute(createRootXML(9, driveId, ""));
	}

	/**
	 * Copy mode uses type 13, as the copy mode of mapLinkedLocation does, but sends an empty data2
	 * and does not set the caller ID here.
	 */
	public void addMusicFromPath(String location, boolean isCopy, final BooleanResponseListener listener) {

		connectTask task = getBooleanConnectTask(listener);
		int command = 11;
		if (isCopy)
			command = 13;

		task.execute(createRootXML(command, location, ""));

	}

	/**
	 * Both ids are sent as decimal strings, so 4 and 17 become data "4" and data2 "17"; the caller
	 * ID is refreshed first.
	 */
	public void deleteFilesFromHDD(int parentid, int childid, BooleanResponseListener listener) {
		setCallerID();

		connectTask task = getBooleanConnectTask(listener);

		task.execute(createRootXML(14, String.valueOf(parentid), String.valueOf(childid)));
	}

	public void setlanguage(String languageName, final BooleanResponseListener listener) {
		connectTask task = getBooleanConnectTask(listener);
		task.execute(createRootXML(16, languageName, ""));
	}

	/**
	 * mapID is sent as text in data2, next to the drive letter in data.
	 */
	public void unmapNetworkDrive(String driveLetter, int mapID, BooleanResponseListener listener) {
		connectTask task = getBooleanConnectTask(listener);
		task.execute(createRootXML(12, driveLetter, String.valueOf(mapID)));
	}


	/**
	 * Maps the reply to true only when verifyResponse accepts it, so a missing reply and a server
	 * error code both give false.
	 */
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


	/**
	 * Builds a single request element with type, data and data2 attributes, plus optional
	 * credentials and caller children, and serialises it with the default Transformer; for example
	 * (3, "/music", "") gives a request element with type "3", data "/music" and data2 "". Returns
	 * null if building or transforming throws, and the task is then executed with that null.
	 */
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

			// toString() turns the collected bytes into text using the platform default charset.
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

	/**
	 * Returns true only when the response exists, has XML, is flagged as received and carries an
	 * empty error code. errorCode and responseSuccessfull are updated only in the received case,
	 * so a null or XML-less response leaves their earlier values in place.
	 */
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
		/**
		 * Collects each message published while the connection runs; the AriaServerResponse handed
		 * to onPostExecute comes from the connector, not from this string.
		 */
		String response = "";

		/**
		 * Runs on a background thread: it builds a fresh connector for ipAddress, stores it in the
		 * shared field, runs it with only the first argument and then returns its response. Each
		 * request needs a new task instance because an AsyncTask can be executed only once.
		 */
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

		/**
		 * Runs on the UI thread and appends the first published value to the collected text in the
		 * order the values are delivered.
		 */
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			response = response + values[0];
		}
	}
}
