/*
 * Drives one attempt to reach a server record over several addresses at once, and reports a single
 * outcome on the EventBus. connect() chooses a path by mode: saved addresses first, a fresh
 * address fetch by access key, or the record's current IP list. Each address gets a
 * ServerConnector that calls back into onConnectionCompleted. The first success copies the
 * connected details into the record, while a round in which every connector fails may lead to one
 * access-key fetch and then a final round. The access-key reply and the database save arrive as
 * EventBus events matched by job ID, and setConnectionsComplete posts a ServerConnectResponse
 * carrying all gathered feedback.
 */
package core.connect;

import android.content.Context;
import android.util.Log;

import com.quavavex.jremote.App;

import core.classes.ErrorMode;
import core.classes.JobResponse;
import core.classes.ServerConnectMode;
import core.classes.ServerConnectorFeedback;
import core.classes.ServerConnectorFeedbackType;
import core.classes.ServerConnectorListener;
import core.download.jobs.AccessKeyJob;
import core.download.reponse.AccessKeyResponse;
import core.download.reponse.ServerConnectResponse;
import core.providers.ServerProvider;
import core.sql.DbServer;
import core.sql.events.DbServerAddedEvent;
import core.sql.jobs.DbServerAddJob;
import core.sql.jobs.DbServerUpdateAddressJob;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConnectionManager implements ServerConnectorListener {
    private static final String TAG = "ServerConnectHandler";
    /**
     * Chooses the path in connect(), and decides whether a success saves a new row first or
     * completes at once.
     */
    ServerConnectMode mode;
    DbServer server;
    /**
     * Held weakly: get() returns null once the context is collected, and that null is then passed
     * on to connectors and to the access-key request.
     */
    WeakReference<Context> context;
    /**
     * Grows for the whole attempt with entries from this class plus each finished connector's
     * entries, and is the list handed to the final response.
     */
    List<ServerConnectorFeedback> feedbackList;
    /**
     * Holds the connectors of the current round only; cleanConnectors empties it between rounds,
     * so its size is what returnedConnectorCount is compared with.
     */
    List<ServerConnector> connectorList;
    /**
     * Addresses tried in the saved round; connectNewAddresses skips these unless the port has
     * changed.
     */
    List<String> ipAddressesTestedList;
    /**
     * Counts the connectors of this round that have called back; it is reset to zero only in
     * getNewAddresses.
     */
    int returnedConnectorCount;
    /**
     * Latest access-key fetch; replies with any other job ID are ignored. Volatile, so a write
     * here is visible to an event handler running on another thread.
     */
    volatile  AccessKeyJob currentAccessKeyJob;
    /**
     * Job ID of the pending insert, used to pick this attempt's DbServerAddedEvent out of all such
     * events.
     */
    volatile int mSaveJobID;
    /**
     * Set once the fetched list is being tried, so a later all-failed round ends the attempt
     * instead of fetching again.
     */
    boolean isConnectingNewAddresses;
    DbServer connectedServer;
    /**
     * Port used in the saved round. It stays empty if that round never ran, so connectNewAddresses
     * then treats the port as changed and tries every address.
     */
    String lastPortTried = "";
    /**
     * Once true, connector callbacks and access-key replies are ignored; it is set by cancelAll
     * and by setConnectionsComplete.
     */
    private boolean mIsCancelled = false;
    /**
     * Lets only the first successful connector copy its details into the record and finish the
     * attempt.
     */
    boolean mDidReceiveFirstSuccess;

    /**
     * Registers with the default EventBus right away so the onEvent methods can receive replies;
     * cancel or setConnectionsComplete must run later to unregister.
     */
    public ConnectionManager(Context context, DbServer server, ServerConnectMode mode) {
        this.mode = mode;
        this.server = server;
        this.context = new WeakReference<Context>(context);
        feedbackList = new ArrayList<ServerConnectorFeedback>();
        connectorList = new ArrayList<ServerConnector>();

        ipAddressesTestedList = new ArrayList<String>();
        EventBus.getDefault().register(this);
    }

    /**
     * Turns a failed job response into one error feedback line. A null error mode falls to the
     * default branch and shows the raw error message. For invalid credentials the text depends
     * only on whether username is non-empty: an empty username gives the 'requires authentication'
     * text.
     */
    public static ServerConnectorFeedback errorToMessage(JobResponse error, String username, boolean isSubsection) {
        final boolean hasCredentials = !username.isEmpty();
        String message;
        ServerConnectorFeedback feedback;
        switch (error.getErrorMode() == null ? ErrorMode.NotSpecified : error.getErrorMode()) {
            case Timeout:
                feedback = new ServerConnectorFeedback(ServerConnectorFeedbackType.Error, "Timed out", isSubsection);
                break;
            case ParserFailure:
                feedback = new ServerConnectorFeedback(ServerConnectorFeedbackType.Error, "Parser failure", isSubsection);
                break;
            case InvalidCredentials:
                message = "This server requires authentication, but no username and password was provided";
                if (hasCredentials) {
                    message = "Your username or password is invalid";
                }
                feedback = new ServerConnectorFeedback(ServerConnectorFeedbackType.Error, message, isSubsection);
                break;
            case QuavaVexStatusFailed:
                feedback = new ServerConnectorFeedback(ServerConnectorFeedbackType.Error, "Invalid access key. Make sure every character is entered correctly", isSubsection);
                break;
            default:
                feedback = new ServerConnectorFeedback(ServerConnectorFeedbackType.Error, "Could not connect (" + error.getErrorMessage() + ")", isSubsection);
                break;
        }
        return feedback;
    }

    public List<ServerConnectorFeedback> getFeedbackList() {
        return feedbackList;
    }

    /**
     * Stops every connector and unregisters without posting a ServerConnectResponse, so listeners
     * get no outcome for a cancelled attempt.
     */
    public void cancel(){
        cancelAll();
        EventBus.getDefault().unregister(this);
    }

    /**
     * FindServerManually skips the fetch and goes straight to the record's IP list; any mode not
     * listed here leaves the attempt idle and still registered.
     */
    public void connect() {
        if (mode == ServerConnectMode.ConnectToSavedServer) {
            Log.d(TAG, "ConnectToSavedServer");
            sendWol();
            connectSavedAddresses();
        } else if (mode == ServerConnectMode.FindServerByAccessKey) {
            Log.d(TAG, "FindServerByAccessKey");
            getNewAddresses();
        }
        else if (mode == ServerConnectMode.FindServerManually) {
            Log.d(TAG, "FindServerManually");
            connectNewAddresses();
        }
    }

    /**
     * Only adds a feedback entry: Info naming the MAC when one is set, otherwise a Warning.
     */
    void sendWol() {
        if (!server.getMac().isEmpty()) {
            feedbackList.add(new ServerConnectorFeedback(ServerConnectorFeedbackType.Info, "WOL sent to MAC-address '" + server.getMac() + "'", false));
        } else {
            feedbackList.add(new ServerConnectorFeedback(ServerConnectorFeedbackType.Warning, "Cant send WOL, no MAC address specified", false));
        }
    }

    void connectSavedAddresses() {
        Log.d(TAG, "Connecting to saved addresses");
        feedbackList.add(new ServerConnectorFeedback(ServerConnectorFeedbackType.Info, "Connecting to saved addresses", false));
        // Remembered so that connectNewAddresses can tell whether a fetched port differs from the
        // one tried now.
        lastPortTried = server.getPort();
        if (!server.getIplist().isEmpty()) {
            // Splits the comma-separated list and skips empty pieces; for example, 'a,,b' gives
            // connectors for a and b only.
            for (String ip : server.getIplist().split(",")) {
                if (!ip.isEmpty()) {
                    addConnector(ip);
                    ipAddressesTestedList.add(ip);
                }
            }
        }

        // The external IP is added even if it also appears in the list above.
        if (!server.getExternalIP().isEmpty()) {
            addConnector(server.getExternalIP());
            ipAddressesTestedList.add(server.getExternalIP());
        }

        // The primary IP is skipped when the list or the external IP already covered it, so the
        // same address does not get a second connector.
        if (!server.getIp().isEmpty() && !ipAddressesTestedList.contains(server.getIp())) {
            addConnector(server.getIp());
            ipAddressesTestedList.add(server.getIp());
        }

        // With no address at all, the attempt falls back to an access-key fetch, or fails at once
        // when there is no key; the start loop below then has nothing to run.
        if (connectorList.isEmpty()) {
            if (server.getAccessKey().isEmpty())
                setConnectionsComplete(false);
            else
                getNewAddresses();
        }

        // Connectors start only after all of them are built, so the list size is final before
        // Start is called on any of them.
        for (ServerConnector con : connectorList) {
            con.Start();
        }
    }

    /**
     * The flag is set before the cancels so that any later callback from a cancelled connector is
     * ignored.
     */
    void cancelAll() {
        mIsCancelled = true;
        for (ServerConnector con : connectorList) {
            con.cancel();
        }
    }

    /**
     * Called by each connector when it finishes. The lock guards the count and the feedback merge
     * in case connectors report from different threads, and a Spacer entry separates each
     * connector's lines.
     */
    @Override
    public void onConnectionCompleted(ServerConnector connector, DbServer connectedServer) {
        if (!mIsCancelled) {
            synchronized (this) {
                returnedConnectorCount++;
                feedbackList.addAll(connector.feedbackList);
                feedbackList.add(new ServerConnectorFeedback(ServerConnectorFeedbackType.Spacer, "", false));
                Log.d(TAG, "Connector completed, new count: " + returnedConnectorCount);
            }

            if (!mDidReceiveFirstSuccess) {

                if (connector.isDidConnect()) {
                    //Connected
                    mDidReceiveFirstSuccess = true;
                    // Stops the remaining connectors and, through mIsCancelled, silences their
                    // later callbacks.
                    cancelAll();
                    Log.d(TAG, "Connector did connect");

                    // Copies the connected details into the caller's record, which is the object
                    // that the final response carries.
                    server.setToken(connectedServer.getToken());
                    server.setName(connectedServer.getName());
                    server.setPort(connectedServer.getPort());
                    server.setIp(connectedServer.getIp());
                    server.setFullPath(connectedServer.getFullPath());
                    server.setMcversion(connectedServer.getMcversion());
                    server.setMcfullversion(connectedServer.getMcfullversion());

                    // In the two FindServer modes the record is inserted first and
                    // onEvent(DbServerAddedEvent) finishes the attempt; a saved server completes
                    // now.
                    if (mode == ServerConnectMode.FindServerByAccessKey || mode == ServerConnectMode.FindServerManually)
                        saveServer(); // completes once the server has its row id
                    else
                        setConnectionsComplete(true);

                } else {
                    //Not connected
                    mDidReceiveFirstSuccess = false;
                    // Only the last connector of the round to report makes the decision, and
                    // earlier failures just wait. Example: with three connectors, the third
                    // failure raises the count to 3 and ends the round.
                    if (returnedConnectorCount == connectorList.size()) {

                        //All connectors completed, but none of them connected
                        Log.d(TAG, "Connectors completed");
                        // Cleared before any refetch so that the next round's connectors are
                        // counted against a fresh list.
                        cleanConnectors();

                        //Did we try to also connect to new addresses from quavavex?
                        if (isConnectingNewAddresses) {
                            setConnectionsComplete(false);
                        } else {
                            //Not yet - fetch new addresses using the access key
                            Log.d(TAG, "All current IP addresses failed, fetch updated addresses from QuavaVex using access key");
                            // Without a key there is nothing to refetch with, so the attempt fails
                            // here.
                            if ((server.getAccessKey() == null) || server.getAccessKey().isEmpty()) {
                                Log.i(TAG, "Access key was empty");
                                feedbackList.add(new ServerConnectorFeedback(ServerConnectorFeedbackType.AccessKeyFetch, "Can`t update addresses, no access key specified", false));
                                setConnectionsComplete(false);
                            } else {
                                Log.i(TAG, "Getting new addresses");
                                getNewAddresses();
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * The job ID is recorded before the job is queued, so the matching event cannot arrive before
     * the ID is known.
     */
    void saveServer() {
        DbServerAddJob job = new DbServerAddJob(server);
        mSaveJobID = job.getJobID();
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    /**
     * Finishes a FindServer attempt once its insert completes. It has no mIsCancelled check
     * because cancelAll has already set that flag by the time the save is queued, so such a check
     * would drop this event. An event without a server leaves the id unchanged but still reports
     * success.
     */
    public void onEvent(DbServerAddedEvent event) {
        if (event.getJobID() != mSaveJobID) return;
        if (event.getServer() != null)
            server.setId(event.getServer().getId());
        setConnectionsComplete(true);
    }

    /**
     * Writes the refreshed addresses of a saved server to the database; nothing here waits for
     * this job.
     */
    void updateServer() {
        DbServerUpdateAddressJob job = new DbServerUpdateAddressJob(server);
        App.getInstance().getJobManager().addJobInBackground(job);
    }

    /**
     * Cleans up every connector of the round and then drops them all.
     */
    void cleanConnectors() {
        for (ServerConnector con : connectorList) {
            con.cleanup();
        }
        connectorList.clear();
    }

    /**
     * Starts a new round: the count is reset and the connectors are cleared, then the fetch runs
     * in the background and its reply returns through onEvent(AccessKeyResponse).
     */
    void getNewAddresses() {
        returnedConnectorCount = 0;
        cleanConnectors();
        feedbackList.add(new ServerConnectorFeedback(ServerConnectorFeedbackType.AccessKeyFetch, "Fetching address from quavavex.com using access key '" + server.getAccessKey() + "'", false));
        // The job is stored before it runs so that the reply handler can match its ID.
        currentAccessKeyJob = ServerProvider.addAccessKeyRequest(context.get(), server.getAccessKey());
        currentAccessKeyJob.runInBackground();

    }

    /**
     * Handles the access-key reply for the current fetch only.
     */
    public void onEvent(AccessKeyResponse response) {
        if (!mIsCancelled) {
            if (currentAccessKeyJob.getJobID() != response.getJobID()) return;
            // Any non-empty reply text is kept as feedback even when the call failed.
            if (!response.getServerResponse().isEmpty()) {
                Log.d(TAG, "got response" + response.getServerResponse());
                final ServerConnectorFeedback feedback = new ServerConnectorFeedback(ServerConnectorFeedbackType.Success, "Response received", false);
                feedback.setServerResponse(response.getServerResponse());
                feedbackList.add(feedback);
            }
            // Success needs both the success flag and a port; a reply without a port is treated as
            // a failure.
            if (response.isSuccess() && (!response.getPort().isEmpty())) {
                Log.i(TAG, "New addresses received:" + response.getStringOfIPs());
                server.setMac(response.getMacaddress());
                server.setExternalIP(response.getExternalIp());
                // Replaces the IP list so that connectNewAddresses reads the fetched addresses.
                server.setIplist(response.getStringOfIPs());
                server.setPort(response.getPort());

                // Only an existing record is updated here; new records are inserted after a
                // connection succeeds.
                if (mode == ServerConnectMode.ConnectToSavedServer) {
                    //Update
                    updateServer();
                }

                connectNewAddresses();
            } else {
                Log.d(TAG, "Access key call failed:" + response.getServerResponse());
                // The error text depends on the reply's error mode and on the username.
                feedbackList.add(errorToMessage(response, server.getUsername(), false));
                setConnectionsComplete(false);
            }
        }
    }
    
    /*Connects to the server's current IP-list*/
    void connectNewAddresses() {
        // Marks the final round, so when all of these connectors fail the attempt ends instead of
        // fetching again.
        isConnectingNewAddresses = true;
        //Filter away all IPs we already connected to and failed on
        boolean forceTry = !lastPortTried.equals(server.getPort());
        // Example: if the saved round used port 80 and the fetch returns 81, forceTry is true and
        // every listed address is tried again; with the same port only untested addresses are
        // tried.
        String[] allNewAddresses = server.getIplist().split(",");
        Log.d(TAG, "Local address count:" + allNewAddresses.length);
        for (String ip : allNewAddresses) {
            if (forceTry && !ip.isEmpty())
                addConnector(ip); //Port changed - try everything
            else if (!ip.isEmpty() && !ipAddressesTestedList.contains(ip))
                addConnector(ip);
        }

        // The external IP follows the same port and tested-address rule as the list entries.
        if (!server.getExternalIP().isEmpty() && (forceTry || (!ipAddressesTestedList.contains(server.getExternalIP()))))
            addConnector(server.getExternalIP());
        // If there is nothing new to try, the attempt ends as a failure; only a saved server also
        // gets the warning.
        if (connectorList.size() < 1) {
            Log.d(TAG, "No new addresses to try");
            if (mode == ServerConnectMode.ConnectToSavedServer)
                feedbackList.add(new ServerConnectorFeedback(ServerConnectorFeedbackType.Warning, "No new IP-addresses found. Updated addresses identical to current.", false));

            setConnectionsComplete(false);
        } else {
            Log.d(TAG, "Trying " + connectorList.size() + " new addresses");
            if (mode == ServerConnectMode.ConnectToSavedServer) {

            }
            // The count reported here includes the external IP when it was added.
            feedbackList.add(new ServerConnectorFeedback(ServerConnectorFeedbackType.Success, "Found " + connectorList.size() + " addresses", false));

            for (ServerConnector con : connectorList) {
                con.Start();
            }
        }
    }

    /**
     * Sets mIsCancelled so that late callbacks and replies are ignored, unregisters, then posts
     * the outcome together with the record and all feedback.
     */
    void setConnectionsComplete(boolean issuccess) {
        mIsCancelled = true;
        ServerConnectResponse response = new ServerConnectResponse(issuccess, server, feedbackList);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(response);
    }

    /**
     * Each connector takes the record's port and credentials as they are now, so connectors built
     * after a fetch use the fetched port.
     */
    void addConnector(String ip) {
        ServerConnector con = new ServerConnector(this, context.get(), ip, server.getPort(), server.getUsername(), server.getPassword());
        connectorList.add(con);
    }


}
