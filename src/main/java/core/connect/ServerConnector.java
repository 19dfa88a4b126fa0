/*
 * Runs a two-step connection attempt against one server. It first parses the typed address into
 * host and port and starts a liveness job. If the reply matches that job, it starts an
 * authentication job, then hands the filled `DbServer` to the listener. Replies arrive as EventBus
 * events on the `onEvent` overloads, and each step appends an entry to a shared feedback list the
 * caller can read. The instance registers on the bus when built, and either completion or `cancel`
 * unregisters it, so `Start` should follow construction before either of those.
 */
package core.connect;

import android.content.Context;
import android.util.Log;

import core.classes.ServerConnectorFeedback;
import core.classes.ServerConnectorFeedbackType;
import core.classes.ServerConnectorListener;
import core.download.jobs.AliveJob;
import core.download.jobs.AuthenticateJob;
import core.download.reponse.AliveResponse;
import core.download.reponse.AuthenticationResponse;
import core.providers.ServerProvider;
import core.sql.DbServer;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ServerConnector
{
  static String TAG = "ServerConnector";
  DbServer server;
  List<ServerConnectorFeedback> feedbackList;
  String title;
  String username;
  String password;
  String ipAddress;
  String port;

  boolean didConnect;
  boolean isCancelled;
  /**
   * Context and listener are held weakly so a pending connection does not keep them alive; a
   * collected listener simply misses the completion callback.
   */
  WeakReference<Context> context;
  WeakReference<ServerConnectorListener> parent;
  /**
   * Volatile because these are set on the caller's thread but read and cleared in the event
   * handlers, which run on the thread that posts the reply.
   */
  volatile AliveJob currentAliveJob;
  volatile AuthenticateJob currentAuthJob;

  public ServerConnector(ServerConnectorListener parent, Context context, String ip, String port, String username, String password)
  {
    server = new DbServer();
    feedbackList = new ArrayList<ServerConnectorFeedback>();

    this.context = new WeakReference<>(context);
    this.parent = new WeakReference<>(parent);
    this.ipAddress = ip;
    this.port = port;
    this.username = username;
    this.password = password;
    parseIPAddress();

    // Registration is what routes `AliveResponse` and `AuthenticationResponse` posts to the
    // handlers below; `cleanup` must undo it, or the bus keeps this instance reachable.
    EventBus.getDefault().register(this);
  }

  public String getTitle()
  {
    return title;
  }

  public boolean isDidConnect()
  {
    return didConnect;
  }

  public void setDidConnect(boolean didConnect)
  {
    this.didConnect = didConnect;
  }

  public boolean isCancelled()
  {
    return isCancelled;
  }


  public List<ServerConnectorFeedback> getFeedbackList()
  {
    return feedbackList;
  }


  /**
   * Marks the attempt cancelled, aborts the liveness job if one is pending, and unregisters, so
   * later replies are no longer delivered here.
   */
  public void cancel()
  {
    isCancelled = true;
    if ( currentAliveJob != null)
    {
      currentAliveJob.SetCancellation();
      currentAliveJob = null;
    }

    cleanup();
  }


  public void cleanup()
  {
    EventBus.getDefault().unregister(this);
  }

  void parseIPAddress()
  {
    if ( ipAddress.startsWith("http://"))
      ipAddress = ipAddress.substring("http://".length());

    if ( ipAddress.indexOf(":") > -1 )
    {
      port = ipAddress.substring(ipAddress.lastIndexOf(":")+1);
      ipAddress = ipAddress.substring(0,ipAddress.lastIndexOf(":"));
    }

    server.setIp(ipAddress);
    server.setPort(port);
    server.setFullPath("http://" + ipAddress + ":" + port);

    title = "Connecting to address " + ipAddress + " on port " + port;
  }

  void connectionCompleted(boolean isSuccess)
  {
    // Set before the listener callback so the listener can read the outcome through
    // `isDidConnect`.
    didConnect = isSuccess;

    if ( parent.get() != null)
      parent.get().onConnectionCompleted(this, server);

    cleanup();
  }


  /**
   * Adds a header feedback entry with the connecting title, then starts the liveness check.
   */
  public void Start()
  {
    ServerConnectorFeedback feed = new ServerConnectorFeedback(ServerConnectorFeedbackType.Info, title, false);
    feed.setHeader(true);
    feedbackList.add(feed);

    tryAlive();
  }

  void tryAlive()
  {
    //tries an alive test on server address and port
    currentAliveJob = ServerProvider.addAliveRequest(context.get(), server.getFullPath());
    currentAliveJob.runInBackground();
  }

  /**
   * Called by EventBus through reflection. Job IDs are unique per job, so a reply from an older or
   * unrelated alive job fails the ID check and is ignored.
   */
  @SuppressWarnings("UnusedDeclaration")
  public void onEvent(AliveResponse response)
  {
    //this is the response from tryAlive, to see if it could connect to the base or not
    if (currentAliveJob == null || response.getJobID() != currentAliveJob.getJobID())
      return;

    currentAliveJob = null;
    Log.i("Alive job returned:", String.valueOf(response.getJobID()));
    Log.i(TAG, "Response");

    // The raw server text is attached only when the server returned any.
    if (!response.getServerResponse().isEmpty())
    {
      ServerConnectorFeedback feed = new ServerConnectorFeedback(ServerConnectorFeedbackType.Success,"Response received", true);
      feed.setServerResponse(response.getServerResponse());
      feedbackList.add(feed);
    }

    // On failure the error is turned into a feedback entry and the attempt ends; on success the
    // server's name, key and versions are stored before authentication starts.
    if (!response.isSuccess())
    {
      feedbackList.add(ConnectionManager.errorToMessage(response, username, true));
      connectionCompleted(false);
    }
    else
    {
      String info = "Name of server is " + response.getFriendlyName();
      feedbackList.add(new ServerConnectorFeedback(ServerConnectorFeedbackType.Info, info, true));

      //save the server data
      server.setName(response.getFriendlyName());
      server.setAccessKey(response.getAccessKey());
      server.setMcversion(response.getProgramMainVersion());
      server.setMcfullversion(response.getProgramFullVersion());

      tryAuthenticate();
    }
  }

  /**
   * Stores the credentials on the server record only when both are non-empty. The job still
   * receives the raw username and password, and `BaseNetworkJob` decides from the username alone
   * whether to send an Authorization header.
   */
  void tryAuthenticate()
  {
    Log.i(TAG, "Trying authentication");
    //create a background job to attempt to authenticate with the server using credentials, if any
    if (!username.isEmpty() && !password.isEmpty())
    {
      ServerConnectorFeedback feed = new ServerConnectorFeedback(ServerConnectorFeedbackType.Success, "Authenticating with credentials...", true);
      feedbackList.add(feed);

      server.setUsername(username);
      server.setPassword(password);
    }
    else
    {
      feedbackList.add(new ServerConnectorFeedback(ServerConnectorFeedbackType.Success, "Authenticating...", true));
      server.setUsername("");
      server.setPassword("");
    }

    currentAuthJob = ServerProvider.addAuthenticationRequest(context.get(), server.getFullPath(), username, password);
    currentAuthJob.runInBackground();
  }

  /**
   * Ignores replies whose job ID doesn't match the pending auth job, as the alive handler does.
   */
  @SuppressWarnings("UnusedDeclaration")
  public void onEvent(AuthenticationResponse response)
  {
    //this is the response of the background auth test
    if (currentAuthJob == null || response.getJobID() != currentAuthJob.getJobID())
      return;

    currentAuthJob = null;
    Log.i(TAG, "Authenticate response received");

    if (!response.getServerResponse().isEmpty())
    {
      ServerConnectorFeedback feed = new ServerConnectorFeedback(ServerConnectorFeedbackType.Info, "Authentication response received", true);
      feed.setServerResponse(response.getServerResponse());
      feedbackList.add(feed);
    }

    // A successful reply without a token still counts as a failed connection.
    if (!response.isSuccess() || response.getToken().isEmpty())
    {
      feedbackList.add(ConnectionManager.errorToMessage(response, username, true));
      connectionCompleted(false);
    }
    else
    {
      server.setToken(response.getToken());
      connectionCompleted(true);
    }
  }

}
