/*
 * Builds requests for reaching, logging into and controlling a server. The alive, authentication
 * and access-key methods only build and return their jobs, leaving the caller to queue them, while
 * shutDownServer queues its own job. Alive and Authenticate target a caller-supplied server path
 * instead of the current one, and authentication gets MAX priority.
 */
package core.providers;

import android.content.Context;
import android.util.Log;

import com.digibit.aria.R;
import com.quavavex.jremote.App;

import core.classes.Util;
import core.download.jobs.AccessKeyJob;
import core.download.jobs.AliveJob;
import core.download.jobs.AuthenticateJob;
import core.download.jobs.GenericNetworkJob;
import core.download.jobs.JobPriority;
import core.download.reponse.NullResponse;
import core.util.PreferenceUtil;

public final class ServerProvider {


    public static AliveJob addAliveRequest(Context context, String serverPath) {
        String request =  PathManager.getInstance(context).getCustomFormattedQuery(serverPath, "Alive");
        Log.i("Alive request", request);
        return new AliveJob(JobPriority.HIGH, request);
    }

    public static AuthenticateJob addAuthenticationRequest(Context context, String serverPath, String username, String password) {
        String request = PathManager.getInstance(context).getCustomFormattedQuery(serverPath, "Authenticate");
        Log.i("Authenticate request", request);
        return new AuthenticateJob(JobPriority.MAX, request, username, password);
    }

    public static AccessKeyJob addAccessKeyRequest(Context context, String key) {
        // The lookup base comes from a preference with a built-in fallback, and the URL-encoded
        // key is appended directly, so the base has to end with the parameter that takes the key.
        String request = PreferenceUtil.getPreferenceAsString(R.string.pref_key_lookup_url, "http://webplay.example/libraryserver/lookup?id=") + Util.urlEncode(key);
        return new AccessKeyJob(JobPriority.HIGH, request);
    }

    /**
     * Shuts down the server or restarts it
     *
     * @param context
     * @param restart If this is false then we shut down the server
     */
    public static void shutDownServer(Context context, boolean restart) {
        // A true restart flag sends parameter 3 and a false flag sends 0, both through the same
        // MCC command.
        String request = PathManager.getInstance(context).getFormattedQuery("Control/MCC?command=27001&parameter=" + ((restart) ? 3 : 0), true);
        GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH, request, new NullResponse());
        App.getInstance().getJobManager().addJobInBackground(job);
    }
}
