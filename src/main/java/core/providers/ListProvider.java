/*
 * Builds the server request URL for each kind of list the UI shows and wraps it in a high-priority
 * download job. Where a job needs one, it also gets a response object that already holds the
 * request's context. The jobs are returned to the caller, not queued here. Every URL goes through
 * PathManager.getFormattedQuery, which adds the server path and token; only asset and track lists
 * also ask it for the current zone.
 */
package core.providers;

import android.content.Context;
import android.util.Log;

import core.classes.QuavaVexContentType;
import core.classes.TrackListGetMode;
import core.classes.Util;
import core.download.jobs.AssetListJob;
import core.download.jobs.BrowseListJob;
import core.download.jobs.JobPriority;
import core.download.jobs.RootNavigationJob;
import core.download.jobs.SearchCategorizedJob;
import core.download.jobs.SearchDetailsJob;
import core.download.jobs.TrackListJob;
import core.download.reponse.BrowseListResponse;
import core.download.reponse.TrackListResponse;

public class ListProvider  {
	
	// "88" is the placeholder that is replaced by the asset path
	final static String ASSET_PATH  = "Files/Search?query=([File%20Type]=[pdf]%20or%20[File%20Type]=[jpg]%20or%20[File%20Type]=[png]%20or%20[File%20Type]=[gif])%20" +
			"[Filename]=["+ "88" +
			"&Fields=Key,Name,File%20Type,Media%20Type";
	
	/**
	 * Shared field list for track requests, appended directly after the trailing "&" or "?" that
	 * getTrackList leaves on its path.
	 */
	final static String FILE_FIELDS = "Fields=Key,Album,Artist,Album%20Artist,Name,Date,Duration,File%20Type,Sample%20Rate,Rating,Bitrate,Media%20Type," +
			"Track%20%23,Disc%20%23,Compression,Width,Height,Season,Episode,Series&Action=mpl&ActiveFile=-1";
	 
	public static RootNavigationJob getRootNavigationList(Context context) { 	
 		String url = PathManager.getInstance(context).getFormattedQuery("Browse/Children",false);
  		return new RootNavigationJob(JobPriority.HIGH,url,context);
	}
	
	public static BrowseListJob getBrowseList(Context context,int parentID,QuavaVexContentType contentType) {
		String url = PathManager.getInstance(context).getFormattedQuery("Browse/Children?ID="+parentID+"&skip=1",false);
		// The parent ID and content type are placed on the response before the job exists, so the
		// job carries them along with the downloaded list.
		BrowseListResponse resp = new BrowseListResponse();
		resp.setParentID(parentID);
		resp.setContentType(contentType);
		Log.i("BrowseList URL:",url);
		return new BrowseListJob(JobPriority.HIGH,url,resp);
	}		
	public static SearchCategorizedJob getSearchCategorizedList(Context context,String searchquery) {
 		String url = PathManager.getInstance(context).getFormattedQuery("Library/Values?Filter="+Util.urlEncode(searchquery),false);
 		return new SearchCategorizedJob(JobPriority.HIGH,url);
	}
	
	public static SearchDetailsJob getSearchDetailsList(Context context,String searchKey,String searchValue) {
		String url;
  		// With a key, this searches for files whose field searchKey equals searchValue, sorted by
  		// album, disc and track. With a null or empty key, the value alone is sent as a free
  		// search. User text is URL-encoded in both cases.
  		if (searchKey!=null && !searchKey.isEmpty()) {			
  			url = PathManager.getInstance(context).getFormattedQuery("Files/Search?query=["+Util.urlEncode(searchKey)+"]=["+Util.urlEncode(searchValue)+"]%20~sort=[Album],[Disc%20%23],[Track%20%23]&Fields=Key,Album," +
  					"Artist,Album%20Artist,Name,Date,Duration,File%20Type,Rating,Sample%20Rate,Media%20Type,Track%20%23,Compression",false);	
  		} else {
  			url = PathManager.getInstance(context).getFormattedQuery("Files/Search?query="+Util.urlEncode(searchValue)+"&Fields=Key,Album,Artist,Album%20Artist,Name,Date," +
  					"Duration,File%20Type,Rating,Sample%20Rate,Media%20Type,Track%20%23,Compression",false);
  		}
  		return new SearchDetailsJob(JobPriority.HIGH,url);
	}	
	
	public static AssetListJob getAssetList(Context context,String path,boolean bFixPath) {
		 	// Trimming happens only when bFixPath is set, while character parsing always runs.
		 	if (bFixPath) path = Util.TrimAssetPath(path);			 		
	 		path = Util.parseAssetPathCharacters(path);
			// replace swaps every "88", and the template holds it once, just after "[Filename]=[".
			String url = PathManager.getInstance(context).getFormattedQuery(ASSET_PATH.replace("88", path),true);
			Log.i("Asset URL:",url);
			return new AssetListJob(JobPriority.HIGH,url);
	}
		
	public static TrackListJob getTrackList(Context context,int parentID,TrackListGetMode getMode) {
		
	 	// For example, FromParent with ID 5 gives "Browse/Files?ID=5&Fields=...", and any other
	 	// mode gives "Playback/Playlist?Fields=...". parentID is still stored on the response
	 	// either way.
	 	String query =  (getMode == TrackListGetMode.FromParent) ? "Browse/Files?ID="+parentID+"&" : "Playback/Playlist?";
	 		
		String url = PathManager.getInstance(context).getFormattedQuery(query+FILE_FIELDS,true);
		TrackListResponse resp = new TrackListResponse();
		resp.setParentID(parentID);  
		
  		return new TrackListJob(JobPriority.HIGH,url,resp);
	}
}
