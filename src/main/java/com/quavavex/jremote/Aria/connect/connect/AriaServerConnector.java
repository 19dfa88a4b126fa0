package com.quavavex.jremote.Aria.connect.connect;

import android.net.wifi.WifiManager;
import android.util.Log;

import com.digibit.aria.R;
import com.quavavex.jremote.App;

import core.util.PreferenceUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.Socket;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A one-shot TCP exchange: connect, send one line, read until the server closes the stream, then
 * parse everything as XML.
 */
public class AriaServerConnector {
	private String serverMessage;
	private PrintWriter out;
	private BufferedReader in;
	private String ipAddress;
	/**
	 * The port defaults to 5599. A non-numeric preference throws NumberFormatException when the
	 * connector is constructed.
	 */
	private int portNumber = Integer.parseInt(PreferenceUtil.getPreferenceAsString(R.string.pref_key_aria_port, "5599"));
	private AriaServerResponse response;

	private boolean mRun = false;

	public AriaServerConnector(String ipAddress, OnMessageReceived listener) {
		this.ipAddress = ipAddress;
		mMessageListener = listener;
		this.response = new AriaServerResponse();
	}

	public AriaServerResponse getResponse() {
		return this.response;
	}

	public void sendMessage(String message) {
		// The message is dropped without notice if the writer is missing or has already failed.
		if (out != null && !out.checkError()) {
			out.println(message);
			out.flush();
		}
	}

	public void stopClient() {
		mRun = false;
	}

	public void run(String message) {
		mRun = true;
		serverMessage = "";

		try {
			InetAddress serverAddr = InetAddress.getByName(ipAddress);

			Log.e("TCP Client", "C: Connecting...");

			Socket socket = new Socket(serverAddr, portNumber);

			WifiManager wifi = (WifiManager) App.getContext().getSystemService(
					android.content.Context.WIFI_SERVICE);
			// The multicast lock is held only for this exchange and is released in finally.
			WifiManager.MulticastLock lock = wifi.createMulticastLock("any_name");
			lock.acquire();

			try {
				out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
						socket.getOutputStream())), true);

				// send message
				sendMessage(message);
				Log.e("TCP Client", "C: Sent.");

				// receives the message which the server sends back
				in = new BufferedReader(new InputStreamReader(
						socket.getInputStream()));

				// in this while the client listens for the messages sent by the
				// server
				while (mRun) {
					// stopClient is checked only between lines; it cannot interrupt a readLine
					// that is blocking.
					String line = in.readLine();
					if (line == null) {
						break;
					}
					Log.e("TCP Client", "C: Received.");
					// Lines are joined without separators, so the reply's newlines are lost.
					serverMessage = serverMessage + line;
				}

				response.ResponseXml = getXmlDocument(serverMessage);
				// Stays false when parsing fails. Connection failures leave it false and fill
				// ErrorMessage instead.
				response.ResponseReceived = response.ResponseXml != null;

				Log.e("RESPONSE FROM SERVER", "S: Received Message: '"
						+ serverMessage + "'");

			} catch (Exception e) {

				Log.e("TCP", "S: Error", e);
				response.ErrorMessage = e.getMessage();

			} finally {
				// the socket must be closed. It is not possible to reconnect to
				// this socket
				// after it is closed, which means a new socket instance has to
				// be created.
				if (lock != null) lock.release();
				socket.close();
			}

		} catch (Exception e) {

			Log.e("TCP", "C: Error", e);
			response.ErrorMessage = e.getMessage();

		}
	}

	private static Document getXmlDocument(String xmlString) {
		Document document = null;
		try {
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			try {
				// Keeps the parser from loading external entities referenced in the reply.
				documentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// the platform parser does not support these features
			}
			DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
			// Returns null when the reply is empty or malformed.
			document = documentBuilder.parse(new InputSource(new StringReader(xmlString)));
		} catch (Exception e) {
			Log.e("XmlToHDD", e.getLocalizedMessage(), e);
		}
		return document;
	}

	//Declare the interface. The method messageReceived(String message) is implemented in the AriaServerClient
	//class in the AsyncTask's doInBackground
	private OnMessageReceived mMessageListener = null;

	//The class which implements the callback, must implement the method messageReceived
	public interface OnMessageReceived {
		public void messageReceived(String message);
	}
}
