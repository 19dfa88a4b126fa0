/*
 * Turns a PlayMode into the pieces the app needs around a play action: a query-string fragment for
 * the server request, a toast message, a menu icon, and the mode stored in preferences. The menu
 * handler saves the chosen mode under pref_key_playmode as its int code, and getDefaultPlayMode
 * reads that code back, falling back to 4 (PlayAllNow) when nothing is stored. Each switch here
 * handles only some of the constants, so any other mode gives an empty string or the default icon.
 */
package core.classes;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.digibit.aria.R;

import core.util.PreferenceUtil;

public class PlayModeUtil {
  /**
   * Builds a fragment beginning with '&' that is appended to a request URL. For example,
   * PlaySingleNext with index 3 and shuffle off gives
   * "&ActiveFileOnly=1&PlayMode=NextToPlay&ActiveFile=3", and ShufflePlayAll with index 0 gives
   * "&ActiveFile=0&shuffle=1". Modes with no case, such as None or Metadata, give an empty string,
   * or just "&shuffle=1" when shuffleOn is true.
   */
  public static String GetPlayModeURL(PlayMode playMode, boolean shuffleOn, int playIndex) {

    String playmodes = "";

    // A null playMode throws NullPointerException at this switch.
    switch (playMode) {
      case PlaySingleNow:
        playmodes = "&ActiveFileOnly=1&ActiveFile=" + playIndex;
        break;
      case PlaySingleNext:
        playmodes = "&ActiveFileOnly=1&PlayMode=NextToPlay&ActiveFile=" + playIndex;
        break;
      case AddSingleToPlaylist:
        playmodes = "&ActiveFileOnly=1&PlayMode=Add&ActiveFile=" + playIndex;
        break;
      case PlayAllNow:
      case ShufflePlayAll:
        playmodes = "&ActiveFile=" + playIndex;
        break;
      case PlayAllNext:
        playmodes = "&PlayMode=NextToPlay&ActiveFile=" + playIndex;
        break;
      case AddAllToPlayList:
        playmodes = "&PlayMode=Add&ActiveFile=" + playIndex;
        break;
      case PlaydoctorSingle:
        playmodes = "&ActiveFileOnly=1&Playdoctor=1&ActiveFile=" + playIndex;
        break;
      case PlaydoctorAll:
        // PlaydoctorAll is the only listed case without ActiveFile, so playIndex is ignored for
        // it.
        playmodes = "&Playdoctor=1";
        break;
    }
    // ShufflePlayAll shares the PlayAllNow fragment and gets its shuffle flag from this check even
    // when shuffleOn is false.
    if (shuffleOn || playMode == PlayMode.ShufflePlayAll) {
      playmodes += "&shuffle=1";
    }

    return playmodes;
  }


  /**
   * Returns an empty string for modes with no case, such as None, Cancel or Metadata. The
   * Playdoctor and delete messages do not use filename.
   */
  public static String getPlayModeToastMessage(Context context, String filename, PlayMode playMode) {
    String feedback = "";
    switch (playMode) {
      case PlaySingleNow:
        feedback = context.getString(R.string.feedback_track_will_play_now, filename);
        break;
      case PlaySingleNext:
      case PlayAllNext:
        feedback = context.getString(R.string.feedback_track_play_next, filename);
        break;
      case AddSingleToPlaylist:
      case AddAllToPlayList:
        feedback = context.getString(R.string.feedback_track_added_to_playlist, filename);
        break;
      case PlayAllNow:
        feedback = context.getString(R.string.feedback_all_tracks_play_now, filename);
        break;
      case ShufflePlayAll:
        feedback = context.getString(R.string.feedback_shuffle_files, filename);
        break;
      case PlaydoctorSingle:
        feedback = context.getString(R.string.feedback_generate_playdoctor_fromfile);
        break;
      case PlaydoctorAll:
        feedback = context.getString(R.string.feedback_generate_playdoctor_fromallfiles);
        break;
      case DeleteFromHDD:
        feedback = context.getString(R.string.feedback_delete_file);
        break;
      case DeleteAllFromHDD:
        feedback = context.getString(R.string.feedback_delete_files);
        break;
    }
    return feedback;
  }

  /**
   * Maps the tapped menu item to a mode, using PlayAllNow for any other ID, and saves it before
   * returning so later getDefaultPlayMode calls see the same choice.
   */
  public static PlayMode setPlayModePreferenceFromMenuId(MenuItem item) {
		PlayMode playmode = PlayMode.PlayAllNow;
		switch (item.getItemId()) {
		case R.id.playmode_single_play:
			playmode = PlayMode.PlaySingleNow;
			break;
		case R.id.menu_playmode_single_playnext:
			playmode = PlayMode.PlaySingleNext;
			break;
		case R.id.menu_playmode_single_add:
			playmode = PlayMode.AddSingleToPlaylist;
			break;
		case R.id.menu_playmode_all_play:
			playmode = PlayMode.PlayAllNow;
			break;
		case R.id.menu_playmode_all_playnext:
			playmode = PlayMode.PlayAllNext;
			break;
		case R.id.menu_playmode_all_add:
			playmode = PlayMode.AddAllToPlayList;
			break;
		}
    PreferenceUtil.setPreferenceInt(R.string.pref_key_playmode, playmode.getValue());
		return playmode;
	}

  public static PlayMode getDefaultPlayMode(){
    // 4 is the code for PlayAllNow. A stored code that matches no constant makes fromValue return
    // null.
    return PlayMode.fromValue(PreferenceUtil.getPreferenceAsInteger(R.string.pref_key_playmode, 4));
  }

	/**
	 * Expects the menu to contain R.id.menu_playmode. Modes other than the six menu modes show the
	 * play-all icon.
	 */
	public static void setMenuIconFromPlayMode(PlayMode mode, Menu menu){
		MenuItem item;
		item = menu.findItem(R.id.menu_playmode);
		switch(mode){
			case PlayAllNow:
				item.setIcon(R.drawable.playmode_all_play_white);
				break;
			case PlayAllNext:
				item.setIcon(R.drawable.playmode_all_playnext_white);
				break;
			case AddAllToPlayList:
				item.setIcon(R.drawable.playmode_all_add_white);
				break;
			case PlaySingleNow:
				item.setIcon(R.drawable.playmode_single_play_white);
				break;
			case PlaySingleNext:
				item.setIcon(R.drawable.playmode_single_playnext_white);
				break;
			case AddSingleToPlaylist:
				item.setIcon(R.drawable.playmode_single_add_white);
				break;
			default:
				item.setIcon(R.drawable.playmode_all_play_white);
				break;
		}
		
	}

}
