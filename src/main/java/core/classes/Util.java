/*
 * Static helpers for showing content: sub-heading and bottom text for content items, fragment
 * transitions, rating stars, asset path and URL strings, an alphabetical index over sorted items,
 * and placeholder icons. The icon helpers read the global theme through
 * App.getInstance().getThemeHelper(), so whatever ThemeHelper last cached decides whether a light
 * or a dark drawable is returned.
 */
package core.classes;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.digibit.aria.R;
import com.quavavex.jremote.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {

    /**
     * parseAssetPathCharacters puts a "/" in front of each of these, for example "(" becomes "/(".
     */
    static String[] specialChars = new String[]{"[","]","(",")","\\", "&"};

    /**
     * Builds a single line; a TV episode gives "Show, season 2 episode 5", Data, Images and
     * non-series Video give the compression, and any other type gives "Album - Artist".
     */
    public static String getContentItemSubHeader(ContentItemDetailed item) {
        String subHead;
        switch (item.getContentType()) {
            case Video:
                if (item.getIsTVSeries()) {
                    subHead = item.getSeries() + ", season " + item.getSeason() + " episode " + item.getTrackNr();
                } else {
                    subHead = item.getCompression();
                }
                break;
            case Data:
                subHead = item.getCompression();
                break;
            case Images:
                subHead = item.getCompression();
                break;
            default:
                subHead = item.getAlbum() + " - " + item.getArtist(); //WHAT ABOUT ALBUM ARTIST?
                break;
        }
        return subHead;
    }

    /**
     * Unlike getContentItemSubHeader, this writes two separate lines onto the item itself, a
     * sub-heading and a bottom text, chosen by content type.
     */
    public static void SetContentItemLineContent(ContentItemDetailed contentItem) {

        String subHead;
        switch (contentItem.getContentType()) {

            case Video:

                if (contentItem.getIsTVSeries()) {
                    subHead =  contentItem.getSeries();
                    contentItem.setSubHeading(subHead);
                    subHead = "Season " + contentItem.getSeason() + " Episode " + contentItem.getTrackNr();
                    contentItem.setBottomText(subHead);
                } else {
                    subHead = contentItem.getCompression();
                    contentItem.setSubHeading(subHead);
                    contentItem.setBottomText(contentItem.getFormat());
                }
                break;

            case Data:

                contentItem.setSubHeading(contentItem.getCompression());
                // The bottom line shows the name of the content type as formatted by
                // ItemContentType.toStringFormat.
                contentItem.setBottomText(ItemContentType.toStringFormat(contentItem.getContentType()));
                break;

            case Images:

                contentItem.setSubHeading(contentItem.getCompression());
                contentItem.setBottomText(contentItem.getFormat());
                break;

            default: //AUDIO
                // A year above 0 is appended in brackets, so album "Blue" with year 1971 gives
                // "Blue (1971)"; 0 or a negative year shows the album name alone.
                int year = contentItem.getAlbumYear();
                if(year > 0) {
                    subHead = contentItem.getAlbum() + " (" + String.valueOf(year) + ")";
                    contentItem.setSubHeading(subHead);
                }
                else {
                    subHead = contentItem.getAlbum();
                    contentItem.setSubHeading(subHead);
                }

                contentItem.setBottomText(contentItem.getArtist()); //WHAT ABOUT ALBUM ARTIST?
                break;
        }

    }

    public static boolean nullOrEmpty(String val) {
        if (val == null || val.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The body is empty, so calling it leaves the transaction's animations unchanged.
     */
    public static void setFragmentStaticAnimation(FragmentTransaction fragmentTransaction, boolean up) {
    }

    public static void setFragmentAnimation(FragmentTransaction fragmentTransaction, boolean up) {
        if (up) {
            // setCustomAnimations takes its arguments in the order enter, exit, pop enter, pop
            // exit.
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                R.anim.fragment_reenter, R.anim.fragment_slide_right_exit);
        }
        else {
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                    R.anim.fragment_reenter, R.anim.fragment_slide_right_exit);
        }
    }

    public static void setRatingImage(ImageView ratingImage, int rating) {

        // Ratings below 1 hide the view; 1 to 5 pick a matching drawable; a rating above 5 leaves
        // the view visible and keeps whatever image it already had.
        if(rating < 1) {
            ratingImage.setVisibility(View.GONE);
        }
        else {
            if(ratingImage.getVisibility() != View.VISIBLE) {
                ratingImage.setVisibility(View.VISIBLE);
            }
            switch(rating) {
                case 1:
                    ratingImage.setImageResource(R.drawable.rating_small_1);
                    break;
                case 2:
                    ratingImage.setImageResource(R.drawable.rating_small_2);
                    break;
                case 3:
                    ratingImage.setImageResource(R.drawable.rating_small_3);
                    break;
                case 4:
                    ratingImage.setImageResource(R.drawable.rating_small_4);
                    break;
                case 5:
                    ratingImage.setImageResource(R.drawable.rating_small_5);
                    break;
            }
        }
    }

    public static void RemoveTreeObserver(ViewTreeObserver.OnGlobalLayoutListener listener, View view) {
        ViewTreeObserver obs = view.getViewTreeObserver();

        // API 16 added removeOnGlobalLayoutListener, and the older removeGlobalOnLayoutListener
        // serves earlier versions.
        if (Build.VERSION.SDK_INT >= 16) {
            obs.removeOnGlobalLayoutListener(listener);
        }
        else {
            obs.removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * Returns everything before the last separator, for example "music/albums/a.mp3" gives
     * "music/albums"; if the input contains a backslash, only the last backslash counts. With no
     * separator, lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    public static String TrimAssetPath(String input){

        String delimiter = "/";
        if(input.contains("\\")){
            delimiter = "\\";
        }

        return input.substring(0, input.lastIndexOf(delimiter));
    }

    public static String parseAssetPathCharacters(String input) {
        for(String s : specialChars){
            input = input.replace(s,"/"+s);
        }

        // Spaces are replaced only after the prefixing, so "My (Live) & more" becomes
        // "My%20/(Live/)%20/&%20more".
        input = input.replace(" ", "%20");
        return input;
    }

    public static CharSequence urlEncode(String input) {
        try {
            // URLEncoder writes spaces as "+", and those become "%20", so "a b&c" gives
            // "a%20b%26c"; a literal "+" in the input is already "%2B" and is left alone.
            return URLEncoder.encode(input, "utf-8").replace("+","%20");
        } catch (UnsupportedEncodingException e) { }
        return input;
    }

    /**
     * Maps each sort character to the index of its first item and expects the list to be in
     * ascending order; a single drop in order returns null. Sort names A, A, B, C give {A:0, B:2,
     * C:3}, and an empty list gives an empty map.
     */
    public static Map<Character, Integer> createSortMapFromList(List<ContentItem> items) {

        //If returning null, there wont be an alphabetical view

        Map<Character, Integer> map = new HashMap<Character,Integer>();

        for (int i = 0; i < items.size() - 1; i++) {
            Character sortName = items.get(i).getSortName();
            Character nextSortName = items.get(i + 1).getSortName();

            int order = sortName.compareTo(nextSortName);
            if (order > 0) {
                map = null;
                break;
            }
            else {
                if (!map.containsKey(sortName)) {
                    map.put(sortName, i);
                }
            }
        }
        // The loop only records item i while comparing it with item i+1, so the last item's
        // character is added here if it is not already present; a single-item list gets {X:0}.
        if (map != null && !items.isEmpty() && !map.containsKey(items.get(items.size() - 1).getSortName()))
            map.put(items.get(items.size() - 1).getSortName(), items.size() - 1);
        return map;
    }

    public static int getColorAttribute(Activity activity, int colorRes) {
        // The int is looked up as a theme attribute of the activity, with Color.BLUE returned when
        // it has no colour; recycle hands the TypedArray back to the framework once it has been
        // read.
        TypedArray arr = activity.obtainStyledAttributes(new int[]{colorRes});
        int color = arr.getColor(0, Color.BLUE);
        arr.recycle();
        return color;
    }

    public static int getThumbnailFromContentType(QuavaVexContentType contentType) {

        // Content types other than Audio and Video keep this light audio placeholder whatever the
        // theme is.
        int toReturn = R.drawable.placeholder_gallery_audio;
        AppTheme theme = App.getInstance().getThemeHelper().getTheme();

        switch (contentType) {
            case Audio:
                // Any theme other than AppTheme.Light picks the dark variant.
                toReturn = theme.equals(AppTheme.Light)
                        ? R.drawable.placeholder_gallery_audio
                        : R.drawable.placeholder_gallery_audio_dark;
                break;
            case Video:
                toReturn = theme.equals(AppTheme.Light)
                        ? R.drawable.placeholder_gallery_video
                        : R.drawable.placeholder_gallery_video_dark;
                break;
        }
        return toReturn;
    }

    /**
     * IDs 1 and 2 both give the audio folder icon and 3 gives the video folder icon; any other ID
     * returns 0, which is not a drawable resource.
     */
    public static int getFolderIconFromItemId(int itemID) {

        int toReturn = 0;
        AppTheme theme = App.getInstance().getThemeHelper().getTheme();

        switch (itemID) {
            case 1:
                toReturn = theme.equals(AppTheme.Light)
                        ? R.drawable.placeholder_gallery_audio_folder
                        : R.drawable.placeholder_gallery_audio_folder_dark;
                break;
            case 2:
                toReturn = theme.equals(AppTheme.Light)
                        ? R.drawable.placeholder_gallery_audio_folder
                        : R.drawable.placeholder_gallery_audio_folder_dark;
                break;
            case 3:
                toReturn = theme.equals(AppTheme.Light)
                        ? R.drawable.placeholder_gallery_video_folder
                        : R.drawable.placeholder_gallery_video_folder_dark;
                break;

        }
        return toReturn;
    }

}
