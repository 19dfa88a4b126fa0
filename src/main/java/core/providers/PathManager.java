/*
 * Builds every request URL for the server from a stored base path and token, and keeps both in the
 * default shared preferences so they survive restarts. The single instance keeps the application
 * context and restores path and token as it is created; setServerPath replaces and saves them.
 * Most helpers here compose a relative query and pass it through getFormattedQuery, which adds the
 * base, the fixed API path and the token, plus the current player zone when asked.
 */
package core.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.quavavex.jremote.App;

import core.classes.ContentItemDetailed;
import core.classes.StreamQuality;
import core.player.PlayerManager;

public class PathManager
{
	private static final String 	PATH_MCWS = "/MCWS/v1/";
	
	/**
	 * volatile lets the double-checked lock in getInstance hand other threads a fully built
	 * object.
	 */
	private static volatile PathManager instance = null;
	
	private Context 			mContext;
	private float 				mDisplayDensity; 
	private String 				mToken = "";
	private String				mServerPath;
	
	private PathManager(Context context) {
		mContext = context;
		mDisplayDensity = context.getResources().getDisplayMetrics().density;
		
 		// If nothing was saved, path and token come back as the empty defaults given in
 		// restoreState.
 		restoreState();
	}
	
	/**
	 * Only the first caller's context is used, and it is the application context, so no activity
	 * stays referenced by the singleton.
	 */
	public static PathManager getInstance(Context context){
		if(instance == null){
			synchronized (PathManager.class)
			{
				if(instance == null)
					instance = new PathManager(context.getApplicationContext());
			}
		}
		return instance;	
	}
	
	public String getServerPath() {	
		return mServerPath+PATH_MCWS;
	} 
	
	private String  getParameterSeparator(String query) { 
 		// For example, "Playback/Info" gets "?" and "File/GetFile?file=7" gets "&".
 		return  query.indexOf("?")>-1 ? "&" : "?";
	}
	 
	private String getToken(String query)  {
 		// An empty query gets no token. "Playback/Info" with token T gives "?Token=T".
 		return  (!"".equals(query)) ? getParameterSeparator(query)+"Token="+mToken : "";
 	}
	
	public String getFormattedQuery(String query,Boolean addZone)  {
		// With base B, "Playback/Info" becomes B + "/MCWS/v1/Playback/Info?Token=T". For a
		// non-empty query the token has already added a "?", so the zone part then starts with
		// "&Zone=".
		query =  getServerPath()+ query + getToken(query);		 
 		  if (addZone) { 
 			  query += getParameterSeparator(query)+"Zone="+PlayerManager.getInstance().getCurrentZoneId() + "&ZoneType=id";
 		  }
 		return	query;
	}
	
	/**
	 * Unlike getFormattedQuery, this uses the given base and adds neither token nor zone.
	 */
	public String getCustomFormattedQuery(String customServerPath,String query)  {
		query =  customServerPath+ PATH_MCWS + query ;
		return	query;
	}
	
	public void setServerPath(String newServerPath,String token)  {
 		mServerPath = newServerPath;
 		// One trailing slash is removed so joining with "/MCWS/v1/" gives no double slash, e.g.
 		// "x/" becomes "x".
 		if (mServerPath.endsWith("/")) mServerPath = mServerPath.substring(0, mServerPath.length()-1);
		mToken = token;
		Log.i("Token from server",token);
		saveState();
	} 
	
	 public String getBrowseThumbUrl(int browseId,int imageSize, String BGColor) {
		 String query = "Browse/Image?id="+browseId+
				 "&Width="+imageSize+
				 "&Height="+imageSize+
				 "&FillTransparency="+BGColor+
				 "&Format=png";
			
		 return getFormattedQuery(query,false);			
	}
	 
	public String getTrackThumbUrl(int key,int imageSize, String BGColor) {
		String query = "File/GetImage?"+
				 "file="+key+
				 "&Width="+imageSize+			
				 "&Height="+imageSize+	
				 "&type=thumbnail&thumbnailSize=medium"+
				 "&FillTransparency="+BGColor+
				 "&Format=jpg";
			
		 return getFormattedQuery(query,false);			
	}
	
	public String getNowPlayingCoverUrl(int key,int imageSize, String BGColor) {
		 String query = "File/GetImage?file="+key+
				 "&Width="+imageSize+	
				 "&Height="+imageSize+			
				 "&type=full"+
				 "&Format=jpg";
		 return getFormattedQuery(query,false);			
	}
	 
	public String getFileUrl(int key) {
  		 String query = "File/GetFile?file="+key+"&Filetype=key";
 		 Log.i("File url", query);
 		 return getFormattedQuery(query,false);			
	}
	
	public String getPathOfAudioPlayback(ContentItemDetailed item,boolean bSourceMedia,StreamQuality streamQuality) {
		// -1 streams the source media without conversion
		int streamQualityInt = -1;
		    // bSourceMedia takes priority over streamQuality, and a null or unlisted quality also
		    // leaves -1.
		    if (bSourceMedia) { streamQualityInt =-1; 
		    } else if (streamQuality==StreamQuality.Low)  { streamQualityInt = 2;
	    } else if (streamQuality==StreamQuality.Medium) { streamQualityInt = 3;
		    } else if (streamQuality==StreamQuality.High)   { streamQualityInt = 4; }
  	    String query = "File/GetFile?"+
	 		"File="+item.getId()+"&conversion="+streamQualityInt+"&Filetype=key&Playback=2";

	    String url = getFormattedQuery(query,true);
	    
		Log.i("Audio url", url);
		return url;
	}
 	
	public String getPathOfVideoPlayback(ContentItemDetailed item,StreamQuality streamQuality,int position100ms)  {
		boolean useHLS = true;						//TODO: Make configurable
		String strURL = "File/GetFile";
		if (useHLS)   strURL+=".m3u8";
  		
   		strURL+="?File="+item.getId();
 		strURL+="&Conversion=Android";
 		strURL+="&Quality="+streamQuality.toString();
 		strURL+="&Playback="+2; 
 		// Integer division drops the remainder: 25000 gives Start=25, values below 1000 give
 		// Start=0, and zero or less adds no Start.
 		if (position100ms>0) {
 			strURL += "&Start="+position100ms/1000;
 		}
  		// The default display's current size is sent as width x height, e.g. "1080x1920".
  		WindowManager wm = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
  		strURL+="&Resolution="+width+"x"+height;
 		strURL+="&AndroidVersion="+Build.VERSION.RELEASE;
   		if (useHLS) {
   			strURL+="&HLS=1";					
 		} 	
 
   		Log.i("Video URL", strURL);
   		 		
   		// The log shows the relative query; the base and token are added here, joined with "&"
   		// because the query already holds a "?".
   		return getFormattedQuery(strURL,false);			
	}
	 
	private void saveState()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("path", mServerPath);
        prefsEditor.putString("token", mToken);
        // commit writes synchronously, so the new path and token are stored before setServerPath
        // returns.
        prefsEditor.commit();	
	}	
 
	private void restoreState()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		mToken = prefs.getString("token", "");
		mServerPath = prefs.getString("path","");
 	}
}
