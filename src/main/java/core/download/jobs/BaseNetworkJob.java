/*
 * Performs one HTTP request per job with OkHttp and turns the XML reply into key/value data for
 * subclasses. `onRun` builds the request, adds Basic auth when a username was given, and executes
 * it on the job thread. On a 2xx reply it passes the body to the subclass's `OnParserStart` and
 * then posts the response. On an I/O error or another status it sets an error mode and posts
 * through `OnNetworkFailure`. Subclasses parse with `runParser` (`Item` elements under `Response`)
 * or `RunTagParser` (any element), then read results via `getValue`. The cancel flag and the live
 * `Call` are shared between the job thread and whoever cancels.
 */
package core.download.jobs;

import android.util.Base64;
import android.util.Log;

import com.google.common.collect.TreeMultimap;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Call;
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
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

abstract class BaseNetworkJob extends BaseJob
{
  private static final String TAG = "BaseNetworkJob";
  /**
   * Assigned on the job thread and cancelled from another thread in `SetCancellation`, hence
   * volatile.
   */
  volatile Call mCall;
  /**
   * Chooses in `parse` between the first-value map and the sorted multimap; a subclass must set it
   * before parsing.
   */
  private Boolean mUseGroupedValues;
  private transient volatile Boolean mIsCancelled = false;
  private transient String mUrl; //not serializable
  private transient String mUsername;
  private transient String mPassword;
  private transient Boolean mUseCredentials = false;
  /**
   * Keeps the first value seen for each key, in reply order.
   */
  private LinkedHashMap<String,String> mResponseValues;
  TreeMultimap<String, String> mGroupedResponseValues;
  protected static final String ns = null;

  //SETUP/////

  public BaseNetworkJob(int priority, String url, JobResponse response)
  {
    super(new Params(priority), response);
    mUseGroupedValues = false;
    mUrl = url;
  }

  public BaseNetworkJob(int priority, String url, String username, String password, JobResponse response)
  {
    super(new Params(priority), response);
    mUseGroupedValues = false;
    mUrl = url;
    mUsername = username;
    mPassword = password;
    // Basic auth is used whenever the username is non-empty, even if the password is empty; a null
    // username throws here.
    mUseCredentials = !mUsername.isEmpty();
  }


  //PUBLIC/////

  public String getUrl()
  {
    return mUrl;
  }

  public Boolean isCancelled()
  {
    return mIsCancelled;
  }

  protected Boolean getIsCancelled()
  {
    return mIsCancelled;
  }

  protected  void setUseGroupedValues(boolean useGroupedValues)
  {
    mUseGroupedValues = useGroupedValues;
  }

  /**
   * Flags the job, marks its response cancelled and aborts any in-flight call. An aborted
   * `execute` throws `IOException`, so the reply is still posted through the connect-failure path
   * with the cancelled mark set.
   */
  public void SetCancellation()
  {
    mIsCancelled = true;
    response.setWasCancelled(true);

    if (mCall != null)
      mCall.cancel();
  }


  //GETTERS////

  public LinkedHashMap<String,String> getResponseValues()
  {
    return mResponseValues;
  }

  public TreeMultimap<String, String> getGroupedResponseValues()
  {
    return mGroupedResponseValues;
  }

  protected int getResponseValuesCount()
  {
    // Zero until a parser has run, and in grouped mode unless `RunTagParser` filled the map.
    return mResponseValues == null ? 0 : mResponseValues.size();
  }

  /**
   * A missing key yields "" rather than null; calling this before any flat parse throws.
   */
  public String getValue(String key)
  {
    if ( mResponseValues == null)
      throw new NullPointerException("Response values are not initialized");

    return mResponseValues.containsKey(key) ? mResponseValues.get(key) : "";
  }

  //CALLBACKS///////

  @Override
  public void onAdded()
  {
  }

  @Override
  public void onRun() throws Throwable
  {
    // A job cancelled before it runs returns without posting any response.
    if (mIsCancelled)
      return;

    OkHttpClient client = OkClient.getInstance();
    Response okResponse;
    InputStream responseStream;

    Log.i("JOB", " request URL:" + mUrl);

    //add cache-control header
    Request.Builder requestBuild = new Request.Builder();
    requestBuild = requestBuild.url(mUrl)
            .addHeader("Cache-Control", "max-age");

    if (mUseCredentials)
    {
      String authentication = mUsername + ":" + mPassword;
      // "user:pw" is Base64-encoded with `NO_WRAP`, so no line break ends up inside the header
      // value.
      String basicAuth = "Basic " + Base64.encodeToString(authentication.getBytes(), Base64.NO_WRAP);
      requestBuild.header("Authorization", basicAuth);
    }

    Request request = requestBuild.build();
    mCall = client.newCall(request);

    //actually fire the request
    try
    {
      okResponse = mCall.execute(); //this is a blocking call on the background thread
    }
    catch (IOException e)
    {
      // Covers unreachable hosts and calls aborted by `SetCancellation`.
      response.setErrorMode(ErrorMode.CouldNotConnect, e.getMessage());
      OnNetworkFailure(response);
      return;
    }


    if (okResponse != null && okResponse.isSuccessful())
    {
      // When cancellation arrives after the reply, the body is closed unread and the response,
      // already marked cancelled, is still posted.
      if (mIsCancelled)
      {
        okResponse.body().close();
        OnRequestCompleted(response); //let listener know the call has been cancelled
        return;
      }


      // Success is set before parsing so a subclass can still reset it, as the access-key job does
      // when its IP list is empty.
      response.setIsSuccess(true);
      responseStream = okResponse.body().byteStream();
      OnParserStart(response, responseStream);
      OnRequestCompleted(response);
    }
    else
    {
      if ( okResponse != null)
      {
        // The HTTP status picks the error mode; when credentials were sent,
        // `AuthenticationRequired` becomes `InvalidCredentials`.
        response.setErrorMode( ErrorMode.getFromResponseCode(okResponse.code()), "");

        if (mUseCredentials && response.getErrorMode() == ErrorMode.AuthenticationRequired)
          response.setErrorMode(ErrorMode.InvalidCredentials, "");
        okResponse.body().close();
      }

      // Posts even when OkHttp returned no response object.
      OnNetworkFailure(response);
    }
  }


  /**
   * Subclasses must consume and parse the stream and fill the response; posting happens afterwards
   * in `onRun`.
   */
  protected abstract void OnParserStart(JobResponse response, InputStream responseStream);

  // Runs a SAX handler over the reply; a reply it can't read is a parser failure
  protected void parseSax(ContentHandler handler, JobResponse response, InputStream inputStream)
  {
    try
    {
      // This system property is process-wide and selects the SAX driver for every later
      // `XMLReaderFactory` call.
      System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
      XMLReader parser = XMLReaderFactory.createXMLReader();
      parser.setContentHandler(handler);
      parser.parse(new InputSource(inputStream));
    }
    catch (Exception ex)
    {
      response.setErrorMode(ErrorMode.ParserFailure, ex.getMessage());
    }
    finally
    {
      try { inputStream.close(); } catch (IOException ignored) { }
    }
  }

  @Override
  protected void onCancel()
  {

  }

  /**
   * Posts the same response object that `OnRequestCompleted` would, adding only a debug log line.
   */
  protected void OnNetworkFailure(JobResponse response)
  {
    Log.d(TAG, "Request failed, url: " + mUrl + ", code: " + response.getErrorMode() + ", message: " + response.getErrorMessage());
    EventBus.getDefault().post(response);
  }

  /**
   * Only records the error mode without posting; `onRun` still posts the response after
   * `OnParserStart` returns.
   */
  protected void OnParseFailure(JobResponse response)
  {
    response.setErrorMode(ErrorMode.ParserFailure, "");
  }


  /**
   * Returning false stops the job manager from retrying a job after an exception.
   */
  @Override
  protected boolean shouldReRunOnThrowable(Throwable throwable)
  {
    return false;
  }

  protected Boolean getShouldParseXml()
  {
    return true;
  }

  /**
   * `nextTag` moves to the root element, which `parse` then requires to be `Response`; any failure
   * is recorded through `OnParseFailure`, and the stream is always closed.
   */
  protected void runParser(InputStream responseStream)
  {
    try
    {
      XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
      parserFactory.setNamespaceAware(false);
      XmlPullParser xmlPullParser = parserFactory.newPullParser();
      xmlPullParser.setInput(responseStream, null);
      xmlPullParser.nextTag();
      parse(xmlPullParser);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      OnParseFailure(response);
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
      OnParseFailure(response);
    }
    finally
    {
      try
      {
        responseStream.close();
      }
      catch (IOException ignored){}
    }
  }

  private void parse(XmlPullParser parser)
  {

    // Grouped mode keeps every value per key, with keys and values sorted by natural string order.
    if ( mUseGroupedValues )
    {
      mGroupedResponseValues = TreeMultimap.create(new Comparator<String>()
      {
        @Override
        public int compare(String lhs, String rhs)
        {
          return lhs.compareTo(rhs);
        }
      }, new Comparator<String>()
      {
        @Override
        public int compare(String lhs, String rhs)
        {
          return lhs.compareTo(rhs);
        }
      });
    }
    else
    {
      mResponseValues = new LinkedHashMap<>();
    }

    Boolean didFail = false;
    try
    {
      //Response
      parser.require(XmlPullParser.START_TAG, ns, "Response");
      // Stops at the closing `Response` tag or once the job is cancelled; non-start events are
      // skipped, and child elements other than `Item` are skipped whole.
      while (parser.next() != XmlPullParser.END_TAG && !mIsCancelled)
      {
        if (parser.getEventType() != XmlPullParser.START_TAG)
          continue;

        String tagName = parser.getName();

        if (tagName.equals("Item"))
        {
          readItem(parser);
        }
        else
        {
          XmlHelper.skipTag(parser);
        }
      }
    }
    catch (XmlPullParserException | IOException ex)
    {
      // Values read before the error stay in the map; only the error mode is set.
      didFail = true;
    }

    if (didFail)
      OnParseFailure(response);
  }

  /**
   * Reads one `<Item Name="k">v</Item>` as key "k" with value "v". A repeated key keeps only its
   * first value in flat mode but keeps all values in grouped mode.
   */
  protected void readItem(XmlPullParser parser) throws IOException, XmlPullParserException
  {
    parser.require(XmlPullParser.START_TAG, ns, "Item");
    String key = parser.getAttributeValue(null, "Name");
    String value = XmlHelper.readText(parser);
    parser.require(XmlPullParser.END_TAG, ns, "Item");
    
    if ( mUseGroupedValues )
      mGroupedResponseValues.get(key).add(value);
    else if (!mResponseValues.containsKey(key))
      mResponseValues.put(key, value);
  }

  /**
   * Records each element's text under its tag name, so `<Response><port>80</port></Response>`
   * gives {"port": "80"}. The name is cleared at each end tag, so the outer `</Response>` adds
   * nothing, and a repeated tag keeps its first value.
   */
  protected void RunTagParser(InputStream xml)
  {
    mResponseValues = new LinkedHashMap<>();

    try
    {
      XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
      pullParserFactory.setNamespaceAware(false);
      XmlPullParser parser = pullParserFactory.newPullParser();
      parser.setInput(xml, null);

      @SuppressWarnings("ConstantConditions")
      int eventType = parser.getEventType();
      String tagname = "";
      String tagval = "";

      while (eventType != XmlPullParser.END_DOCUMENT)
      {
        switch (eventType)
        {
          case XmlPullParser.START_TAG:
            tagname = parser.getName();
            break;
          case XmlPullParser.TEXT:
            tagval = parser.getText();
            break;
          case XmlPullParser.END_TAG:
            if (!tagname.isEmpty() && !mResponseValues.containsKey(tagname))
              mResponseValues.put(tagname, tagval);

            tagname = "";
            tagval = "";
            break;
          default:
        }
        eventType = parser.next();
      }
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
      OnParseFailure(response);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      OnParseFailure(response);
    }
    finally
    {
      try
      {
        xml.close();
      }
      catch (IOException ignored){}
    }
  }
}
