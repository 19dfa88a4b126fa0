/*
 * Sets one metadata field to one value on every file in a list. It sends a separate File/SetInfo
 * request per file id and posts a MetaDataSaveResponse progress event after each one. The job's
 * own response is a NullResponse and is marked successful only when every request succeeds.
 */
package core.download.jobs;

import android.util.Log;

import com.quavavex.jremote.App;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import core.classes.ErrorMode;
import core.classes.JobResponse;
import core.classes.OkClient;
import core.classes.Util;
import core.download.reponse.MetaDataSaveResponse;
import core.download.reponse.NullResponse;
import core.providers.PathManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MetaDataSaveJob extends BaseNetworkJob
{

    String mKey;
    String mValue;
    List<String> mIdList;

    /**
     * Progress counters for this instance; each processed id increments exactly one of them.
     */
    int successCount;
    int failCount;


    public MetaDataSaveJob(int pri, String key, String value, List<String> idList)
    {
        super(pri, "", new NullResponse());
        mKey = key;
        mValue = value;
        mIdList = idList;
    }

    @Override
    public void onRun() throws Throwable
    {

        boolean saveOK = true;

        // Example: with three ids where the second fails, the events carry (3,1,0), (3,1,1) and
        // (3,2,1), and isSuccess stays unset.
        for (String id : mIdList)
        {
            // A cancel skips the remaining ids and reports completion without success.
            if(isCancelled())
            {
                OnRequestCompleted(response);
                return;
            }

            boolean saved = saveTag(id);

            if(saved) successCount++;
            else { failCount++; saveOK = false; }

            // Kick off a message so the UI can update.
            EventBus.getDefault().post(new MetaDataSaveResponse(mIdList.size(), successCount, failCount));
        }

        if(saveOK) {
            response.setIsSuccess(true);
        }
        OnRequestCompleted(response);
    }

    /**
     * Returns true only for a successful HTTP status. Errors are recorded on the shared response,
     * so a later failure overwrites the mode set by an earlier one.
     */
    boolean saveTag(String id)
    {
        boolean result = false;

        OkHttpClient client = OkClient.getInstance();

        // Setup the request
        String url = PathManager
                .getInstance(App.getContext())
                .getFormattedQuery("File/SetInfo?File=" + id + "&Field=" + Util.urlEncode(mKey) + "&value=" + Util.urlEncode(mValue),
                        false);
        // Key and value are URL-encoded, while the id is inserted as given.
        Log.i("SAVEMETA",url);
        Request request = new Request.Builder()
                .url(url)
                .build();

        // Stored in the inherited mCall so a cancel can reach the request in progress.
        mCall = client.newCall(request);

        // Attempt to execute the request
        Response resp;
        try
        {
            resp = mCall.execute();
            // Only the status matters, so the body is closed unread.
            resp.body().close();
        }
        catch (IOException e)
        {
            response.setErrorMode(ErrorMode.CouldNotConnect,e.getMessage());
            return result;
        }

        // If we got a response, read it.
        if(resp != null && resp.isSuccessful())
        {
            return true;
        }
        else
        {
            if( resp != null ) response.setErrorMode(ErrorMode.getFromResponseCode(resp.code()),"");
            return result;
        }
    }

    @Override protected void OnParserStart(JobResponse resp, InputStream inputStream) {}
}
