/*
 * Builds a feedback message for the user about a playlist operation from an Intent's extras,
 * picking a format resource by the operation mode.
 */
package core.util;

import android.content.Context;
import android.content.Intent;

import com.digibit.aria.R;

import core.classes.PlaylistOperationMode;

public class TextUtil {

    public static String GetPlaylistActionResponse(Context context, Intent inputIntent) {
        String feedbackString;
        String title = inputIntent.getStringExtra("ARGS_TITLE");
        String filename = inputIntent.getStringExtra("ARGS_FILENAME");
        // A missing ARGS_MODE extra reads as 0 before fromValue converts it.
        PlaylistOperationMode mode = PlaylistOperationMode.fromValue(
                inputIntent.getIntExtra("ARGS_MODE", 0));
        switch(mode) {
            case Load:
                feedbackString = String.format(
                        context.getResources().getString(R.string.feedback_loading_playlist), title);
                break;
            case Save:
                feedbackString = String.format(
                        context.getResources().getString(R.string.feedback_playlist_saved_as), title);
                break;
            case Add:
                // Add is the only case here with two arguments, filename first and then title, so
                // the resource must list its placeholders in that order.
                feedbackString = String.format(
                        context.getResources().getString(R.string.feedback_file_savedinplaylist), filename, title);
                break;
            default:
                // Any other mode yields an empty string rather than null.
                feedbackString = "";
        }
        return feedbackString;
    }
}
