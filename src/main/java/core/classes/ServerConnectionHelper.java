/*
 * Drives a server connection attempt for an activity. It starts the attempt, shows a cancellable
 * loading dialog, and reacts to the result events posted on the EventBus. TryConnect or
 * TryAddConnect stores the ConnectionManager in mConnectHandler, and a ServerConnectResponse or
 * ConnectStatusEvent clears it and dismisses the dialog. After a successful connect in the master
 * activity it goes on to check the server's Aria service, while a ConnectStatusEvent reports
 * connected or disconnected to the listener. The activity and listener are held weakly, and
 * dispose unsubscribes and cancels any pending attempt.
 */
package core.classes;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.widget.Toast;

import com.digibit.aria.R;
import com.quavavex.jremote.App;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;

import core.connect.ConnectionManager;
import core.download.reponse.ServerConnectResponse;
import core.events.ConnectStatusEvent;
import core.providers.JRController;
import core.sql.DbServer;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class ServerConnectionHelper {

  private static String TAG = "ServerConnectHelper";
  /**
   * Weak references let the activity and listener be collected. The dialog and event code call
   * get() directly, so they assume both are still reachable.
   */
  WeakReference<Activity> mActivity;
  WeakReference<ServerConnectionListener> mListener;
  AppCompatDialog mConnectDialog;
  /**
   * Non-null while an attempt is pending; TryConnect uses this to refuse a second attempt, and
   * each completion or cancel path sets it back to null.
   */
  ConnectionManager mConnectHandler;
  String mServerName;

  /**
   * The master activity stays subscribed and uses mEnabled only to suppress failure feedback;
   * other activities unsubscribe while disabled.
   */
  boolean mIsMasterActivity = false;
  boolean mEnabled = true ;
  public ServerConnectionHelper(Activity context, ServerConnectionListener listener, boolean isMasterActivity) {
    mActivity = new WeakReference<Activity>(context);
    mListener = new WeakReference<ServerConnectionListener>(listener);
    // Registration happens at once, so events can arrive before setEnabled is ever called.
    EventBus.getDefault().register(this);
    mIsMasterActivity = isMasterActivity;
  }

  public void setEnabled(boolean isEnabled){
    mEnabled = isEnabled;
    if(!mIsMasterActivity) setSubscription(mEnabled);
  }


  /**
   * Does nothing while mConnectHandler is set, so repeated taps do not start overlapping attempts.
   */
  public void TryConnect(DbServer server) {
    // Make sure we're not connecting before we start another request

    if (mConnectHandler == null) {
      // grab the server name before creating the new thread so we can
      // use the name in setting the progress message
      mServerName = server.getName();
      // start the new thread in the server connector which will make
      // a connection attempt to the remote server

      mConnectHandler = JRController.getInstance().connect(App.getContext(), server);
      showConnectDialog(false);

    }

  }


  /**
   * Does not check for a pending attempt; it overwrites mConnectHandler and shows the unnamed
   * add-mode title.
   */
  public void TryAddConnect(DbServer server, ServerConnectMode mode) {
    ConnectionManager con = new ConnectionManager(App.getContext(), server, mode);
    mConnectHandler = con;
    con.connect();
    showConnectDialog(true);
  }

  /**
   * Checks isRegistered first because EventBus rejects registering the same subscriber twice.
   */
  void setSubscription(boolean subscribe) {
    if (subscribe) {
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);

      }
    } else {
      if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
    }
  }

  /**
   * Unsubscribes first so no result event arrives during teardown, then closes the dialog and
   * cancels any pending attempt.
   */
  public void dispose() {
    setSubscription(false);
    if (mConnectDialog != null) {
      if (mConnectDialog.isShowing()) {
        mConnectDialog.dismiss();
      }
    }
    if (mConnectHandler != null) {
      mConnectHandler.cancel();
    }
    mConnectHandler = null;
  }

  private void showConnectDialog(boolean isAddMode) {
    // Add mode uses a generic title; otherwise mServerName, set by TryConnect, fills in the
    // named-server title.
    String title = isAddMode ? mActivity.get().getString(R.string.connect_to_server) : String.format(mActivity.get().getString(R.string.connect_to_named_server), mServerName);
    mConnectDialog = new AlertDialog.Builder(mActivity.get())
            .setTitle(title)
            .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                // Clearing the handler lets TryConnect start a fresh attempt after a cancel.
                if (mConnectHandler != null) {
                  mConnectHandler.cancel();
                }
                mConnectHandler = null;
                mConnectDialog.dismiss();
                Toast.makeText(App.getContext(), "Connection was cancelled", Toast.LENGTH_LONG).show();
              }
            })
            .setView(R.layout.loading).show();
  }

  //This is received if we have clicked connect
  public void onEventMainThread(ServerConnectResponse response) {
    // EventBus calls onEventMainThread handlers on the main thread, so showing dialogs and toasts
    // here is allowed.
    Log.i(TAG, "connect attempt returned");
    if (mConnectDialog != null)
      if (mConnectDialog.isShowing()) mConnectDialog.dismiss();
    mConnectHandler = null;
    if (response.isSuccess()) {
      // Only the master activity goes on to the Aria check; a helper used for adding a server does
      // nothing more on success.
      if (mIsMasterActivity) {
        tryAriaServerConnect(response.getConnectedServer());
        //connect to aria server too..

      }
      //for add server we do nothing...
    } else {
      // Outside the master activity, failures are always reported; the master reports them only
      // while enabled.
      if (!mIsMasterActivity || mEnabled) {
        Toast.makeText(App.getContext(), "Connection failed", Toast.LENGTH_SHORT).show();

        mListener.get().OnServerConnectFailed(response.getConnectedServer(), response.getFeedback());
      }
    }
  }

  /**
   * Checks the Aria service at the server's IP asynchronously. Only on success is the server
   * marked connected in JRController; otherwise a toast is the only feedback.
   */
  void tryAriaServerConnect(final DbServer server) {
    //we have connected to the server, but now will check for aria information.

    AriaServerClient ariaServerClient = new AriaServerClient(server.getIp());
    ariaServerClient.ValidateConnection(new AriaServerClient.BooleanResponseListener() {

      @Override
      public void OnResponse(boolean success) {
        if (success) {

          JRController.getInstance().setConnectedToServer(server);


        } else {
          Toast.makeText(App.getContext(), "Aria service not found", Toast.LENGTH_SHORT).show();

        }
      }
    });

  }


  //this is received if the connect has done something else. (Connect to aria server)
  public void onEventMainThread(ConnectStatusEvent response) {
    // Unlike the response handler, this one also sets mConnectDialog to null and dismisses the
    // dialog without checking isShowing.
    Log.i(TAG, "connect returned");
    mConnectHandler = null;
    if (mConnectDialog != null) {
      mConnectDialog.dismiss();
      mConnectDialog = null;
    }
    if (response.isConnected()) {
      Log.i(TAG, "connection SUCCESSFUL");
      mListener.get().OnServerConnected();
    } else {
      mListener.get().OnServerDisconnected();
    }

  }
}
