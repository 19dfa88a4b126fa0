/*
 * Abstract job that fetches one URL with the shared OkHttp client, optionally sending HTTP basic
 * credentials, and records the outcome in the JobResponse it was built with. onRun hands a
 * successful body stream to the subclass's OnParserStart and then calls OnRequestCompleted.
 * Connection errors and unsuccessful statuses set an ErrorMode and go to OnNetworkFailure, which
 * posts the response on the EventBus. Subclasses can fill the shared name-to-value map with
 * runParser or RunTagParser and read it back through getValue. SetCancellation may arrive at any
 * point; the volatile flag is checked before the request, after the response and on every element
 * in parse.
 */
package core.download.jobs;

import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import core.classes.ErrorMode;
import core.classes.JobResponse;
import core.classes.OkClient;
import core.download.XmlHelper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

abstract class BaseNetworkJobHttp extends BaseJob
{

    private static AtomicInteger uniqueIDCounter = new AtomicInteger(Integer.MIN_VALUE);
    protected static final String ns = null;
    /**
     * Transient fields are left out if the job object is written with Java serialization.
     */
    private transient String mUrl;

    /**
     * Volatile so a cancel set by SetCancellation on another thread is seen by onRun and the parse
     * loop without locking.
     */
    private transient volatile Boolean mIsCancelled = false;
    private transient String mUsername;
    private transient String mPassword;
    private transient Boolean mUseCredentials = false;


    // holds the web response information
    private LinkedHashMap<String,String> mResponseValues;

    /**
     * The call being executed, kept so SetCancellation can abort it; it is null until onRun builds
     * the request.
     */
    Call mCall;

    public BaseNetworkJobHttp(int pri, String url, JobResponse response)
    {
        super(new Params(pri),response);
        mUrl = url;
    }

    public BaseNetworkJobHttp(int pri, String url, String username, String password, JobResponse response)
    {
        super(new Params(pri),response);
        mUrl = url;
        mUsername = username;
        mPassword = password;
        // An empty username turns credentials off even when a password is given; username must be
        // non-null or isEmpty throws.
        mUseCredentials = !mUsername.isEmpty();
    }



    // use this to parse the response if the implementing class requires it
    abstract protected void OnParserStart(JobResponse resp,InputStream inputStream);

    protected Boolean getIsCancelled()
    {
        return mIsCancelled;
    }

    public void SetCancellation()
    {
        mIsCancelled = true;
        // Marks the inherited response as well, so its receiver can tell a cancelled run from an
        // ordinary failure.
        response.setWasCancelled(true);

        if(mCall != null){
            // Cancelling an OkHttp call makes a blocked execute throw an IOException, which onRun
            // then reports as CouldNotConnect.
            mCall.cancel();
        }
    }

    public LinkedHashMap<String,String> getResponseValues()
    {
        return mResponseValues;
    }
    protected int getResponseValuesCount()
    {
        // Returns 0 while no parser has run, so subclasses test this before calling getValue.
        return (mResponseValues == null) ? 0 : mResponseValues.size();
    }
    public String getValue(String key)
    {
        if(mResponseValues == null) throw new NullPointerException("Response values are not initialized");
        // A missing key gives an empty string rather than null; before any parser has run the map
        // is null and this throws instead.
        return  (mResponseValues.containsKey(key)) ? mResponseValues.get(key) : "";
    }

    @Override
    public void onRun() throws Throwable
    {
        // A job cancelled before it starts returns without posting or completing its response.
        if( mIsCancelled) return;
        // Setup the request
        OkHttpClient client = OkClient.getInstance();
        Request.Builder  requestBuild = new Request.Builder()
                .url(mUrl)
                .addHeader("Cache-Control", "max-age");

        //only set the credentials if needed
        if( mUseCredentials ) {
            String credential = Credentials.basic(mUsername, mPassword);
            // header replaces any Authorization value already set; Credentials.basic builds the
            // Basic scheme value from the name and password.
            requestBuild.header("Authorization", credential);
        }

        Request request = requestBuild.build();
        // Stored in the field before execute, so a cancel from another thread can reach the call
        // while it is in flight.
        mCall = client.newCall(request);

        // Attempt to execute the request
        Response resp;
        try
        {
            // Blocks the job thread until the response headers arrive or the call fails.
            resp = mCall.execute();
        }
        catch (IOException e)
        {
            // Every IO failure, including one caused by cancelling mCall, is reported as
            // CouldNotConnect.
            response.setErrorMode(ErrorMode.CouldNotConnect,e.getMessage());
            OnNetworkFailure(response);
            return;
        }

        // If we got a response, read it.
        if(resp != null && resp.isSuccessful()) {

            // If the user canceled the request, don't bother reading the response.
            if(mIsCancelled)
            {
                // Closing the unread body frees the connection; completion is still reported, with
                // isSuccess left unset.
                resp.body().close();
                OnRequestCompleted(response);
            }
            else {
                // Success is set before parsing; parsers report problems afterwards through
                // setErrorMode on the same response.
                response.setIsSuccess(true);
                // get the input stream
                InputStream inputStream = resp.body().byteStream();
                // The subclass owns the stream from here, and OnRequestCompleted follows whatever
                // the parser did.
                OnParserStart(response,inputStream);
                OnRequestCompleted(response);
            }
        }
        else
        {
            // Something went wrong
            if( resp != null ) {
                // set the appropriate error mode from the response
                response.setErrorMode(ErrorMode.getFromResponseCode(resp.code()), "");

                // If credentials were sent and authentication is still required,
                // the credentials are invalid
                if (mUseCredentials && response.getErrorMode() == ErrorMode.AuthenticationRequired) {
                    // A status that maps to AuthenticationRequired even though a header was sent
                    // means the credentials were rejected, so the more specific mode replaces it.
                    response.setErrorMode(ErrorMode.InvalidCredentials, "");
                }
                // The error body is not read; closing it returns the connection to the client.
                resp.body().close();
            }
            // Reached for a null response or for any status outside OkHttp's successful range.
            OnNetworkFailure(response);
        }
    }

    /**
     * Nothing to release here; cancellation is driven through SetCancellation.
     */
    @Override protected void onCancel()
    {

    }
    protected void OnNetworkFailure(JobResponse resp)
    {
        EventBus.getDefault().post(resp);
    }
    protected void OnParseFailure(JobResponse resp)
    {
        EventBus.getDefault().post(resp);
    }


    /**
     * Returning false tells the job queue not to run the job again after a throwable from onRun.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable)
    {
        return false;
    }


    @Override
    public void onAdded()
    {
    }


    protected Boolean getShouldParseXml()
    {
        return true;
    }

    /**
     * Creates the xml pull parser with the input stream and attempts to parse their values
     * and closes the stream
     * @param inputStream inputstream reference from the http response
     */
    protected void runParser(InputStream inputStream)
    {
        // Only setup and the move to the first tag raise the exceptions caught here. Errors inside
        // the Response element are handled by parse, which posts through OnParseFailure rather
        // than setting ParserFailure. A null encoding lets the parser take the encoding from the
        // document.
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream,null);
            // nextTag skips the prolog and whitespace and stops at the root start tag, which parse
            // then requires to be Response.
            parser.nextTag();
            parse(parser);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            response.setErrorMode(ErrorMode.ParserFailure, e.getMessage());
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            response.setErrorMode(ErrorMode.ParserFailure, e.getMessage());
        }
        finally
        {
            try
            {
                // The stream is closed on every path, so OnParserStart implementations must not
                // read it after calling this.
                inputStream.close();
            }
            catch (IOException e) {}
        }
    }

    private void parse(XmlPullParser parser)
    {
        // A fresh map per call drops values from any earlier parse. Example: <Response><Item
        // Name="State">2</Item></Response> leaves {State=2}.
        mResponseValues = new LinkedHashMap<String,String>();
        Boolean didFail = false;
        try
        {
            // A null namespace argument makes require check only the event type and the name.
            parser.require(XmlPullParser.START_TAG, ns, "Response");
            // readItem consumes each Item through its own end tag, so the END_TAG that stops this
            // loop is the one closing Response.
            while(parser.next() !=  XmlPullParser.END_TAG)
            {
                // Stops early on cancel and keeps the values read so far.
                if( mIsCancelled) break;

                // Whitespace and text between items are ignored.
                if(parser.getEventType() != XmlPullParser.START_TAG) continue;

                if(parser.getName().equals("Item"))
                {
                    readItem(parser);
                }
                else
                {
                    XmlHelper.skipTag(parser);
                }
            }
        }
        catch (XmlPullParserException e)
        {
            // Failures here are posted through OnParseFailure; this method does not change the
            // response's error mode.
            didFail = true;
        }
        catch (IOException e)
        {
            didFail = true;
        }
        if(didFail)
        {
            OnParseFailure(response);
        }
    }
    /**
     * Reads <Item Name="...">text</Item>: the Name attribute becomes the key and the element text
     * becomes the value.
     */
    protected void readItem(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, ns, "Item");
        String   name = parser.getAttributeValue(null, "Name");
        String  value = XmlHelper.readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Item");
        // For a repeated Name the first value is kept and later ones are dropped.
        if(!mResponseValues.containsKey(name)) mResponseValues.put(name,value);

    }

    /**
     * Flattens a document into tag-to-text pairs: each end tag stores the most recent start tag
     * name with the most recent text, then clears both. Example:
     * <Response><Level>50</Level><Display>50%</Display></Response> gives {Level=50, Display=50%}.
     * At </Response> the name was already cleared by </Display>, so the wrapper adds nothing. As
     * in readItem, the first value for a repeated tag wins.
     */
    protected void RunTagParser(InputStream inputStream)
    {
        mResponseValues = new LinkedHashMap<String,String>();
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream,null);
            int event = parser.getEventType();
            String tagname = "";
            String tagval = "";
            while(event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagname = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        tagval = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // An empty name means a parent is closing right after its child, so
                        // nothing is stored.
                        if( !tagname.isEmpty() && !mResponseValues.containsKey(tagname) )
                        {
                            mResponseValues.put(tagname, tagval);
                        }
                        tagname = "";
                        tagval = "";
                        break;
                }
                event = parser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            // On an error, the pairs read before the failure stay in the map.
            e.printStackTrace();
            response.setErrorMode(ErrorMode.ParserFailure, e.getMessage());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            response.setErrorMode(ErrorMode.ParserFailure, e.getMessage());
        }

    }
}
