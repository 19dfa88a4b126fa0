/*
 * Builds the user feedback text for a playlist load, save or add from the extras of an Intent.
 */
package core.classes;

import android.content.Context;
import android.content.Intent;

import com.digibit.aria.R;

public class TextUtil {
  /**
   * Reads ARGS_TITLE, ARGS_FILENAME and ARGS_MODE, and a missing mode extra defaults to 0, which
   * is Load. A code that maps to no mode makes fromValue return null, and the switch then throws
   * NullPointerException.
   */
  public static String GetPlaylistActionResponse(Context ctx, Intent intent) {
    String title = intent.getStringExtra("ARGS_TITLE");
    String fileName = intent.getStringExtra("ARGS_FILENAME");
    PlaylistOperationMode playlistMode = PlaylistOperationMode.fromValue(intent.getIntExtra("ARGS_MODE", 0));
    // the feedback text depends on the playlist operation
    String feedback = "";
    switch (playlistMode) {
      case Load:
        // String.format fills the resource's placeholder with the title; a missing title extra is
        // formatted as "null".
        feedback = String.format(ctx.getResources().getString(R.string.feedback_loading_playlist), title);
        break;
      case Save:
        feedback = String.format(ctx.getResources().getString(R.string.feedback_playlist_saved_as), title);
        break;
      case Add:
        // Add is the only case that uses the file name, passed before the playlist title.
        feedback = String.format(ctx.getResources().getString(R.string.feedback_file_savedinplaylist), fileName, title);
        break;
    }
    return feedback;


  }
}
